package org.valrerio.restclient.bean;

import java.util.Locale;

public enum HTTPMethod {
	GET, POST, PUT, PATCH, DELETE, OPTIONS, HEAD, TRACE;

	// The constant of that name, ignoring case; an unknown name throws IllegalArgumentException
	public static HTTPMethod get(String name) {
		return valueOf(name.toUpperCase(Locale.ROOT));
	}
}
