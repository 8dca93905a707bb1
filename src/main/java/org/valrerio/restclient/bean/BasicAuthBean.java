/*
 * Mutable holder that the executer reads once per request. A null host or realm matches any server
 * or challenge. The host is compared ignoring case with the answered URI's host, and the realm
 * exactly with the challenge's realm. The password array is kept as given, not copied.
 */
package org.valrerio.restclient.bean;

/**
 * Basic auth credentials; host and realm, when set, limit where they are given.
 */
public class BasicAuthBean {
	private String host;
	private String realm;
	private String username;
	private char[] password;
	private boolean preemptive;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public boolean isPreemptive() {
		return preemptive;
	}

	public void setPreemptive(boolean preemptive) {
		this.preemptive = preemptive;
	}
}
