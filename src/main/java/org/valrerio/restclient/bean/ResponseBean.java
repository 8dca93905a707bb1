/*
 * Mutable result that the executer fills from the JDK response before passing it to doResponse.
 * The body array and header map are stored as given, and the status stays 0 until it is set.
 */
package org.valrerio.restclient.bean;

import java.util.List;
import java.util.Map;

public class ResponseBean implements Response {
	private int statusCode;
	private Map<String, List<String>> headers;
	private byte[] responseBody;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}
}
