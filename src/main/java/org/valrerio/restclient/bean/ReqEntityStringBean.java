/*
 * Text body; the executer encodes it with the content type's charset just before sending, so
 * unmappable characters become that charset's replacement.
 */
package org.valrerio.restclient.bean;

public class ReqEntityStringBean implements ReqEntity {
	private final String body;
	private final ContentTypeBean contentType;

	public ReqEntityStringBean(String body, ContentTypeBean contentType) {
		this.body = body;
		this.contentType = contentType;
	}

	public String getBody() {
		return body;
	}

	public ContentTypeBean getContentType() {
		return contentType;
	}
}
