package org.valrerio.restclient;

import java.util.ServiceLoader;

/**
 * Finds implementations through the files in META-INF/services.
 */
public class ServiceLocator {

	// A new instance of the first class registered for the interface
	public static <T> T getInstance(Class<T> type) {
		return ServiceLoader.load(type).findFirst().orElseThrow();
	}
}
