/*
 * Records the outcome of one request run for RestfulClient: doResponse stores the response and
 * doError stores a condensed message. The start, cancel and end callbacks do nothing.
 */
package com.hp.ecs.restful;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.valrerio.restclient.View;
import org.valrerio.restclient.bean.Request;
import org.valrerio.restclient.bean.Response;
import org.valrerio.restclient.bean.TestExceptionResult;

public class RestfulClientView implements View {
	List<TestExceptionResult> testErrors, testFailures;
	String errorMessage;
	
	private Response response;
	
	public Response getResponse(){
		return response;
	}

	@Override
	public void doStart(Request request) {
	}

	@Override
	public void doResponse(Response response) {
		this.response=response;
	}

	@Override
	public void doError(String error) {
		// The first line of the error is kept, plus the text between the first "Caused by:" and
		// the next newline. For example, "Timeout\n..Caused by: x\n" becomes "Timeout::Caused by:
		// x".
		StringBuffer resultError_sb=new StringBuffer();
		resultError_sb.append(StringUtils.substringBefore(error, "\n"));
		
		String errorCause = StringUtils.substringBetween(error, "Caused by:", "\n");
		if(errorCause!=null){
			resultError_sb.append("::Caused by:");
			resultError_sb.append(errorCause);
		}
		this.errorMessage = resultError_sb.toString();
		System.err.println(error);
	}

	@Override
	public void doCancelled() {
	}

	@Override
	public void doEnd() {
	}
}
