/*
 * Lists the content languages, each with the two-letter code used to build its Locale.
 */
package com.elletec;

public enum Language {
	EN("en"),
	RU("ru"),
	UK("uk");
	
	String code;
	
	Language(String code) {
		this.code = code;
	}
	
	String getCode() {
		return code;
	}
}
