/*
 * Tests the place comparators on places built in code, and Place.fromJSON on the asset data.
 * NAME_COMPARATOR compares current-language names ignoring case. WIFI_COMPARATOR puts wifi places
 * first and then orders by name. DISTANCE_COMPARATOR compares whole metres. fromJSON reads a full
 * record and fails when any one of several keys is missing.
 */
package com.elletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PlacesTest extends AppTestBase {
	/**
	 * Only the English name is set, so in another language the name is missing.
	 */
	private static Place place(String name, boolean wifi, double distance) {
		Map<Language, String> names = new EnumMap<Language, String>(Language.class);
		names.put(Language.EN, name);
		Place place = new Place.Builder().setName(new LocalizedString(names)).setWifi(wifi).build();
		place.setDistance(distance);
		return place;
	}

	@Test
	public void comparatorsOrderByNameIgnoringCaseWifiFirstAndWholeMetres() throws Exception {
		// Case is ignored: "apple" comes before "Banana", although a plain comparison would put
		// 'B' before 'a'.
		assertTrue(Places.NAME_COMPARATOR.compare(place("apple", false, 0), place("Banana", false, 0)) < 0);
		assertEquals(0, Places.NAME_COMPARATOR.compare(place("Cafe", false, 0), place("cafe", false, 0)));

		assertTrue(Places.WIFI_COMPARATOR.compare(place("Zoo", true, 0), place("Art", false, 0)) < 0);
		assertTrue(Places.WIFI_COMPARATOR.compare(place("Art", false, 0), place("Zoo", true, 0)) > 0);
		// When both places have wifi, the names decide.
		assertTrue(Places.WIFI_COMPARATOR.compare(place("Art", true, 0), place("Zoo", true, 0)) < 0);

		assertTrue(Places.DISTANCE_COMPARATOR.compare(place("A", false, 9.9), place("B", false, 10)) < 0);
		// 9.9 against 10 is 9 against 10, and 10.9 against 10.1 is 10 against 10. Equality here
		// shows the metres are truncated, since rounding would give 11 and 10.
		assertEquals(0, Places.DISTANCE_COMPARATOR.compare(place("A", false, 10.9), place("B", false, 10.1)));

		// Names without a Ukrainian entry compare as equal in Ukrainian.
		freshProcess();
		Locale.setDefault(new Locale("uk", "UA"));
		assertEquals(0, Places.NAME_COMPARATOR.compare(place("apple", false, 0), place("Banana", false, 0)));
	}

	@Test
	public void aPlaceReadsEveryKeyAndOneMissingFailsTheLoad() throws Exception {
		// The second record in the asset, the pharmacy museum.
		JSONObject json = new JSONArray(asset("places.json")).getJSONObject(1);
		Place place = Place.fromJSON(json);
		assertEquals("Музей-аптека", place.getName().get(Language.UK));
		assertEquals(24.03372, place.getLongitude(), 0);
		assertTrue(place.isWifi() && place.showAsNew() && !place.acceptsCards());

		for (String key : new String[] {"subcategoryId", "name", "latitude", "cards"}) {
			// Each key is removed from a new copy made through toString, so only one key is
			// missing at a time.
			JSONObject broken = new JSONObject(json.toString());
			broken.remove(key);
			try {
				Place.fromJSON(broken);
				fail("loaded without " + key);
			} catch (RuntimeException expected) {
			}
		}
	}
}
