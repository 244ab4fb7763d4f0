/*
 * Runs the OAuth 2 connection to the accounting service: it reads the endpoints from a discovery
 * document, builds the browser redirect for authorization, exchanges an authorization code or
 * refresh token at the token endpoint, and e-mails the store when an order does not sync. Every
 * setting is read under its code plus "-" plus the qboSandboxOrLive value, so sandbox and live
 * credentials sit side by side. No method here writes settings; each returns a map keyed the same
 * way for the caller to save, or an error map. Discovery must therefore be run and its endpoints
 * saved before prepareRedirectUrl or tokens can read them back.
 */
package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.DateUtils;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.businessobjects.order.Order;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * QuickBooks Online OAuth 2 connection: the discovery document, the authorization redirect, the
 * code and refresh-token exchanges at the token endpoint. Results are maps of setting codes (with
 * the "-" + qboSandboxOrLive suffix) to values, or "error" with resultCode and resultMessage.
 */
public class BasicQboConnectionProcessor extends BaseBusinessProcessor implements QboConnectionProcessor {

	static Log log = LogFactory.getLog(BasicQboConnectionProcessor.class);

	/**
	 * Example: with qboSandboxOrLive set to "sandbox", value("qboTokenEndpoint") reads the setting
	 * "qboTokenEndpoint-sandbox".
	 */
	protected String value(String code) {
		return getSettings().getValue(key(code));
	}

	/**
	 * If the qboSandboxOrLive value is null, string concatenation makes the key code + "-null".
	 */
	protected String key(String code) {
		return code + "-" + getSettings().getValue("qboSandboxOrLive");
	}

	/**
	 * Builds {"error": {"resultCode": code, "resultMessage": message}}; callers test
	 * results.get("error") to tell failure from success, and code may be null.
	 */
	public static Map<String, Object> error(String code, String message) {
		Map<String, Object> error = new HashMap<String, Object>(), results = new HashMap<String, Object>();
		error.put("resultCode", code);
		error.put("resultMessage", message);
		results.put("error", error);
		return results;
	}

	public Map callDiscoveryDocument() throws Exception {
		Map doc;
		try {
			// Gson parses the body into a raw Map; a network or parse failure is logged and
			// returned as an error with no result code instead of being thrown.
			doc = new Gson().fromJson(utils().sendHTTPGet(value("qboDiscoveryDocumentUrl"), null, true, null, "UTF-8", 30), Map.class);
		} catch (Exception e) {
			log.error("QBO discovery document", e);
			return error(null, e.toString());
		}
		// Both endpoints are required, so a document missing either one yields an error rather
		// than partial results.
		if (doc == null || doc.get("authorization_endpoint") == null || doc.get("token_endpoint") == null)
			return error(null, "No endpoints in the discovery document");
		Map<String, Object> results = new HashMap<String, Object>();
		// The suffixed keys let the caller save these under the same codes that value() reads
		// later.
		results.put(key("qboAuthorizationEndpoint"), doc.get("authorization_endpoint"));
		results.put(key("qboTokenEndpoint"), doc.get("token_endpoint"));
		return results;
	}

	public String prepareRedirectUrl(String csrfToken) throws Exception {
		// Every query value is URL-encoded; URLEncoder.encode throws NullPointerException if the
		// client id setting or csrfToken is null. The state carries csrfToken so oauth2Callback
		// can compare it on return.
		return value("qboAuthorizationEndpoint") + "?client_id=" + URLEncoder.encode(value("qboOAuth2AppClientId"), "UTF-8")
				+ "&response_type=code&scope=" + URLEncoder.encode("com.intuit.quickbooks.accounting", "UTF-8")
				+ "&redirect_uri=" + URLEncoder.encode(redirectUri(), "UTF-8") + "&state=" + URLEncoder.encode(csrfToken, "UTF-8");
	}

	protected String redirectUri() {
		// The code exchange must send the same redirect URI used in the authorization redirect;
		// both build it here, so they always match.
		return getSettings().getValue("administratorURL") + "/QboOauth2Callback.do";
	}

	public Map<String, Object> oauth2Callback(String authCode, String state, String realmId, String csrfToken) throws Exception {
		// The returned state must equal this session's token; a mismatch, or no session token,
		// returns a "csrf" error before any network call.
		if (csrfToken == null || !csrfToken.equals(state))
			return error("csrf", "The state does not match this session");
		// Without the code there is nothing to exchange, and without realmId the company cannot be
		// recorded, so either one missing ends here.
		if (authCode == null || realmId == null)
			return error(null, "No authorization code");
		Map<String, Object> results = tokens("grant_type=authorization_code&code=" + URLEncoder.encode(authCode, "UTF-8")
				+ "&redirect_uri=" + URLEncoder.encode(redirectUri(), "UTF-8"));
		// The realm id is added only after a successful exchange, under the same suffixed key
		// scheme.
		if (results.get("error") == null)
			results.put(key("qboRealmId"), realmId);
		return results;
	}

	public Map<String, Object> refreshTokens() throws Exception {
		// A null or empty refresh token returns an error without sending any request.
		if (value("qboRefreshToken") == null || value("qboRefreshToken").length() == 0)
			return error(null, "No refresh token");
		return tokens("grant_type=refresh_token&refresh_token=" + URLEncoder.encode(value("qboRefreshToken"), "UTF-8"));
	}

	protected Map<String, Object> tokens(String body) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		// HTTP Basic credentials: the client id and secret joined by ":" as UTF-8 bytes, then
		// Base64-encoded.
		headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				(value("qboOAuth2AppClientId") + ":" + value("qboOAuth2AppClientSecret")).getBytes("UTF-8")));
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		Map response;
		try {
			// Posts the form-encoded body to the saved token endpoint; a failure is logged and
			// returned as an error map.
			response = new Gson().fromJson(utils().sendHTTPPost(value("qboTokenEndpoint"), body, true, headers, "UTF-8", 30), Map.class);
		} catch (Exception e) {
			log.error("QBO token request", e);
			return error(null, e.toString());
		}
		// A reply without access_token is a failure; the message is the reply's "error" field
		// through String.valueOf, so an absent field gives "null", while a null reply gives a null
		// message.
		if (response == null || response.get("access_token") == null)
			return error(null, response == null ? null : String.valueOf(response.get("error")));
		Map<String, Object> results = new HashMap<String, Object>();
		// The refresh token is stored as returned, so a reply without one puts null under that
		// key.
		results.put(key("qboAccessToken"), response.get("access_token"));
		results.put(key("qboRefreshToken"), response.get("refresh_token"));
		// Gson reads JSON numbers in a raw Map as Double, hence the Number cast in expiration; an
		// expires_in of 3600 gives the current time plus one hour.
		results.put(key("qboAccessTokenExpiration"), expiration(response.get("expires_in")));
		results.put(key("qboRefreshTokenExpiration"), expiration(response.get("x_refresh_token_expires_in")));
		return results;
	}

	/**
	 * A null value adds 0 seconds, so a missing lifetime records the current time as the
	 * expiration.
	 */
	protected String expiration(Object seconds) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds == null ? 0 : ((Number) seconds).intValue());
		return DateUtils.dateTimeGet(cal);
	}

	/**
	 * Sends plain subject and body text with no template, to the storeEmail setting; the type
	 * includes the order number, so each order gets its own e-mail type.
	 */
	public void sendQboConnectionWarningEmail(Order order, String message) throws Exception {
		Email email = getBusinessObjectFactory().createObject(Email.class);
		email.setOrder(order);
		email.setToEmails(getSettings().getValue("storeEmail"));
		email.setType("qboWarning-" + order.getOrderNumber());
		email.setSubject("QuickBooks Online: order " + order.getOrderNumber() + " was not synced");
		email.setBodyText(message);
		EmailSender sender = getBusinessObjectFactory().createObject(EmailSender.class);
		sender.setEmail(email);
		sender.send();
	}
}
