package com.elletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {
	@Test
	public void showsATabPerTopLevelCategoryListingItsPlaces() throws Exception {
		MainActivity activity = start(MainActivity.class);

		List<String> topLevel = new ArrayList<String>();
		JSONArray categories = new JSONArray(asset("categories.json"));
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).isNull("parentId")) {
				topLevel.add(categories.getJSONObject(i).getJSONObject("name").getString("en"));
			}
		}
		ActionBar bar = activity.getSupportActionBar();
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			tabs.add(bar.getTabAt(i).getText().toString());
		}
		assertEquals(topLevel, tabs);

		List<String> sights = new ArrayList<String>();
		JSONArray places = new JSONArray(asset("places.json"));
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (place.getString("categoryId").equals("tourism")) {
				sights.add(place.getJSONObject("name").getString("en") + " | "
						+ place.getJSONObject("description").getString("en") + " | "
						+ place.getJSONObject("address").getString("en") + (place.getBoolean("wifi") ? " | wifi" : ""));
			}
		}
		List<String> shown = rows(activity);
		assertEquals(sights.size(), shown.size());
		assertTrue(shown.containsAll(sights));
	}

	@Test
	public void tabsAndPagesFollowEachOtherAndTheTabSurvivesRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity activity = controller.get();
		ActionBar bar = activity.getSupportActionBar();

		bar.setSelectedNavigationItem(2);
		idle();
		assertTrue(rows(activity).get(0).startsWith("Arsenal Club"));

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle();
		assertEquals(1, bar.getSelectedNavigationIndex());

		activity = controller.recreate().get();
		idle();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(rows(activity).get(0).startsWith("Bastion Restaurant"));
	}
}
