/*
 * Mutable request that the executer reads through the Request interface; setters and add methods
 * fill it before execute is called.
 */
package org.valrerio.restclient.bean;

import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers and cookies keep the order they were added in.
 */
public class RequestBean implements Request {
	private HTTPMethod method;
	private URL url;
	/**
	 * Keys are case-sensitive. addHeader with the same name overwrites the value in its first
	 * position, but a differently cased name adds a second header.
	 */
	private final Map<String, String> headers = new LinkedHashMap<>();
	private final List<HttpCookie> cookies = new ArrayList<>();
	private ReqEntity body;
	private BasicAuthBean auth;
	private SSLReqBean sslReq;
	/**
	 * If left null, the executer keeps the HTTP client's default version.
	 */
	private HTTPVersion httpVersion;
	/**
	 * False by default, so redirects are not followed unless it is set.
	 */
	private boolean followRedirect;

	public HTTPMethod getMethod() {
		return method;
	}

	public void setMethod(HTTPMethod method) {
		this.method = method;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Returns the live map, so changes made through it reach the sent request.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void addCookie(HttpCookie cookie) {
		cookies.add(cookie);
	}

	public ReqEntity getBody() {
		return body;
	}

	public void setBody(ReqEntity body) {
		this.body = body;
	}

	public BasicAuthBean getAuth() {
		return auth;
	}

	public void setAuth(BasicAuthBean auth) {
		this.auth = auth;
	}

	public void setSslReq(SSLReqBean sslReq) {
		this.sslReq = sslReq;
	}

	public HTTPVersion getHttpVersion() {
		return httpVersion;
	}

	public void setHttpVersion(HTTPVersion httpVersion) {
		this.httpVersion = httpVersion;
	}

	public boolean isFollowRedirect() {
		return followRedirect;
	}

	public void setFollowRedirect(boolean followRedirect) {
		this.followRedirect = followRedirect;
	}
}
