/*
 * Runs the accounting-service connection end to end against a local HTTP server. setUp saves
 * sandbox settings whose discovery and API URLs point at that server, then requests the connect
 * page, whose redirects pass through the server's authorize path and back to the store's callback.
 * The server records the last query, Authorization header and body for each path in seen, and it
 * numbers each token answer. For that reason the tests must run in name order: a checks the first
 * token pair, b the refreshed second pair, c that neither a bad callback nor a bad discovery
 * document changes them, and d that an order sync uses the second access token.
 */
package com.dalsara.commerce.importexport;

import static com.dalsara.commerce.StoreServer.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;
import com.sun.net.httpserver.HttpServer;

/** QuickBooks Online: connect, callback, refresh and an order sync, against a stand-in on this machine. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QboTest {

	/**
	 * Maps each path to "query|Authorization|body" of its latest request, so a later request to
	 * the same path replaces the entry. A request without a query stores the text null first.
	 */
	static final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	static String qbo;
	/**
	 * Counts token requests; answer n carries ATn and RTn, so the connect yields AT1 and RT1 and
	 * the refresh yields AT2 and RT2.
	 */
	static int tokens;
	static Response connected;

	@BeforeClass
	public static void setUp() throws Exception {
		install();
		HttpServer stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		qbo = "http://127.0.0.1:" + stub.getAddress().getPort();
		stub.createContext("/", x -> {
			String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery(), answer = "";
			seen.put(path, query + "|" + x.getRequestHeaders().getFirst("Authorization") + "|" + IOUtils.toString(x.getRequestBody(), "UTF-8"));
			if (path.equals("/authorize")) {
				// Sends the browser back to the redirect_uri it was given, with a fixed code and
				// realm and the same state, so the store's callback can check that state.
				String state = Cart.find("state=([^&]*)", query), back = java.net.URLDecoder.decode(Cart.find("redirect_uri=([^&]*)", query), "UTF-8");
				x.getResponseHeaders().add("Location", back + "?code=C1&realmId=R1&state=" + state);
				x.sendResponseHeaders(302, -1);
				x.close();
				return;
			} else if (path.equals("/discovery")) {
				answer = "{\"authorization_endpoint\":\"" + qbo + "/authorize\",\"token_endpoint\":\"" + qbo + "/token\"}";
			} else if (path.equals("/token")) {
				tokens++;
				answer = "{\"access_token\":\"AT" + tokens + "\",\"refresh_token\":\"RT" + tokens + "\",\"expires_in\":3600,\"x_refresh_token_expires_in\":8726400}";
			} else {
				// Any other path gets the receipt answer, including an unknown discovery URL; test
				// c relies on that JSON having no endpoints.
				answer = "{\"SalesReceipt\":{\"Id\":\"77\"}}";
			}
			x.sendResponseHeaders(200, answer.getBytes("UTF-8").length);
			x.getResponseBody().write(answer.getBytes("UTF-8"));
			x.close();
		});
		stub.start();
		loginAdministrator();
		post("/administrator/QboSettings.do", "qboSandboxOrLive", "sandbox", "qboOAuth2AppClientId-sandbox", "CID",
				"qboOAuth2AppClientSecret-sandbox", "SECRET", "qboDiscoveryDocumentUrl-sandbox", qbo + "/discovery",
				"qboApiBaseUrl-sandbox", qbo, "qboSyncOrdersToQbo", "NewOrderPlaced", "qboOrderSyncStatusChange", "Shipped");
		connected = get("/administrator/QboConnect.do");
	}

	static String setting(String code) throws Exception {
		return Shopper.query("select coalesce(textValue, smallValue) from sscSetting where code = ?", code);
	}

	@Test
	public void a_connectRedirectsWithTheClientIdAndStateAndTheCallbackStoresTheTokens() throws Exception {
		assertTrue(seen.get("/authorize"), seen.get("/authorize").matches("client_id=CID&response_type=code&scope=com.intuit.quickbooks.accounting&redirect_uri=.*&state=[-0-9a-f]{36}\\|.*"));
		// The token call has no query and sends the client ID and secret in a Basic header; its
		// body exchanges the code C1 from the authorize redirect.
		assertTrue(seen.get("/token"), seen.get("/token").startsWith("null|Basic Q0lEOlNFQ1JFVA==|grant_type=authorization_code&code=C1"));
		assertTrue(connected.body, connected.path.endsWith("/QboOauth2Callback.do") && connected.body.contains("<td id=\"qboRealmId\">R1</td>"));
		assertEquals("AT1", setting("qboAccessToken-sandbox"));
		assertEquals("RT1", setting("qboRefreshToken-sandbox"));
	}

	@Test
	public void b_refreshReplacesTheTokens() throws Exception {
		Response page = get("/administrator/QboRefreshTokens.do");
		assertTrue(page.body, page.body.contains("The QuickBooks Online tokens were refreshed."));
		assertTrue(seen.get("/token"), seen.get("/token").endsWith("|grant_type=refresh_token&refresh_token=RT1"));
		assertEquals("AT2", setting("qboAccessToken-sandbox"));
		assertEquals("RT2", setting("qboRefreshToken-sandbox"));
	}

	@Test
	public void c_aCallbackWithAnotherStateAndADiscoveryWithoutEndpointsAreRefused() throws Exception {
		Response page = get("/administrator/QboOauth2Callback.do?code=C9&realmId=R9&state=forged");
		assertTrue(page.body, page.body.contains("does not belong to this session"));
		assertEquals("R1", setting("qboRealmId-sandbox"));
		assertEquals("AT2", setting("qboAccessToken-sandbox"));
		post("/administrator/QboSettings.do", "qboDiscoveryDocumentUrl-sandbox", qbo + "/nothing");
		page = get("/administrator/QboConnect.do");
		assertTrue(page.body, page.body.contains("could not complete the request: No endpoints in the discovery document"));
	}

	@Test
	public void d_aCompletedOrderIsPostedAsASalesReceipt() throws Exception {
		Cart.product("QBO-MUG", "Qbo Mug", 9);
		Cart.shippingMethod("QBO-POST", 4);
		Cart.newVisitor();
		Cart.add("QBO-MUG", "2");
		String number = Cart.find("id=\"orderNumber\">(\\d+)<", Cart.checkOut("QBO-POST").body);
		String path = "/v3/company/R1/salesreceipt";
		// The receipt can reach the server after checkout returns, so the test polls up to 100
		// times at 100 ms, ten seconds in all.
		for (int i = 0; i < 100 && seen.get(path) == null; i++) {
			Thread.sleep(100);
		}
		String sent = seen.get(path);
		// Two mugs at 9 give a line of 18.0, and the shipping method's flat price gives 4.0.
		assertTrue(sent, sent.startsWith("minorversion=65|Bearer AT2|") && sent.contains("\"DocNumber\":\"" + number + "\"")
				&& sent.contains("QBO-MUG Qbo Mug") && sent.contains("\"Amount\":18.0") && sent.contains("\"Amount\":4.0"));
	}
}
