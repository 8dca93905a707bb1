/*
 * Checked exception that executeRequest throws when a request fails, carrying the condensed error
 * text as its message.
 */
package com.hp.ecs.restful;

public class RestFCException extends Exception {

	private static final long serialVersionUID = 2418120259305966323L;

	public RestFCException() {
	}

	public RestFCException(String msg) {
		super(msg);
	}

	public RestFCException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public RestFCException(Throwable cause) {
		super(cause);
	}
}
