/*
 * Tests how the current language is chosen and how LocalizedString reads it. freshProcess runs
 * between cases so the cached language is chosen again. A saved "language" preference beats the
 * device locale. With no preference, the locale's language is used, and German falls back to
 * English. LocalizedString returns null for a missing language, and toString prints the entry for
 * the current language.
 */
package com.elletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocaleSettingsTest extends AppTestBase {
	@Test
	public void theSavedLanguageComesFirstThenTheDeviceLocaleElseEnglish() throws Exception {
		Locale.setDefault(new Locale("uk", "UA"));
		// commit writes at once, so the value is stored before the language is read; the value is
		// the enum's name, "RU".
		RuntimeEnvironment.getApplication().getSharedPreferences("locale", Context.MODE_PRIVATE).edit()
				.putString("language", "RU").commit();
		assertEquals(Language.RU, LocaleSettings.getCurrentLanguage());

		freshProcess();
		// freshProcess does not touch preferences, so the saved "RU" is cleared here, or it would
		// still win.
		RuntimeEnvironment.getApplication().getSharedPreferences("locale", Context.MODE_PRIVATE).edit().clear().commit();
		Locale.setDefault(new Locale("uk", "UA"));
		assertEquals(Language.UK, LocaleSettings.getCurrentLanguage());

		freshProcess();
		Locale.setDefault(Locale.GERMANY);
		// A German locale gives English, the fallback.
		assertEquals(Language.EN, LocaleSettings.getCurrentLanguage());
	}

	@Test
	public void aLocalizedStringKeepsTheLanguagesGivenAndPrintsTheCurrentOne() throws Exception {
		LocalizedString text = LocalizedString.fromJSON(new JSONObject("{\"en\": \"Park\", \"ru\": \"Парк\", \"uk\": null}"));
		assertEquals("Парк", text.get(Language.RU));
		assertNull(text.get(Language.UK));
		assertEquals("Park", text.toString());

		freshProcess();
		Locale.setDefault(new Locale("uk", "UA"));
		// The "uk" entry is JSON null, so toString prints an empty string rather than null.
		assertEquals("", text.toString());
	}
}
