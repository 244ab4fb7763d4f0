/*
 * Shows the QuickBooks Online connection state on the connect page without changing anything. It
 * takes Settings from the request's BusinessObjectFactory and reads the qboSandboxOrLive mode. It
 * then reads each mode-specific setting under its name plus the suffix "-" and that mode. It also
 * derives flags for whether client credentials are present and whether each token has expired. The
 * resulting map and the breadcrumbs go into request scope before forwarding to "success".
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.DateUtils;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QboConnectFormAction extends BaseAction {
	static Log log = LogFactory.getLog(QboConnectFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		log.info("Starting action.");
		// The factory must already be a request attribute; if it is absent, the next line throws a
		// NullPointerException.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		Settings settings = bof.getSettings();
		
		Map qboSettings = new HashMap();
		// For a mode value M, every key below is read as name-M, for example qboRealmId-M and
		// qboAccessToken-M.
		String qboSandboxOrLive = settings.getValue("qboSandboxOrLive");
		qboSettings.put("qboSandboxOrLive", qboSandboxOrLive);
		qboSettings.put("qboRealmId", settings.getValue("qboRealmId-" + qboSandboxOrLive));
		String qboOAuth2AppClientId = settings.getValue("qboOAuth2AppClientId-" + qboSandboxOrLive);
		String qboOAuth2AppClientSecret = settings.getValue("qboOAuth2AppClientSecret-" + qboSandboxOrLive);
		// This is true only when both values are non-blank, so a whitespace-only client id or
		// secret counts as undefined.
		qboSettings.put("clientIdAndSecretDefined", StringUtils.isNotBlank(qboOAuth2AppClientId) && StringUtils.isNotBlank(qboOAuth2AppClientSecret));
		qboSettings.put("qboOAuth2AppClientId", qboOAuth2AppClientId);
		qboSettings.put("qboOAuth2AppClientSecret", qboOAuth2AppClientSecret);
		qboSettings.put("qboAccessToken", settings.getValue("qboAccessToken-" + qboSandboxOrLive));
		qboSettings.put("qboRefreshToken", settings.getValue("qboRefreshToken-" + qboSandboxOrLive));
		String qboAccessTokenExpiration = settings.getValue("qboAccessTokenExpiration-" + qboSandboxOrLive);
		String qboRefreshTokenExpiration = settings.getValue("qboRefreshTokenExpiration-" + qboSandboxOrLive);
		qboSettings.put("qboAccessTokenExpiration", qboAccessTokenExpiration);
		qboSettings.put("qboRefreshTokenExpiration", qboRefreshTokenExpiration);
		// A blank expiration counts as expired, and the short-circuit keeps blank strings away
		// from the parser. Otherwise the token is expired only if the parsed time is strictly
		// before now, so an expiration equal to now is not yet expired.
		qboSettings.put("isAccessTokenExpired", StringUtils.isBlank(qboAccessTokenExpiration) || DateUtils.dateTimeFromString(qboAccessTokenExpiration).before(new Date()));
		qboSettings.put("isRefreshTokenExpired", StringUtils.isBlank(qboRefreshTokenExpiration) || DateUtils.dateTimeFromString(qboRefreshTokenExpiration).before(new Date()));
		
		// save qbo settings to request scope
		request.setAttribute("qboSettings", qboSettings);
		
		// BREADCRUMBS
		Collection bcs = Arrays.asList(new String[] { "Home", "Connect to QuickBooks Online" });
		// The page reads both "qboSettings" and "breadcrumbs" from request scope under these
		// names.
		request.setAttribute("breadcrumbs", bcs);

		return mapping.findForward("success");
	}
	
	

}
