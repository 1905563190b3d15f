/*
 * Tests category loading from the app's data and the parsing of a single category. Top-level and
 * subcategory lists must keep file order, and a category without children gives an empty list. In
 * fromJSON, a JSON null parent becomes Java null, and a missing name throws.
 */
package com.elletec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoriesTest extends AppTestBase {
	/**
	 * Ids are collected in iteration order, so the assertions check order as well as content.
	 */
	private static List<String> ids(Collection<Category> categories) {
		List<String> ids = new ArrayList<String>();
		for (Category category : categories) {
			ids.add(category.getId());
		}
		return ids;
	}

	@Test
	public void topLevelCategoriesHaveNoParentAndSubcategoriesKeepTheFileOrder() {
		// The data is loaded before any query.
		Categories.ensureDataLoaded(RuntimeEnvironment.getApplication());
		assertEquals(asList("tourism", "food", "clubs"), ids(Categories.getTopLevelCategories()));
		assertEquals(asList("museums", "churches", "parks"), ids(Categories.getSubcategories("tourism")));
		// A category without children returns an empty list, not null.
		assertTrue(Categories.getSubcategories("museums").isEmpty());
	}

	@Test
	public void aNullParentMakesATopLevelCategoryAndAMissingNameFails() throws Exception {
		// A JSON null parentId must come out as Java null, not as text, for the category to count
		// as top-level.
		Category top = Category.fromJSON(new JSONObject("{\"id\": \"a\", \"parentId\": null, \"name\": {\"en\": \"A\"}}"));
		assertNull(top.getParentId());
		assertEquals("A", top.getName().get(Language.EN));
		try {
			Category.fromJSON(new JSONObject("{\"id\": \"b\", \"parentId\": \"a\"}"));
			fail("loaded without a name");
		} catch (RuntimeException expected) {
		}
	}
}
