package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

/**
 * Connection of the store to QuickBooks Online through OAuth 2: the discovery document, the
 * authorization redirect and callback, token refresh, and the warning email when a sync fails.
 */
public interface QboConnectionProcessor extends BusinessProcessor {

	/**
	 * The discovery document comes back as a raw Map, so callers cast each value they read from
	 * it.
	 */
	public Map callDiscoveryDocument() throws Exception;

	public void setSettings(Settings settings);

	public String prepareRedirectUrl(String csrfToken) throws Exception;

	/**
	 * The callback gets the returned state and the caller's CSRF token as separate plain strings.
	 */
	public Map<String, Object> oauth2Callback(String authCode, String state, String realmId, String csrfToken) throws Exception;

	public Map<String, Object> refreshTokens() throws Exception;

	public void sendQboConnectionWarningEmail(Order order, String message) throws Exception;
}
