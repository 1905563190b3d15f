/*
 * Loads the category tree from categories.json in assets into a static, insertion-ordered map
 * keyed by id, then serves filtered views of it. ensureDataLoaded must run before the getters,
 * which read the map as it is and return empty collections until it is filled. Top-level
 * categories are those with a null parent; subcategories are those whose parent id equals the
 * given id.
 */
package com.elletec;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Categories {
	private static Map<String, Category> data = new LinkedHashMap<String, Category>();
	
	public static Collection<Category> getCategories() {
		return data.values();
	}
	
	public static void ensureDataLoaded(Context context) {
		try {
			// Parses only while the map is empty, so repeated calls from every screen's onCreate
			// cost nothing after the first successful load.
			if (data.size() == 0) {
				String json;
				try (InputStream is = context.getAssets().open("categories.json", AssetManager.ACCESS_STREAMING)) {
					json = CharStreams.toString(new BufferedReader(new InputStreamReader(is)));
				}
				JSONArray array = new JSONArray(json);
				
				for (int i = 0; i < array.length(); i++) {
					Category category = Category.fromJSON(array.getJSONObject(i));
					// A duplicate id replaces the earlier category but keeps the position where
					// that id was first inserted.
					data.put(category.getId(), category);
				}
			}
		} catch (IOException e) {
			// Read and parse failures are rethrown unchecked, so callers don't need to handle
			// them.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static Collection<Category> getTopLevelCategories() {
		// Collections2.filter returns a live view that is re-evaluated on each iteration, not a
		// copy.
		return Collections2.filter(getCategories(), new Predicate<Category>() {
			@Override
			public boolean apply(Category input) {
				return input.getParentId() == null;
			}	
		});
	}
	
	public static Collection<Category> getSubcategories(final String parentId) {
		return Collections2.filter(getCategories(), new Predicate<Category>() {
			@Override
			public boolean apply(Category input) {
				// Calling equals on parentId means categories with a null parent never match.
				return parentId.equals(input.getParentId());
			}
		});
	}

}
