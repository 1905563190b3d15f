/*
 * Base class for the app's Robolectric tests. A @Before method resets, by reflection, the static
 * state that app classes keep between tests. Static helpers start activities, run the main looper,
 * read assets, and read the screen through Start's view search, so tests and the printout see rows
 * the same way. Helpers that cause work, start and gpsFix, call idle themselves so callers see the
 * result.
 */
package com.elletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.internal.view.menu.ActionMenuItemView;
import com.google.common.base.Predicate;
import com.google.common.cache.Cache;
import com.google.common.io.CharStreams;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new App but keeps the classes, and so their static state, for the
 * whole run: each test starts from the state of a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Tests also call this mid-test to simulate a new process. It drops listeners, restores
	 * alphabetical sorting, forgets the cached language and location helper, sets the default
	 * locale to US, and empties the bitmap cache and placeholder. Shared preferences are left
	 * alone.
	 */
	@Before
	public void freshProcess() throws Exception {
		// The fragments of earlier tests, never paused, would sort again and read the language.
		((List<?>) field(ItemOrderManager.class, "listeners").get(ItemOrderManager.INSTANCE)).clear();
		// Alphabetical is the order the tests expect when they start.
		ItemOrderManager.INSTANCE.updateSortOrder(R.id.sort_by_alphabet);
		// With the cached language gone, the next read chooses the language again from the saved
		// preference or the locale.
		field(LocaleSettings.class, "currentLanguage").set(null, null);
		field(LocationHelper.class, "instance").set(null, null);
		// US makes the device language English unless a test sets another locale.
		Locale.setDefault(Locale.US);
		((Cache<?, ?>) field(BitmapHelper.class, "cache").get(null)).invalidateAll();
		field(BitmapHelper.class, "PLACEHOLDER").set(null, null);
	}

	/**
	 * getDeclaredField finds private fields too; static fields are then read and written with a
	 * null target.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static <T extends Activity> T start(Class<T> type) {
		// Robolectric's setup() takes the activity through create, start and resume; idle then
		// runs what those steps posted.
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs what is due on the main thread, with a second on the clock for scrolls to end.
	 */
	static void idle() {
		// idleFor moves the looper's clock forward by one second and runs every message due by
		// then, including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String asset(String name) throws Exception {
		// The assets hold Cyrillic text, so they are decoded as UTF-8.
		return CharStreams.toString(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8"));
	}

	/**
	 * The list on the activity's screen.
	 */
	static ListView shownList(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// Robolectric draws no frames: one frame here lets a pager's scroll, timed by idle(), end.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		// Start.shownList picks the ListView that is actually visible, not one on an off-screen
		// page.
		return Start.shownList(screen);
	}

	static List<String> rows(Activity activity) {
		ListView list = shownList(activity);
		List<String> rows = new ArrayList<String>();
		// getView builds every position, not only the visible children, so rows below the screen
		// are counted too.
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(Start.row(list, i));
		}
		return rows;
	}

	/**
	 * The names, the rows' first texts.
	 */
	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(activity)) {
			// The separator is escaped for the regex split; "High Castle | Park on the hill… |
			// wifi" gives "High Castle".
			names.add(row.split(" \\| ")[0]);
		}
		return names;
	}

	static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent from its queue, so each call returns the next started
		// activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The action bar's item with that id, as the bar shows it.
	 */
	static MenuItem barItem(Activity activity, final int id) {
		// getItemData turns the shown view back into its MenuItem. When no view has that id, find
		// returns null and this throws a NullPointerException.
		return Start.find(activity.getWindow().getDecorView(), ActionMenuItemView.class, new Predicate<ActionMenuItemView>() {
			@Override
			public boolean apply(ActionMenuItemView view) {
				return view.getItemData().getItemId() == id;
			}
		}).getItemData();
	}

	static boolean spinnerShown(Activity activity) {
		// isShown is true only if the spinner and all its ancestors are visible.
		return Start.find(activity.getWindow().getDecorView(), ProgressBar.class, new Predicate<ProgressBar>() {
			@Override
			public boolean apply(ProgressBar spinner) {
				return spinner.isShown();
			}
		}) != null;
	}

	static void gpsFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation passes the fix to the LocationManager's listeners; idle then runs the
		// work they posted.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}
}
