package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * 
 * 
 * <pre>
 * <p><b>Struts Action Class:</b> <code>LoginAction</code></p>
 * <p>
 * This Action class processes the customer login request.
 * </p>
 * </pre>
 */
public class LoginAction extends BaseAction
{

	/**
	 * The static Log instance for this class.
	 */
	static Log log = LogFactory.getLog(LoginAction.class);

	/**
	 * Processes the requests from the client which deals with logging in the
	 * customer.
	 * <ul>
	 * <li>Uses the BaseForm passed in for this request.</li>
	 * <li>Tries to log in the customer using the username and password.</li>
	 * <li>If <code>resultCode</code> is equal to "0" then we were able to
	 * successfully log in the Customer.</li>
	 * <li>If resultCode is not equal to zero it returns a failure and add the
	 * message key to the ActionErrors</li>
	 * <li>Checks if the user had left the store from a page where we required
	 * the user to be logged in first and forwards them to the page they left
	 * after we've verified they have logged in.</li>
	 * </ul>
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The optional ActionForm bean for this request.
	 * @param request
	 *            The HTTP request we are processing.
	 * @param response
	 *            The HTTP response we are creating.
	 * @return ActionForward forwards to the next page.
	 * @throws Exception
	 *             if an error occurs.
	 */

	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		BaseForm baseForm = (BaseForm) form;

		// The session monitor is held for the whole login, including the cookie and the forward.
		synchronized (baseForm.getRequest().getSession())
		{
			boolean setAutoLoginCookie = false;
			// describe builds a new map of every readable form property. The changes below alter
			// only what processLogin receives, not the form.
			Map parameters = PropertyUtils.describe(baseForm);
			String allowCustomerAutoLogins = baseForm.getSettings().getValue("allowCustomerAutoLogins");
			// rememberMe counts as checked unless it is absent or exactly "false". Auto login also
			// needs allowCustomerAutoLogins to be "1".
			if (parameters.get("rememberMe") != null 
					&& !parameters.get("rememberMe").equals("false")
					&& allowCustomerAutoLogins != null 
					&& allowCustomerAutoLogins.equals("1")
					)
			{ 
				// Checkbox has been checked by customer.
				setAutoLoginCookie = true;
				// The session id is passed to processLogin as the auto-login token.
				parameters.put("autoLoginToken", baseForm.getRequest().getSession().getId());
			}

			// Changing the password: check the current one and pass on the new one
			if (parameters.get("currentPassword") != null)
			{
				// Order matters here. The new password must be copied out before decryptedPassword
				// is overwritten with the current one.
				parameters.put("newDecryptedPassword",parameters.get("decryptedPassword"));// New password
				parameters.put("decryptedPassword",parameters.get("currentPassword"));// Old password
			}

			// Create CustomerProcessor
			CustomerProcessor customerProcessor = (CustomerProcessor) baseForm
					.getBusinessObjectFactory()
					.createObject("customerProcessorImplementer");
			
			Map result = customerProcessor.processLogin(parameters);
			

			// A null result, a null code, "0" and errors.userAlreadyLoggedIn all continue to the
			// success path.
			if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
			{
				String resultCode = (String) result.get("resultCode");

				if (resultCode.equals("errors.passwordHasExpired"))
				{ 
					// Forward to ChangePassword page
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(resultCode));

					saveErrors(baseForm.getRequest(), baseForm.getErrors());

					// Unlike the other failures, this one is not logged and uses its own forward.
					return mapping.findForward("passwordHasExpired");
				}
				else if (resultCode.equals("errors.sameAsPreviousPassword"))
				{
					// Note that we add the number of previous passwords as a
					// parameter here to display in the message.
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(resultCode, baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer")));

					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
					{
						log.info("Validation error(s): " + baseForm.getErrors().toString());
					}

					return mapping.findForward("failure");
				}
				else if (!resultCode.equals("errors.userAlreadyLoggedIn"))
				{

					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(resultCode));

					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
					{
						log.info("Validation error(s): " + baseForm.getErrors().toString());
					}

					return mapping.findForward("failure");
				}
			}

			// This is reached only after a successful login or one that reports the user as
			// already logged in.
			if (setAutoLoginCookie)
			{
				// Cookie lifetime in seconds.
				String autoLoginDays = baseForm.getSettings().getValue("autoLoginDays");
				// 1000 days × 86400 seconds = 86,400,000. The default is kept when the setting is
				// missing, "0" or not a number.
				int maxAge = 86400000; // Default 1000 Days

				if (autoLoginDays != null
						&& !"0".equals(autoLoginDays))
				{
					// For example, 30 days gives 30 × 86400 = 2,592,000 seconds.
					try
					{
						// so we convert number of days to seconds by
						// multiplying by 86400
						maxAge = Integer.parseInt(autoLoginDays) * 86400;
					}
					catch (NumberFormatException nfe)
					{
						if (log.isInfoEnabled())
						{
							log.info(nfe);
						}
					}
				}

				// The cookie value is read from the customer after processLogin, not taken from
				// the session id sent in above.
				Cookie autoLoginCookie = new Cookie("sscaltoken", baseForm
						.getUser().getCustomer().getAutoLoginToken());
				autoLoginCookie.setMaxAge(maxAge);
				autoLoginCookie.setHttpOnly(true);
				// The Secure flag follows the login request, so a cookie set over plain HTTP is
				// not limited to HTTPS.
				autoLoginCookie.setSecure(request.isSecure());
				response.addCookie(autoLoginCookie);
			}

			// Reset shippingAndTaxesProcessed session variable so we know we
			// need to reprocess them for this user
			baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

			// Check to see if we've left the store and returned
			// If so, then forward user to where they left, now that they have logged in
			String originalRequest = (String) parameters.get("originalRequest");
			if (originalRequest != null && originalRequest.length() > 0)
			{
				// Remove context path from the original request
				originalRequest = originalRequest.replaceFirst(request.getContextPath(), "");

				// The path is checked after the context path is stripped, and the user is
				// forwarded there only if it passes.
				if (isForwardablePath(originalRequest))
				{
					if (log.isInfoEnabled())
					{
						log.info("Forwarding request after login to: " + originalRequest);
					}

					RequestDispatcher rd = request.getRequestDispatcher(originalRequest);
					rd.forward(request, response);
					// Returning null tells Struts that the forward has already handled the
					// response.
					return null;
				}
				else if (log.isInfoEnabled())
				{
					log.info("Not forwarding request after login to: " + originalRequest);
				}
			}

			// Else, if the original request is null, we're logging in normally
			return mapping.findForward("success");
		}
	}

	/**
	 * Returns whether the given path may be forwarded to: it must not leave
	 * the application through ".." segments or point into the WEB-INF or
	 * META-INF folders.
	 */
	private static boolean isForwardablePath(String path)
	{
		String checked = path;
		// The query string is cut off first, so a '..' inside a parameter value does not cause a
		// rejection.
		int queryStart = checked.indexOf('?');
		if (queryStart >= 0)
		{
			checked = checked.substring(0, queryStart);
		}
		try
		{
			// Decoding exposes encoded segments such as %2e%2e for "..". A malformed escape, such
			// as a trailing '%', throws, and the path is rejected.
			checked = URLDecoder.decode(checked, "UTF-8");
		}
		catch (Exception e)
		{
			return false;
		}
		// Backslashes count as separators, so ..\WEB-INF is split the same way as ../WEB-INF.
		checked = checked.replace('\\', '/');
		String[] segments = checked.split("/");
		for (int i = 0; i < segments.length; i++)
		{
			String segment = segments[i];
			// Path parameters after ';' are dropped, so "..;x=1" is still seen as "..".
			int paramStart = segment.indexOf(';');
			if (paramStart >= 0)
			{
				segment = segment.substring(0, paramStart);
			}
			// Trimming catches padded segments. For example, "+..+" decodes to " .. " and is then
			// seen as "..".
			segment = segment.trim();
			// WEB-INF and META-INF match in any letter case.
			if (segment.equals("..")
					|| segment.equalsIgnoreCase("WEB-INF")
					|| segment.equalsIgnoreCase("META-INF"))
			{
				return false;
			}
		}
		// Empty and single-dot segments pass the check.
		return true;
	}

}
