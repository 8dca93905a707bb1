package org.valrerio.restclient.bean;

import org.valrerio.restclient.View;

/**
 * Runs a request to its end, telling the view of each stage, before it returns.
 */
public interface RequestExecuter {
	void execute(Request request, View view);
}
