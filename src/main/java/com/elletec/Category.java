/*
 * Immutable category record holding an id, an optional parent id and a localized name, built from
 * one JSON object through a fluent Builder.
 */
package com.elletec;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
	private final String id;
	private final String parentId;
	private final LocalizedString name;
	
	public Category(String id, String parentId, LocalizedString name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public LocalizedString getName() {
		return name;
	}
	
	/**
	 * Expects the keys "id" and "name"; if parentId is absent or JSON null, the parent is null and
	 * the category counts as top level. A missing id or name raises JSONException, which is
	 * rethrown as RuntimeException.
	 */
	public static Category fromJSON(JSONObject data) {
		try {
			return new Builder()
				.setId(data.getString("id"))
				.setParentId(data.isNull("parentId") ? null : data.getString("parentId"))
				.setName(LocalizedString.fromJSON(data.getJSONObject("name")))
				.build();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Every field starts as null and build does no checks, so any field not set passes through to
	 * the Category as null.
	 */
	public static class Builder {
		private String id;
		private String parentId;
		private LocalizedString name;
		
		public Builder setId(String id) {
			this.id = id;
			return this;
		}
		
		public Builder setParentId(String parentId) {
			this.parentId = parentId;
			return this;
		}
		
		public Builder setName(LocalizedString name) {
			this.name = name;
			return this;
		}
		
		public Category build() {
			return new Category(id, parentId, name);
		}
	}
}
