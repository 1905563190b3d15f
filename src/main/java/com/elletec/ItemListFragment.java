/*
 * Lists the places of one category, given by the "categoryId" fragment argument, with an options
 * submenu that narrows the list to one subcategory and a sort order shared app-wide through
 * ItemOrderManager. The fragment owns one mutable places list that the adapter displays.
 * setSubcategory refills that list from Places and then reapplies the current order, which sorts
 * the list in place and notifies the adapter. Order updates are received only between onResume and
 * onPause, and onResume re-runs the filter and sort so that an order changed while paused still
 * applies. The chosen subcategory is saved in the instance state bundle and restored on
 * recreation.
 */
package com.elletec;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ItemListFragment extends SherlockListFragment 
				implements ItemOrderManager.OrderingChangeListener {
	
	/**
	 * This is the adapter's backing list, so it is cleared and refilled in place rather than
	 * replaced; a new list would not reach the adapter.
	 */
	private ArrayList<Place> places;
	private String categoryId;
	private ArrayAdapter<Place> adapter;
	/**
	 * Holds the last order received; getView reads it to decide whether to show distances. It is 0
	 * until the first onOrderingChanged.
	 */
	private int sortOrder;
	private String subcategoryId;
	private List<Category> subcategories;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored here and applied later by onResume through setSubcategory.
			subcategoryId = savedInstanceState.getString("subcategoryId");
		}
		categoryId = getArguments().getString("categoryId");
		// Copied into a list so that each subcategory keeps a fixed index, from which its menu
		// item id is derived.
		subcategories = new ArrayList<Category>(Categories.getSubcategories(categoryId));
		
		places = new ArrayList<Place>(Places.getPlacesInCategory(categoryId));
		adapter = new PlaceItemAdapter(getActivity(), places);
		setListAdapter(adapter);
		
		setEmptyText("No data.");
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setSubcategory(subcategoryId);
		ItemOrderManager.INSTANCE.addListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ItemOrderManager.INSTANCE.removeListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SubMenu filterMenu = menu.addSubMenu(0, R.id.filter_menu, 0, R.string.filter_action);
		// For the "clubs" category the filter action is still shown, but disabled.
		if (categoryId.equals("clubs")) {
			filterMenu.getItem().setEnabled(false);
		} 
		filterMenu.getItem().setIcon(R.drawable.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		filterMenu.add(R.id.category_filter_group, R.id.filter_none, 0, R.string.filter_show_all);
		// subcategory items use ids starting at 2, offset by their index
		int subcatIndex = 2;
		for (Category subcat: subcategories) {
			// For example, the third subcategory (index 2) gets item id 4, and
			// onOptionsItemSelected maps it back by subtracting 2.
			filterMenu.add(R.id.category_filter_group, subcatIndex++, 0, 
					subcat.getName().get(LocaleSettings.getCurrentLanguage()));
		}
		filterMenu.setGroupEnabled(R.id.category_filter_group, true);
		// Makes the group exclusive, so checking one filter item unchecks the others.
		filterMenu.setGroupCheckable(R.id.category_filter_group, true, true);
		
		if (subcategoryId == null) {
			filterMenu.findItem(R.id.filter_none).setChecked(true);
		} else {
			int index = getSubcategoryIndex(subcategoryId);
			// Converts the saved id back to its menu item id; index 0 gives id 2.
			filterMenu.findItem(index + 2).setChecked(true);
		}
	}

	private int getSubcategoryIndex(String subcategoryId) {
		for (int i = 0; i < subcategories.size(); i++) {
			if (subcategories.get(i).getId().equals(subcategoryId)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		int itemId = item.getItemId();
		if (itemId == R.id.filter_none) {
			setSubcategory(null);
			item.setChecked(true);
			// invalidateOptionsMenu leads to onPrepareOptionsMenu, which swaps the filter icon to
			// match the new state.
			getSherlockActivity().invalidateOptionsMenu();
			result = true;				
		} else {
			// An id that gives an index outside the subcategory range is passed to the superclass.
			int index = itemId - 2;
			if (index >= 0 && index < subcategories.size()) {
				setSubcategory(subcategories.get(index).getId());
				item.setChecked(true);
				getSherlockActivity().invalidateOptionsMenu();
				result = true;
			} else {
				result = super.onOptionsItemSelected(item);
			}
		}
		
		return result;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem item = menu.findItem(R.id.filter_menu);
		if (subcategoryId == null) {
			item.setIcon(R.drawable.filter);
		} else {
			item.setIcon(R.drawable.filter_selected);
		}
	}
	
	private void setSubcategory(String subcategoryId) {
		this.subcategoryId = subcategoryId;
		// The predicate reads the field assigned just above, and a null field keeps every place.
		// places is a separate copy made in onActivityCreated, so clearing it below leaves the
		// source that this view filters untouched.
		Collection<Place> filtered = Collections2.filter(Places.getPlacesInCategory(categoryId), new Predicate<Place>() {
			@Override
			public boolean apply(Place place) {
				return ItemListFragment.this.subcategoryId == null ? true
						: ItemListFragment.this.subcategoryId.equals(place.getSubcategoryId());
			}			
		});
		places.clear();
		places.addAll(filtered);
		// Reapplying the current order sorts the refilled list and notifies the adapter; without
		// this step the new contents would be neither sorted nor redrawn.
		onOrderingChanged(ItemOrderManager.INSTANCE.getCurrentOrder());
	}
	
	@Override	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("subcategoryId", subcategoryId);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Place item = (Place) l.getItemAtPosition(position);
		PlacePageActivity.show(getActivity(), item.getId());
	}
	
	class PlaceItemAdapter extends ArrayAdapter<Place> {

		public PlaceItemAdapter(Context context, List<Place> objects) {
			super(context, R.layout.thumb_list_item, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and a row is inflated only when none is passed in.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
		    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	convertView = inflater.inflate(R.layout.place_list_item, parent, false);
			} 
				
			TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
			TextView descriptionView = (TextView) convertView.findViewById(R.id.item_description);
			TextView addressView = (TextView) convertView.findViewById(R.id.item_address);
			TextView distanceView = (TextView) convertView.findViewById(R.id.item_distance);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
			ImageView wifiIconView = (ImageView) convertView.findViewById(R.id.item_wifi_icon);
			
			Place place = getItem(position);
			Bitmap thumbnail = BitmapHelper.getThumbnail(place.getId(), getContext().getAssets());
			
			titleView.setText(place.getName().toString());
			descriptionView.setText(place.getDescription().get(LocaleSettings.getCurrentLanguage()));
			addressView.setText(place.getAddress().get(LocaleSettings.getCurrentLanguage()));
			// The distance appears only while sorting by distance and only when it is nonzero;
			// otherwise the field is blanked so that a recycled row shows no stale value.
			if (place.getDistance() != 0 && sortOrder == R.id.sort_by_distance) {
				distanceView.setText(prettyDistance(place.getDistance()));
			} else {
				distanceView.setText("");
			}
			imageView.setImageBitmap(thumbnail);
			wifiIconView.setVisibility(place.isWifi() ? View.VISIBLE : View.INVISIBLE);
			
			return convertView;
		}

		/**
		 * Up to 1000 m the value is truncated to whole metres (850.7 gives "850m", 1000 gives
		 * "1000m"); above that it is shown in kilometres with up to two decimals (1500 gives
		 * "1.5km", 2000 gives "2km").
		 */
		private String prettyDistance(double meters) {
			if (meters <= 1000) {
				return ((int) meters) + "m";
			} else {
				DecimalFormat km = new DecimalFormat("#.##km");
				return km.format(meters / 1000);
			}
		}
	}

	public void updateOrdering(int newSortOrder) {
		// An unrecognised order value leaves the list unsorted, but the adapter is still notified.
		switch(newSortOrder) {
			case R.id.sort_by_alphabet: 
				Collections.sort(places, Places.NAME_COMPARATOR);
				break;
			case R.id.sort_by_distance:
				Collections.sort(places, Places.DISTANCE_COMPARATOR);
				break;
			case R.id.sort_by_wifi:
				Collections.sort(places, Places.WIFI_COMPARATOR);
				break;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onOrderingChanged(int newSortOrder) {
		// The order is stored before sorting, so that getView sees it when the adapter redraws.
		sortOrder = newSortOrder;
		updateOrdering(newSortOrder);
	}
}
