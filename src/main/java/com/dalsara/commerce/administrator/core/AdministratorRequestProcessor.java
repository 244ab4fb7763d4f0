package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.CheckEERequestProcessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * Request processor for administrator requests. This processor stops a request, and forwards to a login page, if the
 * user (the current session) on this request has not signed in as an administrator.
 * 
 */
public class AdministratorRequestProcessor extends CheckEERequestProcessor {

	static Log log = LogFactory.getLog(AdministratorRequestProcessor.class);

	/**
	 * These paths are matched with endsWith on the servlet path, so any context prefix still
	 * matches.
	 */
	public static final String errorPath = "/administrator/Error.do";
	public static final String loginPath = "/administrator/Login.do";
	public static final String loginFormPath = "/administrator/LoginForm.do";
	public static final String changePasswordPath = "/administrator/AdministratorChangePasswordAndLogin.do";
	public static final String changePasswordFormPath = "/administrator/AdministratorChangePasswordForm.do";

	public static final String apiErrorPath = "/WEB-INF/templates/administrator/default/json/justErrorsAndMessages.jsp";
	public static final String customLayoutDirectory = "custom";

	/**
	 * Process start of servlet request. Call base class, reject non-secure requests if configured, set timeout
	 * values and check to see if the user is logged in.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 */
	@Override
	protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
		// The base processor runs first; if it stops the request, none of the administrator checks
		// run.
		boolean cont = super.processPreprocess(request, response);
		if (!cont) {
			return false;
		}
		try {
			if (forbiddenBecauseRequestNotSecure(request, response)) {
				return false;
			}

			// Set the session timeout once per session.
			Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
			if (settings != null) {
				String sessionTimeoutAdministrators = settings.getValue("sessionTimeoutAdministrators");
				if (StringUtils.isNotBlank(sessionTimeoutAdministrators) && !sessionTimeoutAdministrators.equals("0")) {
					// This unboxes the session attribute, so the flag must already hold a Boolean
					// before this line runs or a NullPointerException is thrown.
					if (!(Boolean) request.getSession().getAttribute("sessionTimeoutDefined")) {
						synchronized (request.getSession()) {
							// setMaxInactiveInterval takes seconds; a value such as "1800" gives a
							// 30-minute idle timeout.
							request.getSession().setMaxInactiveInterval(Integer.parseInt(sessionTimeoutAdministrators));
							request.getSession().setAttribute("sessionTimeoutDefined", Boolean.TRUE);
						}
					}
				}
			}

			synchronized (request.getSession()) {
				request.getSession().setAttribute("adminCurrentLayout", customLayoutDirectory);
			}

			// Order matters: API credentials are checked before the session login, and
			// isLegacyApiRequest may forward the request as a side effect even though it always
			// returns false.
			if (authenticateApiRequest(request) || isAdministratorLoggedIn(request) || isLoginRequest(request)
					|| isLegacyApiRequest(request, response)) {
				return sscOnAdministratorPreRequestEnd(request, response);
			} else {
				if (isApiRequest(request)) {
					redirectToApiInvalidLogin(request, response);
				} else {
					redirectToLoginFormPreservingOriginalRequest(request, response);
				}
				return false;
			}
		} catch (Exception se) {
			log.error("Exception processing admin request: ", se);
		}
		return false;
	}

	/**
	 * Forbid the request if the settings reject non-secure administrator requests and this request is not sent over a
	 * secure connection.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * 
	 * @return If the request was forbidden or not
	 * 
	 * @exception ServletException
	 *                on servlet error
	 * @exception IOException
	 *                If an i/o error occurs
	 */
	protected boolean forbiddenBecauseRequestNotSecure(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		boolean ret = false;

		Settings settings = (Settings) req.getSession().getServletContext().getAttribute("settings");
		if (settings != null) {
			// Only the exact value "1" turns on rejection of non-secure requests; any other value
			// allows plain HTTP.
			if (settings.getValue("rejectNonSecureAdminRequests") != null
					&& settings.getValue("rejectNonSecureAdminRequests").equals("1")
					&& !req.isSecure()) {
				if (log.isDebugEnabled()) {
					log.debug("Rejecting admin request because it is not secure.");
				}
				forbidRequest(req, res);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * True if this request is a login request, which should be allowed regardless of whether a user is logged in.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return If this is a login request or not.
	 */
	protected boolean isLoginRequest(HttpServletRequest req) {
		boolean ret = false;

		if (req.getServletPath().endsWith(loginFormPath) || req.getServletPath().endsWith(loginPath)
				|| req.getServletPath().endsWith(changePasswordPath)
				|| req.getServletPath().endsWith(changePasswordFormPath)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * True if this request has been marked as an API request.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return If this is an API request or not.
	 */
	protected boolean isApiRequest(HttpServletRequest req) {
		// Only a Boolean TRUE attribute counts; a missing attribute or the string "true" does not.
		boolean ret = Boolean.TRUE.equals(req.getAttribute("isApiRequest"));
		return ret;
	}

	/**
	 * True if an administrator is logged in.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return If an administrator is logged in or not.
	 */
	protected boolean isAdministratorLoggedIn(HttpServletRequest req) {

		User user = (User) req.getSession().getAttribute("user");
		// The session is expected to always hold a User; if it is missing, this throws and the
		// caller's catch stops the request.
		Administrator administrator = user.getAdministrator();
		boolean ret = administrator != null;
		if (ret && log.isDebugEnabled()) {
			log.debug(req.getRemoteUser() + " logged in.");
		}

		return ret;
	}

	/**
	 * True if the request was already authenticated or contains valid API credentials. After a successful login,
	 * apiOutputFormat is set as a request attribute for use by other methods.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return If this is a valid API request or not.
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected boolean authenticateApiRequest(HttpServletRequest req) throws Exception {
		boolean isAuthentic = false;

		// A request already marked with apiOutputFormat, such as one forwarded after a successful
		// login, is not authenticated a second time.
		if (req.getAttribute("apiOutputFormat") != null) {
			isAuthentic = true;
		} else {
			String apiLoginID = req.getParameter("apiLoginID");
			String apiAuthenticationToken = req.getParameter("apiAuthenticationToken");
			String apiOutputFormat = "json";

			// Parameters take priority; headers are read only when no apiLoginID parameter is
			// present, and then both values come from headers.
			if (apiLoginID == null) {
				apiLoginID = req.getHeader("apiLoginID");
				apiAuthenticationToken = req.getHeader("apiAuthenticationToken");
			}

			if (apiLoginID != null && apiAuthenticationToken != null) {
				BusinessObjectFactory bof = (BusinessObjectFactory) req.getAttribute("businessObjectFactory");
				AdministratorProcessor administratorProcessor = bof.createObject(AdministratorProcessor.class);

				Map result = administratorProcessor.processApiLogin(apiLoginID, apiAuthenticationToken);
				// Only a resultCode of the string "0" counts as a successful API login.
				if (result != null && result.get("resultCode") != null
						&& result.get("resultCode").equals("0")) {
					req.setAttribute("apiOutputFormat", apiOutputFormat);
					isAuthentic = true;
				}
			}
		}

		return isAuthentic;
	}

	/**
	 * Forbid the request with a 403 status and forward to the matching error page.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * 
	 * @exception ServletException
	 *                on servlet error
	 * @exception IOException
	 *                If an i/o error occurs
	 */
	protected void forbidRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		ActionMessages errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.administratorForbidden"));
		request.setAttribute(Globals.ERROR_KEY, errors);
		// The status is set before forwarding so the error page is sent with 403.
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		RequestDispatcher rd = null;

		if (isApiRequest(request)) {
			rd = request.getRequestDispatcher(apiErrorPath);
		} else {
			rd = request.getRequestDispatcher(errorPath);
		}

		rd.forward(request, response);
	}

	/**
	 * Forward to the API error page which outputs a JSON response saying the login was invalid.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @exception ServletException
	 *                on servlet error
	 * @exception IOException
	 *                If an i/o error occurs
	 */
	protected void redirectToApiInvalidLogin(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {

		ActionMessages errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidLogin"));
		req.setAttribute(Globals.ERROR_KEY, errors);
		res.setStatus(HttpServletResponse.SC_FORBIDDEN);

		RequestDispatcher rd = null;

		if (log.isDebugEnabled()) {
			log.debug("Not logged in, redirecting to error page for API logins.");
		}

		rd = req.getRequestDispatcher(apiErrorPath);

		try {
			rd.forward(req, res);
		} catch (Exception se) {
		}
	}

	/**
	 * Forward to the login form when they are not logged in, keeping the original request.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * 
	 * @exception ServletException
	 *                on servlet error
	 * @exception IOException
	 *                If an i/o error occurs
	 */
	protected void redirectToLoginFormPreservingOriginalRequest(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		RequestDispatcher rd = null;

		if (log.isDebugEnabled()) {
			log.debug("Not logged in, redirecting to login form.");
		}

		// The original URI is mapped back to a page that can be shown safely after login, such as
		// Edit.do to EditForm.do, so a form post is never replayed. Order matters: the Import
		// rules must run before "Process" is removed.
		String origReq = req.getRequestURI();
		origReq = origReq.replaceFirst(req.getContextPath(), "");
		origReq = origReq.replaceAll("ImportPreviewProcess.do", "ImportUploadForm.do");
		origReq = origReq.replaceAll("ImportProcess.do", "ImportUploadForm.do");
		// This removes "Process" anywhere in the path, so FooProcess.do becomes Foo.do.
		origReq = origReq.replaceAll("Process", "");
		origReq = origReq.replaceAll("QuickAdd.do", ".do");
		origReq = origReq.replaceAll("Add.do", "AddForm.do");
		origReq = origReq.replaceAll("Edit.do", "EditForm.do");
		origReq = origReq.replaceAll("EditDelete.do", ".do");
		origReq = origReq.replaceAll("Logout.do", "Welcome.do");
		origReq = origReq.replaceAll("LuceneAddAll.do", "LuceneForm.do");
		origReq = origReq.replaceAll("ProductSorter.do", "Product.do");
		origReq = origReq.replaceAll("CategorySorter.do", "Category.do");
		origReq = origReq.replaceAll("EmailerInitialize.do", "SettingsEmailer.do");

		if (req.getQueryString() != null) {
			origReq = origReq + "?" + req.getQueryString();
		} else {
			// With no query string, as on a POST, only a chosen set of navigation parameters is
			// rebuilt. Names containing "ID" after the first character also count, such as
			// productID.
			StringBuffer sb = new StringBuffer("");
			Enumeration e = req.getParameterNames();
			while (e.hasMoreElements()) {
				Object nameOb = e.nextElement();
				if (nameOb instanceof String) {
					String name = (String) nameOb;
					// Preserve only reference to a specific ID, search string, sort by string, etc.
					if ((name.indexOf("ID") > 0)
							|| name.equals("parentName")
							|| name.equals("grandparentName")
							|| name.equals("greatGrandparentName")
							|| name.equals("assignments")
							|| name.equals("editMode")
							|| name.equals("itemsPerPage")
							|| name.equals("sortByString")
							|| name.equals("sortAscOrDesc")
							|| name.equals("firstRow")
							|| name.equals("jumpToSelect")
							|| name.equals("searchString")) {
						sb.append("&" + name + "=");
						try {
							sb.append(URLEncoder.encode(req.getParameter(name), "UTF-8"));
						} catch (UnsupportedEncodingException uee) {
							// Just use the plain text.
							sb.append(req.getParameter(name));
						}
					}
				}
			}
			// The rebuilt string starts with "&", so the result looks like "/x.do?&id=5".
			origReq = origReq + "?" + sb.toString();
		}

		req.setAttribute("originalRequest", origReq);

		rd = req.getRequestDispatcher(loginFormPath);

		try {
			rd.forward(req, res);
		} catch (Exception se) {
		}
	}

	/**
	 * If the request carries a user name and password and is not itself a login request, forward it to the login
	 * action, keeping the original request.
	 * 
	 * @param request
	 * @param response
	 * @return always false
	 */
	private boolean isLegacyApiRequest(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher rd = null;
		// A userName and password on a non-login request are forwarded to Login.do. The method
		// returns false, so the caller then also takes the redirect branch after this forward.
		if (request.getParameter("userName") != null && request.getParameter("password") != null
				&& !this.isLoginRequest(request)) {
			if (log.isInfoEnabled()) {
				log.info("Not logged in, user and password are present.");
			}
			String originalRequest = request.getRequestURI();
			originalRequest = originalRequest.replaceFirst(request.getContextPath(), "");
			request.setAttribute("originalRequest", originalRequest);
			// forward
			rd = request.getRequestDispatcher("/administrator/Login.do");
			try {
				rd.forward(request, response);
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * This returns the extension hook's result, which decides whether processing continues.
	 * Without a factory, the request continues.
	 */
	public boolean sscOnAdministratorPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		if (bof != null) {
			ActionUtils actionUtils = (ActionUtils) bof.createUtilsObject("actionUtilsImplementer");
			return actionUtils.onAdministratorPreRequestEnd(request, response);
		}
		return true;
	}

	/**
	 * Ensure that the specified HTTP request meets all security role requirements defined in the specified ActionMapping
	 * configuration. Forbids the request if the user has none of the required roles.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * @param mapping
	 *            The ActionMapping instance we are processing
	 * @return boolean returns true if this request should still continue on to Struts processing; false otherwise
	 */
	@Override
	protected boolean processRoles(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping)
			throws IOException, ServletException {
		String[] roles = mapping.getRoleNames();
		// A mapping with no roles is open to any logged-in administrator; otherwise holding any
		// one listed role is enough.
		if ((roles == null) || (roles.length < 1)) {
			return true;
		} else {
			for (int i = 0; i < roles.length; i++) {
				if (request.isUserInRole(roles[i])) {
					if (log.isDebugEnabled()) {
						log.debug(" User '" + request.getRemoteUser() + "' has role '" + roles[i]
								+ "', granting access");
					}
					return true;
				}
			}
			if (log.isDebugEnabled()) {
				log.debug(" User '" + request.getRemoteUser()
						+ "' does not have any required role, denying access");
			}
			forbidRequest(request, response);
			return false;
		}
	}

}
