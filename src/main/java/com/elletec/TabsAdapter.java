/*
 * Keeps action-bar tabs and ViewPager pages in step, with tab position equal to page index. This
 * holds because addTab appends a fragment class and its arguments at the same position as the tab.
 * A tab selection moves the pager, and a page change selects the tab. Pages are built lazily from
 * the class name and arguments. instantiateItem and destroyItem keep pageFragments mapped to the
 * fragment that is live at each position, so getFragmentForPage can reach it.
 */
package com.elletec;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One ViewPager page per action-bar tab. Selecting a tab shows its page, and paging selects its
 * tab.
 */
public class TabsAdapter extends FragmentPagerAdapter
				implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private final Context context;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	/**
	 * fragmentClasses and fragmentArgs are parallel lists indexed by page position; addTab keeps
	 * them the same length.
	 */
	private final List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
	private final List<Bundle> fragmentArgs = new ArrayList<Bundle>();
	/**
	 * The fragment each page shows now, including one the FragmentManager restored after
	 * recreation.
	 */
	private final SparseArray<Fragment> pageFragments = new SparseArray<Fragment>();

	public TabsAdapter(SherlockFragmentActivity activity, ActionBar actionBar, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.actionBar = actionBar;
		this.viewPager = viewPager;
		// Attached in the constructor, so the pager starts with zero pages and grows with each
		// addTab.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
		// The page is added before the tab, because adding the first tab selects it.
		fragmentClasses.add(fragmentClass);
		fragmentArgs.add(args);
		// The pager must see the new count before actionBar.addTab selects the first tab and moves
		// the pager to it.
		notifyDataSetChanged();
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}

	public Fragment getFragmentForPage(int position) {
		// Returns null for a page the pager has not built yet or has already destroyed.
		return pageFragments.get(position);
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
		// position. A fragment restored after recreation is therefore reused rather than rebuilt
		// here.
		return Fragment.instantiate(context, fragmentClasses.get(position).getName(), fragmentArgs.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns either the restored fragment or a new one from getItem; recording it here
		// is what lets pageFragments cover both cases.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		pageFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Removed so getFragmentForPage returns null instead of a fragment that is no longer
		// attached.
		pageFragments.remove(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions equal page indices because addTab appends to both in the same order.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step when the user swipes between pages.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	@Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override public void onPageScrollStateChanged(int state) {}
}
