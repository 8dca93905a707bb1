/*
 * Turns a method name, URL string, header and cookie maps, a string or byte body, an SSL flag and
 * optionally an auth map into a RequestBean, then runs it through the library's RequestExecuter.
 * Each setupRequest overload follows the same sequence: parse the URL, resolve the method, copy
 * headers and cookies, attach a body only for methods that allow one, then optionally attach
 * strict SSL settings. The entity's content type is picked from the caller's Content-Type header,
 * so that map entry must exist whenever a non-empty body goes with a body-carrying method.
 * executeRequest gives the executer a fresh RestfulClientView and, once execute returns, reads the
 * outcome from it, turning a recorded error into RestFCException.
 */
package com.hp.ecs.restful;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.valrerio.restclient.ServiceLocator;
import org.valrerio.restclient.bean.BasicAuthBean;
import org.valrerio.restclient.bean.ContentTypeBean;
import org.valrerio.restclient.bean.HTTPMethod;
import org.valrerio.restclient.bean.HTTPVersion;
import org.valrerio.restclient.bean.ReqEntityByteArrayBean;
import org.valrerio.restclient.bean.ReqEntityStringBean;
import org.valrerio.restclient.bean.Request;
import org.valrerio.restclient.bean.RequestBean;
import org.valrerio.restclient.bean.RequestExecuter;
import org.valrerio.restclient.bean.Response;
import org.valrerio.restclient.bean.SSLHostnameVerifier;
import org.valrerio.restclient.bean.SSLReqBean;

/**
 * Builds valrerio request beans and runs them. Every built request uses HTTP/1.1 and follows
 * redirects.
 */
public class RestfulClient {
	
	public RestfulClient(){			
	}
	
	/**
	 * The headers and cookies maps must be non-null, and security must be non-null because it is
	 * unboxed. For body-carrying methods the body must be non-null too, since it is compared with
	 * equals.
	 */
	public Request setupRequest(String method,String path, Map<String, String> headers, Map<String, String> cookies, String body, Boolean security){
		URL url = setupURL(path);
		RequestBean requestBean = new RequestBean();
		HTTPMethod httpm = getHttpRequestMethod(method);
		requestBean.setMethod(httpm);
		requestBean.setUrl(url);
		addHeader(requestBean,headers);
		addCookie(requestBean,cookies);
		// GET, HEAD, OPTIONS and TRACE skip this block, so any body passed with them is dropped.
		if(canContainBody(httpm)){
			ReqEntityStringBean stringBody = getReqEntityBody(headers,body);
			// A blank body makes getReqEntityBody return null, which is passed to setBody as is.
			requestBean.setBody(stringBody);
		}
		if(security){
			SSLReqBean sslReqBean = new SSLReqBean();
			// Self-signed certificates are not trusted, and the certificate must strictly match
			// the host name.
			sslReqBean.setTrustSelfSignedCert(false);
			sslReqBean.setHostNameVerifier(SSLHostnameVerifier.STRICT);
			requestBean.setSslReq(sslReqBean);
		}		
		requestBean.setHttpVersion(HTTPVersion.HTTP_1_1);
		requestBean.setFollowRedirect(true);	
		return requestBean;
	}
	
	/**
	 * Whatever the Content-Type header says, a non-empty byte body is labelled application/x-amf.
	 * The header must still be present, because it is read and lower-cased before the switch.
	 */
	public Request setupRequest(String methodName,String path, Map<String, String> headers, Map<String, String> cookies, byte[] body, Boolean security){
		URL url = setupURL(path);
		RequestBean requestBean = new RequestBean();
		HTTPMethod httpm = getHttpRequestMethod(methodName);
		requestBean.setMethod(httpm);
		requestBean.setUrl(url);
		addHeader(requestBean,headers);
		addCookie(requestBean,cookies);
		if(canContainBody(httpm)){
			ReqEntityByteArrayBean byteBody = getReqEntityBody(headers,body);
			requestBean.setBody(byteBody);
		}
		if(security){
			SSLReqBean sslReqBean = new SSLReqBean();
			sslReqBean.setTrustSelfSignedCert(false);
			sslReqBean.setHostNameVerifier(SSLHostnameVerifier.STRICT);
			requestBean.setSslReq(sslReqBean);
		}		
		requestBean.setHttpVersion(HTTPVersion.HTTP_1_1);
		requestBean.setFollowRedirect(true);	
		return requestBean;
	}	
	
	// Need auth
	public Request setupRequest(String methodName,String path,
			Map<String, String> headers, Map<String, String> cookies,
			String body, Boolean security, Map<String, String> auth) {
		URL url = setupURL(path);
		RequestBean requestBean = new RequestBean();
		HTTPMethod httpm = getHttpRequestMethod(methodName);
		requestBean.setMethod(httpm);
		requestBean.setUrl(url);
		addHeader(requestBean, headers);
		addCookie(requestBean, cookies);
		// If method can contain body, add the body
		if (canContainBody(httpm)) {
			ReqEntityStringBean stringBody = getReqEntityBody(headers,
					body);
			requestBean.setBody(stringBody);
		}
		// Set up the client auth (basic, digest...) to the request
		if(!auth.isEmpty()){
			// A non-empty auth map must hold a "type" entry. The match ignores case, so "Basic"
			// selects basic auth. Any other type leaves the request with no auth set.
			switch(auth.get("type").toLowerCase()){
			case "basic":
				BasicAuthBean basicAuthBean = setBasicAuth(auth);
				requestBean.setAuth(basicAuthBean);
				break;
			case "digest":
				
				break;
			}
		}
		// Set up for the security
		if (security) {
			SSLReqBean sslReqBean = new SSLReqBean();
			sslReqBean.setTrustSelfSignedCert(false);
			sslReqBean.setHostNameVerifier(SSLHostnameVerifier.STRICT);
			requestBean.setSslReq(sslReqBean);
		}
		requestBean.setHttpVersion(HTTPVersion.HTTP_1_1);
		requestBean.setFollowRedirect(true);
		return requestBean;
	}	

	
	/**
	 * An empty name defaults to GET, and any other name is resolved by HTTPMethod.get. A null name
	 * fails on the equals call.
	 */
	private HTTPMethod getHttpRequestMethod(String methodName){
		HTTPMethod hm=HTTPMethod.GET;
		if(methodName.equals("")){
			hm=HTTPMethod.GET;
		}else{
			hm=HTTPMethod.get(methodName);
		}
		return hm;
	}
	
	private ReqEntityStringBean getReqEntityBody(Map<String, String>headers,String body){
		// Empty and whitespace-only bodies, such as "  \n", both return null, so no entity is
		// attached.
		if(body.equals("")){
			return null;
		}
		
		if(body.equals("") || body.trim().length()==0){
			return null;
		}
		ReqEntityStringBean reqEntityStringBean=null;
		
		// The key lookup is exact, so the map must use "Content-Type" with this casing. The value
		// is lower-cased and trimmed, so " Application/JSON " matches the json case.
		String contentType = headers.get("Content-Type").toLowerCase().trim();
		// The plain text, XML, Atom, XHTML and HTML types are encoded as ISO-8859-1, while JSON
		// and the fallback use UTF-8.
		switch (contentType){
		case "text/plain":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("text/plain",Charset.forName("ISO-8859-1")));
			break;
		case "application/xml":
			reqEntityStringBean=new ReqEntityStringBean(
				body,			
				new ContentTypeBean("application/xml",Charset.forName("ISO-8859-1")));
			break;
		case "text/xml":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("text/xml",Charset.forName("ISO-8859-1")));
			break;
		case "application/atom+xml":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("application/atom+xml",Charset.forName("ISO-8859-1")));
			break;
		case "application/xhtml+xml":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("application/xhtml+xml",Charset.forName("ISO-8859-1")));
			break;
		case "text/html":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("text/html",Charset.forName("ISO-8859-1")));
			break;
		case "application/json":
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("application/json",Charset.forName("UTF-8")));
			break;
		// Any unlisted value, for example "text/csv", falls back to text/plain with UTF-8.
		default:
			reqEntityStringBean=new ReqEntityStringBean(
				body,
				new ContentTypeBean("text/plain",Charset.forName("UTF-8")));
		}
		return reqEntityStringBean;
	}
	
	private ReqEntityByteArrayBean getReqEntityBody(Map<String, String>headers, byte[] body){
		// An empty array yields null, so no entity is set. A non-empty array is always wrapped,
		// and the switch picks the same type either way.
		if(body.length ==0){
			return null;
		}
		
		ReqEntityByteArrayBean reqEntityByteArrayBean=null;
		
		String contentType = headers.get("Content-Type").toLowerCase().trim();
		switch (contentType){
		case "application/x-amf":
			reqEntityByteArrayBean=new ReqEntityByteArrayBean(
				body,
				new ContentTypeBean("application/x-amf",Charset.forName("UTF-8")));
			break;
		default:
			reqEntityByteArrayBean=new ReqEntityByteArrayBean(
					body,
					new ContentTypeBean("application/x-amf",Charset.forName("UTF-8")));
		}
		return reqEntityByteArrayBean;
	}	
	
	/**
	 * MalformedURLException is rethrown unchecked. A relative path such as "/api/items" has no
	 * protocol, so it fails here before any bean is built.
	 */
	private URL setupURL(String path){
		URL url;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		return url;
	}
	
	/**
	 * The headers map must be non-null. Each entry becomes one header, added in the map's
	 * iteration order.
	 */
	private void addHeader(RequestBean requestBean, Map<String, String>headers){
		if(requestBean==null || headers.isEmpty()){
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			requestBean.addHeader(entry.getKey(), entry.getValue());
		}
	}
	
	private void addCookie(RequestBean requestBean, Map<String, String>cookies){
		if(requestBean==null || cookies.isEmpty()){
			return;
		}
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			// HttpCookie's constructor throws IllegalArgumentException for a name that is not a
			// valid cookie token, which aborts request setup.
			HttpCookie cookie = new HttpCookie(entry.getKey(), entry.getValue());
			requestBean.addCookie(cookie);
		}
	}
	
	/**
	 * Only the exact, case-sensitive keys host, realm, username, password and preemptive are
	 * copied, so "type" and unknown keys are ignored. preemptive is set only for "true" or "false"
	 * in any case, so a value like "yes" leaves it unset.
	 */
	private BasicAuthBean setBasicAuth(Map<String,String> auth){
		BasicAuthBean basicAuthBean=new BasicAuthBean();
		if(auth.isEmpty()){
			return basicAuthBean;
		}
		for (Map.Entry<String, String> entry : auth.entrySet()) {
			if(entry.getKey().equals("host")){
				basicAuthBean.setHost(entry.getValue());
			}			
			if(entry.getKey().equals("realm")){
				basicAuthBean.setRealm(entry.getValue());
			}
			if(entry.getKey().equals("username")){
				basicAuthBean.setUsername(entry.getValue());
			}
			if(entry.getKey().equals("password")){
				basicAuthBean.setPassword(entry.getValue().toCharArray());
			}
			if(entry.getKey().equals("preemptive")){
				switch(entry.getValue().toLowerCase()){
				case "true":
					basicAuthBean.setPreemptive(true);
					break;
				case "false":
					basicAuthBean.setPreemptive(false);
					break;
				}
			}
		}
		return basicAuthBean;
	}
	
	/**
	 * Any HTTPMethod constant not listed here throws, so a new constant needs a case here before
	 * it can be used with setupRequest.
	 */
	private static boolean canContainBody(HTTPMethod httpMethod) {		
		switch (httpMethod) {
		case POST:
		case PUT:
		case PATCH:
		case DELETE:
			return true;
		case OPTIONS:
		case GET:
		case HEAD:
		case TRACE:
			return false;
		default:
			throw new IllegalArgumentException("unknown httpMethod: " + httpMethod);
		}
	}	
	
	//execute the request
	public Response executeRequest(Request request) throws RestFCException {
		// A new view per call keeps one request's response or error from carrying over into the
		// next.
		RestfulClientView view = new RestfulClientView();
		RequestExecuter executer = ServiceLocator.getInstance(RequestExecuter.class);
		executer.execute(request, view);
		executer = null;
		// A failed request throws with the condensed error; null only when it was cancelled.
		if (view.errorMessage != null) {
			throw new RestFCException(view.errorMessage);
		}
		return view.getResponse();
	}
	
}
