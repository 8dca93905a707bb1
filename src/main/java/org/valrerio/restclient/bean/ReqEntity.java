package org.valrerio.restclient.bean;

/**
 * A request body, text or bytes.
 */
public interface ReqEntity {
	ContentTypeBean getContentType();
}
