/*
 * Single hostname-check choice an SSLReqBean can hold.
 */
package org.valrerio.restclient.bean;

public enum SSLHostnameVerifier {
	STRICT
}
