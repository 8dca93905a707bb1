/*
 * Read side of the result that views receive from the executer.
 */
package org.valrerio.restclient.bean;

import java.util.List;
import java.util.Map;

public interface Response {
	int getStatusCode();

	Map<String, List<String>> getHeaders();

	byte[] getResponseBody();
}
