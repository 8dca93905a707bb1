/*
 * Read side of a request that HttpRequestExecuter consumes; a null body or auth means no body or
 * credentials are sent.
 */
package org.valrerio.restclient.bean;

import java.net.HttpCookie;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface Request {
	HTTPMethod getMethod();

	URL getUrl();

	Map<String, String> getHeaders();

	List<HttpCookie> getCookies();

	ReqEntity getBody();

	BasicAuthBean getAuth();

	HTTPVersion getHttpVersion();

	boolean isFollowRedirect();
}
