/*
 * Immutable pair of a media type and a charset; the executer joins them into one Content-Type
 * header and encodes text bodies with the charset.
 */
package org.valrerio.restclient.bean;

import java.nio.charset.Charset;

public class ContentTypeBean {
	private final String contentType;
	private final Charset charset;

	public ContentTypeBean(String contentType, Charset charset) {
		this.contentType = contentType;
		this.charset = charset;
	}

	public String getContentType() {
		return contentType;
	}

	public Charset getCharset() {
		return charset;
	}
}
