/*
 * Runs one request from the command line: the first argument is the method, the second the URL and
 * an optional third the body. A Content-Type header is added only when that body is non-empty, the
 * cookie map is empty, and the reply body is decoded as UTF-8 before printing.
 */
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.valrerio.restclient.bean.Response;

import com.hp.ecs.restful.RestFCException;
import com.hp.ecs.restful.RestfulClient;

/**
 * Sends METHOD URL [BODY], a body as application/json, and prints the status code and the body.
 */
public class Example {
	public static void main(String[] args) throws RestFCException {
		String body = args.length > 2 ? args[2] : "";
		Map<String, String> headers = new HashMap<>();
		if (!body.isEmpty()) {
			headers.put("Content-Type", "application/json");
		}
		RestfulClient client = new RestfulClient();
		Response response = client.executeRequest(client.setupRequest(args[0], args[1], headers, new HashMap<>(), body, false));
		System.out.println(response.getStatusCode());
		System.out.println(new String(response.getResponseBody(), StandardCharsets.UTF_8));
	}
}
