/*
 * Chooses the app language and applies it to the application resources. getCurrentLanguage caches
 * the first answer it finds: a name stored under "language" in the "locale" preferences, else the
 * device's ISO3 language if it is Russian or Ukrainian, else English. setDefaultLocale changes the
 * JVM default locale and the resource configuration, and replaces the cached value.
 */
package com.elletec;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleSettings {
	private static Language currentLanguage = null;
	
	public static Language getCurrentLanguage() {
		// Once computed, the value is cached, so a later change in the preferences takes effect
		// only through setDefaultLocale.
		if (currentLanguage == null) {
			currentLanguage = getPreferedLanguage();
			if (currentLanguage == null) {
				String iso3 = Locale.getDefault().getISO3Language();
				if (iso3.equals("rus")) {
					currentLanguage = Language.RU;
				} else if (iso3.equals("ukr")) {
					currentLanguage = Language.UK;
				} else {
					currentLanguage = Language.EN;
				}	
			} 
		}
		return currentLanguage;
	}
	
	private static Language getPreferedLanguage() {
		SharedPreferences prefs = App.getInstance()
				.getSharedPreferences("locale", Activity.MODE_PRIVATE);
		String prefLanguage = prefs.getString("language", null);
		// The stored value must be an enum constant name such as "RU"; valueOf throws
		// IllegalArgumentException for anything else.
		return prefLanguage != null ? Language.valueOf(prefLanguage) : null;
	}

	public static void setDefaultLocale(Activity context, Language language) {
		String languageToLoad = language.getCode();
		
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// The update goes to the application context's resources, so activities created afterwards
		// load strings in this locale.
		context.getApplicationContext().getResources().updateConfiguration(config, null);
		
		currentLanguage = language;
	}

	public static void updateLocale(Activity context) {
		setDefaultLocale(context, getCurrentLanguage());
	}
	
}
