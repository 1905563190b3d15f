/*
 * End-to-end tests of the main screen against the bundled assets. They cover tabs built from
 * top-level categories, rows built from places, shared thumbnails, tab and pager sync across
 * recreation, sorting by wifi, name and distance, the subcategory filter, switching language,
 * About, and the place page. Expected values are either computed from the asset JSON or are place
 * names from it. assertReturnsToMain is shared with PlaceMapActivityTest to check Up navigation.
 */
package com.elletec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
	@Test
	public void showsATabPerTopLevelCategoryListingItsPlaces() throws Exception {
		MainActivity activity = start(MainActivity.class);

		List<String> topLevel = new ArrayList<String>();
		JSONArray categories = new JSONArray(asset("categories.json"));
		for (int i = 0; i < categories.length(); i++) {
			// Top-level means a null parentId; tabs must carry their English names in file order,
			// since the locale is US.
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
			// The first tab lists the tourism places. Each expected row mimics Start.row: name,
			// description and address joined by " | ", plus " | wifi" when the place has wifi.
			if (place.getString("categoryId").equals("tourism")) {
				sights.add(place.getJSONObject("name").getString("en") + " | "
						+ place.getJSONObject("description").getString("en") + " | "
						+ place.getJSONObject("address").getString("en") + (place.getBoolean("wifi") ? " | wifi" : ""));
			}
		}
		List<String> shown = rows(activity);
		assertEquals(sights.size(), shown.size());
		// Equal size plus containsAll compares the rows as a set, so the sort order does not
		// matter here.
		assertTrue(shown.containsAll(sights));

		// High Castle and Latin Cathedral share the placeholder; Opera House has a thumbnail.
		ListView list = shownList(activity);
		Bitmap[] images = new Bitmap[3];
		for (int i = 0; i < images.length; i++) {
			// A null convertView makes getView build a new row each time. Any shared bitmap
			// therefore comes from the app, not from a reused view.
			ImageView image = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.image_view);
			images[i] = ((BitmapDrawable) image.getDrawable()).getBitmap();
		}
		// Rows 0 to 2 in alphabetical order are High Castle, Latin Cathedral and Opera House. The
		// first two must be the same Bitmap instance.
		assertSame(images[0], images[1]);
		assertNotSame(images[0], images[2]);

		// The thumbnails read for a tab's rows are closed again.
		Field openRefs = AssetManager.class.getDeclaredField("mNumRefs");
		openRefs.setAccessible(true);
		// This is the AssetManager's private count of open references. Comparing it before and
		// after switching to the third tab shows the thumbnail streams were closed.
		int open = openRefs.getInt(activity.getAssets());
		bar.setSelectedNavigationItem(2);
		idle();
		// The third tab, clubs, has two rows.
		assertEquals(2, rows(activity).size());
		assertEquals(open, openRefs.getInt(activity.getAssets()));
	}

	@Test
	public void tabsAndPagesFollowEachOtherAndTheTabSurvivesRecreation() {
		// The controller is kept so the activity can be recreated later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity activity = controller.get();
		ActionBar bar = activity.getSupportActionBar();

		bar.setSelectedNavigationItem(2);
		idle();
		// rows reads the list that is visible, so this proves the tab moved the pager to the clubs
		// page.
		assertTrue(rows(activity).get(0).startsWith("Arsenal Club"));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle();
		// Moving the pager selects tab 1 through TabsAdapter.onPageSelected.
		assertEquals(1, bar.getSelectedNavigationIndex());

		// recreate destroys and rebuilds the activity with its saved state, so tab 1 and its food
		// page must come back.
		activity = controller.recreate().get();
		idle();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(rows(activity).get(0).startsWith("Bastion Restaurant"));
	}

	@Test
	public void sortsTheShownTabByWifiFirstThenByName() {
		MainActivity activity = start(MainActivity.class);
		shadowOf(activity).clickMenuItem(R.id.sort_by_wifi);
		// Pharmacy Museum is the only sight with wifi, so it comes first; the rest follow by name.
		assertEquals(asList("Pharmacy Museum", "High Castle", "Latin Cathedral", "Opera House"), names(activity));
		shadowOf(activity).clickMenuItem(R.id.sort_by_alphabet);
		assertEquals(asList("High Castle", "Latin Cathedral", "Opera House", "Pharmacy Museum"), names(activity));
	}

	@Test
	public void sortsByDistanceWhenTheGpsFixArrivesAndAsksAgainOnResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(activity).clickMenuItem(R.id.sort_by_distance);
		idle();
		// Distance sorting needs a fix, so the spinner shows while the app waits for one.
		assertTrue(spinnerShown(activity));

		gpsFix(49.84, 24.03);
		assertFalse(spinnerShown(activity));
		// Rows run by distance from 49.84, 24.03. Under a kilometre the distance shows as whole
		// metres ("98m"), above as kilometres with two decimals ("1.14km").
		assertEquals(asList("Latin Cathedral | Gothic cathedral of the 14th century | 1 Cathedral Sq | 98m",
				"Pharmacy Museum | A working pharmacy since 1735 | 2 Drukarska St | 375m | wifi",
				"Opera House | Neo-Renaissance theatre of 1900 | 28 Svobody Ave | 522m",
				"High Castle | Park on the hill with a view of the city | Vysokyi Zamok St | 1.14km"), rows(activity));
		// After recreation the distance order is kept without a new fix.
		activity = controller.recreate().get();
		idle();
		assertEquals("Latin Cathedral | Gothic cathedral of the 14th century | 1 Cathedral Sq | 98m", rows(activity).get(0));

		// Pausing and resuming asks for a fresh fix and shows the spinner again. The new fix lies
		// nearest High Castle, which then comes first.
		controller.pause().resume();
		idle();
		assertTrue(spinnerShown(activity));
		gpsFix(49.8483, 24.0395);
		assertEquals("High Castle", names(activity).get(0));
	}

	@Test
	public void filtersATabBySubcategoryKeepsTheFilterOnRecreationAndShowsAllAgain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Sights' second subcategory, churches, is the filter menu's item 3.
		shadowOf(activity).clickMenuItem(3);
		// While a filter is active the bar's filter icon becomes filter_selected.
		idle();
		assertEquals(asList("Latin Cathedral"), names(activity));
		assertEquals(R.drawable.filter_selected, shadowOf(barItem(activity, R.id.filter_menu).getIcon()).getCreatedFromResId());

		activity = controller.recreate().get();
		idle();
		// The filter survives recreation.
		assertEquals(asList("Latin Cathedral"), names(activity));
		shadowOf(activity).clickMenuItem(R.id.filter_none);
		idle();
		// filter_none shows all four sights again and restores the plain icon.
		assertEquals(4, names(activity).size());
		assertEquals(R.drawable.filter, shadowOf(barItem(activity, R.id.filter_menu).getIcon()).getCreatedFromResId());

		activity.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		// On the third tab the filter item is disabled.
		assertFalse(barItem(activity, R.id.filter_menu).isEnabled());
	}

	@Test
	public void switchesLanguageByRestartingAndStartsInItNextTime() throws Exception {
		MainActivity activity = start(MainActivity.class);
		// Picking Ukrainian finishes the activity and starts a new one. That intent is rebuilt
		// below from nextStarted.
		shadowOf(activity).clickMenuItem(R.id.ukrainian_language);
		assertTrue(activity.isFinishing());
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, nextStarted(activity)).setup().get();
		idle();
		assertEquals("Пам'ятки", restarted.getSupportActionBar().getTabAt(0).getText());
		assertEquals("uk", restarted.getResources().getConfiguration().locale.getLanguage());
		// The names come out in Ukrainian, sorted alphabetically in that language.
		assertEquals(asList("Високий Замок", "Латинський собор", "Музей-аптека", "Оперний театр"), names(restarted));

		freshProcess();
		// freshProcess drops the cached language but keeps the preferences, so a cold start reads
		// the saved Ukrainian.
		assertEquals("Пам'ятки", start(MainActivity.class).getSupportActionBar().getTabAt(0).getText());
	}

	@Test
	public void aboutShowsItsTextWithATappableLinkAndUpReturns() {
		MainActivity main = start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.about_action);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(main)).setup().get();
		TextView text = (TextView) about.findViewById(R.id.about_text);
		assertTrue(text.getText().toString().startsWith("City Guide"));
		// The About text carries a URL span; LinkMovementMethod is what makes it respond to taps.
		assertEquals("https://en.wikipedia.org/wiki/Lviv", text.getUrls()[0].getURL());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

		shadowOf(about).clickMenuItem(android.R.id.home);
		// android.R.id.home is the action bar's Up button.
		assertReturnsToMain(nextStarted(about));
	}

	@Test
	public void tappingARowOpensItsPageWhichShowsTheMapAndGoesUp() throws Exception {
		MainActivity main = start(MainActivity.class);
		ListView list = shownList(main);
		// Alphabetically, row 1 is Latin Cathedral, whose place id is "cathedral".
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		PlacePageActivity page = Robolectric.buildActivity(PlacePageActivity.class, nextStarted(main)).setup().get();
		// The WebView is the content frame's first child, the view set as the activity's content.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page asset is named from the place id and the current language:
		// pages/cathedral-en.html.
		assertEquals("file:///android_asset/pages/cathedral-en.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(asset("pages/cathedral-en.html").contains("Latin Cathedral"));

		shadowOf(page).clickMenuItem(R.id.show_on_map);
		Intent map = nextStarted(page);
		assertEquals(PlaceMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("cathedral", map.getStringExtra("placeId"));
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertReturnsToMain(nextStarted(page));
	}

	static void assertReturnsToMain(Intent up) {
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// The mask checks that CLEAR_TOP is set and allows other flags. With CLEAR_TOP the
		// existing main activity is brought back instead of a new one being stacked.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
