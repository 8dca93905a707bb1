package org.valrerio.restclient;

import org.valrerio.restclient.bean.Request;
import org.valrerio.restclient.bean.Response;

/**
 * Told of each stage of a request that a RequestExecuter runs.
 */
public interface View {
	void doStart(Request request);

	void doResponse(Response response);

	void doError(String error);

	void doCancelled();

	void doEnd();
}
