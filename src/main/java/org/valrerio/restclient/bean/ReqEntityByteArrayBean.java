/*
 * Byte body with its content type; the executer sends the array as stored, so the charset only
 * appears in the Content-Type header.
 */
package org.valrerio.restclient.bean;

public class ReqEntityByteArrayBean implements ReqEntity {
	private final byte[] body;
	private final ContentTypeBean contentType;

	public ReqEntityByteArrayBean(byte[] body, ContentTypeBean contentType) {
		this.body = body;
		this.contentType = contentType;
	}

	public byte[] getBody() {
		return body;
	}

	public ContentTypeBean getContentType() {
		return contentType;
	}
}
