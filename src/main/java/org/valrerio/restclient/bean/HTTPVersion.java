/*
 * Its only value makes the executer pin HTTP/1.1 on its client.
 */
package org.valrerio.restclient.bean;

public enum HTTPVersion {
	HTTP_1_1
}
