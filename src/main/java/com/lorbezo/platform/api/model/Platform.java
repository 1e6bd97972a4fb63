/*
 * Gives each platform a lower-case string that serves as its JSON form, and maps a string back to
 * a constant without regard to case.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Represents the various platforms on which a file can be executed.
 */
public enum Platform {
	BLANK(""),
	LINUX("linux"),
	WINDOWS("windows"),
    WINDOWSHPC("windowshpc");
	
	private final String mSerializedValue;
	
	private Platform( String serializedValue ) {
		mSerializedValue = serializedValue;
	}
	
	@JsonValue
	public String getSerializedValue() {
		return mSerializedValue;
	}
	
	@JsonCreator
	public static Platform deserialize( String serializedValue ) {
		for( Platform platform : values() ) {
			// equalsIgnoreCase lets "Linux" and "LINUX" both resolve to LINUX. A null input
			// matches no constant, because equalsIgnoreCase(null) is false.
			if( platform.mSerializedValue.equalsIgnoreCase( serializedValue ) )
				return platform;
		}
		
		// Reached for null or for any unmatched string. An empty string resolves to BLANK.
		throw new IllegalArgumentException( "Unknown Platform: " + serializedValue );
	}
}
