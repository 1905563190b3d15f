/*
 * Holds one text in several languages keyed by Language, parsed from a JSON object with lower-case
 * language keys such as "en" and "ru". toString picks the entry for the current language.
 */
package com.elletec;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedString {
	private final Map<Language, String> valueMap;
	
	public LocalizedString(Map<Language, String> valueMap) {
		this.valueMap = valueMap;
	}
	
	@Override
	public String toString() {
		// Uses the current language; a missing entry gives an empty string.
		return Strings.nullToEmpty(valueMap.get(LocaleSettings.getCurrentLanguage()));
	}
	
	/**
	 * Returns null when the language has no entry, unlike toString.
	 */
	public String get(Language lang) {
		return valueMap.get(lang);
	}
	
	public static LocalizedString fromJSON(JSONObject data) {
		Map<Language, String> map = new EnumMap<Language, String>(Language.class);
		try {
			for (Language lang: Language.values()) {
				String langStr = lang.toString().toLowerCase();
				// An absent key and a JSON null both leave that language out; keys that don't name
				// a Language are ignored.
				if (data.has(langStr) && !data.isNull(langStr)) {					
					map.put(lang, data.getString(langStr));
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);			
		}
		return new LocalizedString(map);
	}
}
