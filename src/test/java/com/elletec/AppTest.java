package com.elletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.common.io.CharStreams;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
public abstract class AppTest {
	@Before
	public void freshProcess() throws Exception {
		setStatic(LocaleSettings.class, "currentLanguage", null);
		setStatic(LocationHelper.class, "instance", null);
		ItemOrderManager.INSTANCE.updateSortOrder(R.id.sort_by_alphabet);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs what is due on the main thread, with a second on the clock for scrolls to end.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String asset(String name) throws Exception {
		return CharStreams.toString(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8"));
	}

	/**
	 * The rows of the list on the activity's screen.
	 */
	static List<String> rows(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// Robolectric draws no frames: one frame here lets a pager's scroll, timed by idle(), end.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		ListView list = Start.shownList(screen);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(Start.row(list, i));
		}
		return rows;
	}
}
