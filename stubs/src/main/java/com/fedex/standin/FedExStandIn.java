// Stands in for the FedEx Rate and Address Validation web services on this machine (the real ones cannot be
// reached here). The stand-in ports of com.fedex.rate.stub and com.fedex.addressvalidation.stub post their
// request as a form to the URL the settings name (fedExURL, fedExAddressValidationURL) and read back
// properties: /rate answers SERVICE_TYPE=amount currency lines, /addressvalidation the address it was sent,
// in capitals, with Score=100. Start: java com.fedex.standin.FedExStandIn [port] (default 8089).
package com.fedex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FedExStandIn {

	public static final String RATES = "FEDEX_GROUND=12.50 USD\nSTANDARD_OVERNIGHT=38.00 USD\n";

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// /rate ignores the posted form and answers the fixed RATES for every recipient, unlike
		// the real Rate service, whose prices depend on the shipment.
		server.createContext("/rate", x -> answer(x, RATES));
		server.createContext("/addressvalidation", x -> {
			StringBuilder b = new StringBuilder("Score=100\nResidentialStatus=BUSINESS\n");
			for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					b.append(kv[0]).append('=').append(URLDecoder.decode(kv[1], "UTF-8").toUpperCase()).append('\n');
				}
			}
			answer(x, b.toString());
		});
		server.start();
		return server;
	}

	private static void answer(com.sun.net.httpserver.HttpExchange x, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** What the stand-in ports do: post the form to the endpoint and read the properties that come back. */
	public static Properties call(String endpoint, String form) throws java.rmi.RemoteException {
		Properties answer = new Properties();
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(endpoint).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			try (java.io.InputStream in = c.getInputStream()) {
				answer.load(in);
			}
		} catch (java.io.IOException e) {
			throw new java.rmi.RemoteException("FedEx stand-in not reached at " + endpoint, e);
		}
		return answer;
	}

	/** name=value&... of the given pairs, URL-encoded, nulls as empty. */
	public static String form(String... pairs) throws java.io.UnsupportedEncodingException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		return b.toString();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("FedEx stand-in on http://127.0.0.1:" + port + "/rate and /addressvalidation");
	}
}
