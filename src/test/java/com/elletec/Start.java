/*
 * Not a test but a JUnit entry point. It launches the manifest's launcher activity under
 * Robolectric and prints the tabs, marking the selected one with [x], then the rows of the visible
 * list. Its static helpers, row, shownList, find and texts, read the screen the same way for
 * AppTestBase and the tests, so printed rows and asserted rows match.
 */
package com.elletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.common.base.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity and
 * prints what the screen shows. The README's start command runs it; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The launch intent is the one the package manager gives for the app, so the activity
		// class is not named here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// idle runs what is already due without moving the clock, unlike AppTestBase.idle.
		shadowOf(Looper.getMainLooper()).idle();

		// The cast assumes the launcher activity is a SherlockFragmentActivity.
		ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println((i == bar.getSelectedNavigationIndex() ? "[x] " : "[ ] ") + bar.getTabAt(i).getText());
		}
		ListView list = shownList(activity.getWindow().getDecorView());
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + row(list, i));
		}
	}

	/**
	 * A row's texts as the list shows them, joined by " | ".
	 */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The wifi icon has no text, so " | wifi" stands in for it when it is visible, as in
		// "Pharmacy Museum | … | 375m | wifi".
		return texts(row, new StringBuilder())
				+ (row.findViewById(R.id.item_wifi_icon).getVisibility() == View.VISIBLE ? " | wifi" : "");
	}

	/**
	 * The list on screen; the pager keeps the lists of the pages beside it off screen.
	 */
	static ListView shownList(View screen) {
		return find(screen, ListView.class, new Predicate<ListView>() {
			@Override
			public boolean apply(ListView list) {
				// getGlobalVisibleRect is false when no part of the view is on screen, which rules
				// out the lists of the pager's neighbouring pages.
				return list.getGlobalVisibleRect(new Rect());
			}
		});
	}

	/**
	 * The first view of that type under view, depth first, that accept takes; null when none.
	 */
	static <T extends View> T find(View view, Class<T> type, Predicate<? super T> accept) {
		// The node is tested before its children, giving a pre-order, depth-first search in which
		// the first match wins.
		if (type.isInstance(view) && accept.apply(type.cast(view))) {
			return type.cast(view);
		}
		// The instanceof check in the loop condition skips children for views that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, accept);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Appends the text of every non-empty TextView under view, depth first, separated by " | ".
	 * The separator depends on out's length, so a builder passed in non-empty gets one before the
	 * first text. Empty TextViews are skipped, so no doubled separators appear.
	 */
	static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}
