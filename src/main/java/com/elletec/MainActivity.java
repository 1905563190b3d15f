/*
 * Builds the main list screen with one tab per top-level category, plus menus for sort order, an
 * about page and language. onCreate applies the saved locale and loads place and category data
 * before it builds the tabs. Each tab is an ItemListFragment that gets its category id as an
 * argument. The sort choice lives in the ItemOrderManager singleton. Choosing distance order
 * attaches this activity to LocationHelper as a LocationAware callback and shows the spinner until
 * onLocation recomputes distances. Choosing a language saves it to preferences and restarts the
 * activity.
 */
package com.elletec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.flurry.android.FlurryAgent;

public class MainActivity extends SherlockFragmentActivity implements LocationAware {
	private ViewPager viewPager;
	private TabsAdapter tabsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale is set before any layout is inflated or any category name is looked up below,
		// so those use the chosen language.
		LocaleSettings.updateLocale(this);
		Places.ensureLoaded(this);
		Categories.ensureDataLoaded(this);

		// Android requires window features to be requested before setContentView adds content;
		// calling it later throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		Categories.ensureDataLoaded(this);
		Places.ensureLoaded(this);

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabsAdapter = new TabsAdapter(this, actionBar, viewPager);
		// Each tab is titled with the category's name in the current language, and its fragment
		// receives the category id under "categoryId".
		for (Category category : Categories.getTopLevelCategories()) {
			Bundle b = new Bundle();
			b.putString("categoryId", category.getId());
			ActionBar.Tab tab = actionBar.newTab().setText(category.getName().get(LocaleSettings.getCurrentLanguage()));
			tabsAdapter.addTab(tab, ItemListFragment.class, b);
		}

		// On recreation, reselects the tab index stored under "index" by onSaveInstanceState; a
		// first launch keeps the action bar's default tab.
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("index"));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate and before onResume, so the spinner starts hidden and
		// onResume can still turn it on when distance sorting is active.
		setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause detaches from LocationHelper, so a resumed activity that still uses distance
		// order has to attach again to get a fresh fix.
		if (ItemOrderManager.INSTANCE.getCurrentOrder() == R.id.sort_by_distance) {
			setSupportProgressBarIndeterminateVisibility(true);
			LocationHelper.getInstace().attach(this);
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        // Opens an analytics session for the visible period, which onStop closes.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the attach(this) made in onResume or updateCurrentLocation, so a paused activity
		// is not left attached.
		LocationHelper.getInstace().attach(null);
		setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * The spinner stays visible until onLocation receives a fix and hides it.
	 */
	private void updateCurrentLocation() {
		setSupportProgressBarIndeterminateVisibility(true);
		LocationHelper.getInstace().attach(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu filterSubMenu = menu.addSubMenu(R.string.sort_action);
		filterSubMenu.getItem().setIcon(R.drawable.list_bullets).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		filterSubMenu.add(R.id.sort_group, R.id.sort_by_alphabet, 0, R.string.sort_by_alphabet);
		filterSubMenu.add(R.id.sort_group, R.id.sort_by_distance, 0, R.string.sort_by_distance);
		filterSubMenu.add(R.id.sort_group, R.id.sort_by_wifi, 0, R.string.sort_by_wifi);
		filterSubMenu.setGroupEnabled(R.id.sort_group, true);
		// An exclusive checkable group behaves like radio buttons, so checking one sort item
		// unchecks the others.
		filterSubMenu.setGroupCheckable(R.id.sort_group, true, true);

		int currentOrder = ItemOrderManager.INSTANCE.getCurrentOrder();
		// The stored order must be one of the three ids added above, or findItem returns null.
		filterSubMenu.findItem(currentOrder).setChecked(true);

		menu.add(0, R.id.about_action, 0, R.string.about_menu).setIcon(R.drawable.ic_menu_info_details);

		SubMenu languageSubMenu = menu.addSubMenu(R.string.language_menu);
		languageSubMenu.add(R.id.language_group, R.id.english_language, 0, R.string.english_language);
		languageSubMenu.add(R.id.language_group, R.id.ukrainian_language, 0, R.string.ukrainian_language);
		languageSubMenu.add(R.id.language_group, R.id.russian_language, 0, R.string.russian_language);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// These orders need no location, so the spinner is hidden and any pending location
		// attachment is dropped.
		case R.id.sort_by_alphabet:
		case R.id.sort_by_wifi:
			ItemOrderManager.INSTANCE.updateSortOrder(item.getItemId());
			item.setChecked(true);
			handled = true;
			setSupportProgressBarIndeterminateVisibility(false);
			LocationHelper.getInstace().attach(null);
			break;
		// The order is stored before the location request; onLocation stores it again once
		// distances are known, so the list re-sorts with real values.
		case R.id.sort_by_distance:
			ItemOrderManager.INSTANCE.updateSortOrder(R.id.sort_by_distance);
			item.setChecked(true);
			updateCurrentLocation();
			handled = true;
			break;
        case R.id.about_action:
            AboutActivity.show(this);
            handled = true;
            break;
        // Each language sets the locale, saves it, then restarts so every string and tab title is
        // reloaded.
        case R.id.english_language:
        	LocaleSettings.setDefaultLocale(this, Language.EN);
        	saveLanguagePreferences();
        	restart();
        	handled = true;
        	break;
        case R.id.ukrainian_language:
        	LocaleSettings.setDefaultLocale(this, Language.UK);
        	saveLanguagePreferences();
        	restart();
        	handled = true;
        	break;
        case R.id.russian_language:
        	LocaleSettings.setDefaultLocale(this, Language.RU);
        	saveLanguagePreferences();
        	restart();
        	handled = true;
        	break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void saveLanguagePreferences() {
		// Stores the language's toString under "language" in the private "locale" preferences.
		// commit writes synchronously, so the value is saved before restart() relaunches the
		// screen.
		SharedPreferences.Editor prefEditor = getSharedPreferences("locale", MODE_PRIVATE).edit();
	    prefEditor.putString("language", LocaleSettings.getCurrentLanguage().toString());
	    prefEditor.commit();
	}

	/**
	 * A new instance runs onCreate again, which reapplies the locale through
	 * LocaleSettings.updateLocale.
	 */
	private void restart() {
		finish();
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}

	private ItemListFragment getCurrentTab() {
		// The cast holds because every tab added in onCreate uses ItemListFragment.
		return (ItemListFragment) tabsAdapter.getFragmentForPage(viewPager.getCurrentItem());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * With CLEAR_TOP, an existing MainActivity in the task is brought to the front and the
	 * activities above it are finished; the Up buttons of other screens use this.
	 */
	public static void show(Activity ctx) {
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	public void onLocation(Location location) {
		getCurrentTab();
		// Recomputes the distance of every place from the fix, passing longitude before latitude,
		// then sets distance order again so the lists re-sort.
		Places.updateDistance(Places.getAllPlaces(), location.getLongitude(), location.getLatitude());
		setSupportProgressBarIndeterminateVisibility(false);
		ItemOrderManager.INSTANCE.updateSortOrder(R.id.sort_by_distance);
	}
}
