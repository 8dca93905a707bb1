/*
 * Turns a Request into a JDK HttpRequest, sends it synchronously and reports to the View in a
 * fixed order: doStart first, then either doResponse or doError, and doEnd last in every case.
 * Headers, one joined Cookie header, the body with its Content-Type and preemptive Basic
 * credentials are all set on one builder before the client sends it. For non-preemptive
 * credentials the same builder is reused. After a 401 whose Basic challenge matches, the
 * Authorization header is added and the request is sent once more, and that second answer is the
 * one reported.
 */
package org.valrerio.restclient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpCookie;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrerio.restclient.bean.BasicAuthBean;
import org.valrerio.restclient.bean.ContentTypeBean;
import org.valrerio.restclient.bean.HTTPVersion;
import org.valrerio.restclient.bean.ReqEntity;
import org.valrerio.restclient.bean.ReqEntityByteArrayBean;
import org.valrerio.restclient.bean.ReqEntityStringBean;
import org.valrerio.restclient.bean.Request;
import org.valrerio.restclient.bean.RequestExecuter;
import org.valrerio.restclient.bean.ResponseBean;

/**
 * Sends a request with the JDK's HttpClient and hands the answer, or the stack trace of what
 * failed, to the view. SSL uses the JDK's default certificate and hostname checks.
 */
public class HttpRequestExecuter implements RequestExecuter {

	/**
	 * Matches a challenge that begins with Basic and captures an optional quoted realm; for Basic
	 * realm="test" group 1 is test, and for a bare Basic it is null.
	 */
	private static final Pattern BASIC_CHALLENGE = Pattern.compile("Basic\\b(?:.*?\\brealm=\"([^\"]*)\")?", Pattern.CASE_INSENSITIVE);

	@Override
	public void execute(Request request, View view) {
		view.doStart(request);
		try {
			HttpClient.Builder client = HttpClient.newBuilder()
				.followRedirects(request.isFollowRedirect() ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER);
			// Only HTTP_1_1 pins the version; a null version leaves the client's own default.
			if (request.getHttpVersion() == HTTPVersion.HTTP_1_1) {
				client.version(HttpClient.Version.HTTP_1_1);
			}
			// A URL that is not a valid URI throws here and ends in doError.
			HttpRequest.Builder builder = HttpRequest.newBuilder(request.getUrl().toURI());
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
			// Cookies go as name=value pairs in one header
			if (!request.getCookies().isEmpty()) {
				StringJoiner cookies = new StringJoiner("; ");
				for (HttpCookie cookie : request.getCookies()) {
					cookies.add(cookie.getName() + "=" + cookie.getValue());
				}
				builder.header("Cookie", cookies.toString());
			}
			HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.noBody();
			ReqEntity entity = request.getBody();
			if (entity != null) {
				// The body's own type and charset replace a Content-Type header of the request
				ContentTypeBean type = entity.getContentType();
				// setHeader replaces any Content-Type header added from the request headers above,
				// so application/json with UTF-8 goes out as application/json; charset=UTF-8.
				builder.setHeader("Content-Type", type.getContentType() + "; charset=" + type.getCharset().name());
				// Text is encoded with the same charset the header names; a byte body is sent
				// unchanged.
				body = HttpRequest.BodyPublishers.ofByteArray(entity instanceof ReqEntityStringBean
					? ((ReqEntityStringBean) entity).getBody().getBytes(type.getCharset())
					: ((ReqEntityByteArrayBean) entity).getBody());
			}
			BasicAuthBean auth = request.getAuth();
			if (auth != null && auth.isPreemptive()) {
				builder.header("Authorization", basic(auth));
			}
			builder.method(request.getMethod().name(), body);
			HttpClient http = client.build();
			HttpResponse<byte[]> answer = http.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
			// Otherwise the credentials answer a Basic challenge whose host and realm match the set ones
			if (auth != null && !auth.isPreemptive() && answer.statusCode() == 401) {
				for (String challenge : answer.headers().allValues("WWW-Authenticate")) {
					Matcher basic = BASIC_CHALLENGE.matcher(challenge);
					// lookingAt requires the challenge to start with Basic. A null host or realm
					// in the credentials accepts any, while a set realm fails against a challenge
					// that has none.
					if (basic.lookingAt() && (auth.getHost() == null || auth.getHost().equalsIgnoreCase(answer.uri().getHost()))
							&& (auth.getRealm() == null || auth.getRealm().equals(basic.group(1)))) {
						builder.header("Authorization", basic(auth));
						// The builder still holds every earlier header, so the resend only adds
						// Authorization. The loop stops at the first matching challenge, and a
						// second 401 is reported as it is.
						answer = http.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
						break;
					}
				}
			}
			ResponseBean response = new ResponseBean();
			response.setStatusCode(answer.statusCode());
			response.setHeaders(answer.headers().map());
			response.setResponseBody(answer.body());
			view.doResponse(response);
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			view.doError(trace.toString());
		} finally {
			view.doEnd();
		}
	}

	/**
	 * Builds the header value from username:password encoded as UTF-8; for user and secret it
	 * equals the CREDENTIALS constant of the test.
	 */
	private static String basic(BasicAuthBean auth) {
		String credentials = auth.getUsername() + ":" + new String(auth.getPassword());
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}
}
