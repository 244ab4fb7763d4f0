/*
 * Holds and validates the parameters of a Paypoint payment callback; Struts fills each property
 * from the request parameter of the same name. validate always requires a transaction id. When the
 * paypointUseDigest setting is "1", it also requires the remote password and callback settings and
 * a hash parameter. It then rebuilds an MD5 digest from the request URI, "?", the query string
 * with the hash pair removed, and the password, and compares the result in lowercase hex with the
 * hash sent. Every failure adds a message to getErrors(), which is what validate returns.
 */
package com.dalsara.commerce.customer.payment.paypoint;

import com.dalsara.commerce.customer.core.BaseForm;

import java.security.MessageDigest;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Validate Paypoint.
 */
public class PaypointCallbackForm extends BaseForm {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 198407271841461241L;
	/**
	 * Create logger for logging.
	 */
	static Log log = LogFactory.getLog(PaypointCallbackForm.class);

	/**
	 * FormBean variables
	 */

	private String amount = null;
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}

	private String auth_code = null;
	public String getAuth_code() {
		return auth_code;
	}
	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	private String code = null;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	private String currency = null;
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	private String cv2avs = null;
	public String getCv2avs() {
		return cv2avs;
	}
	public void setCv2avs(String cv2avs) {
		this.cv2avs = cv2avs;
	}

	private String hash = null;
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}

	private String message = null;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	private String resp_code = null;
	public String getResp_code() {
		return resp_code;
	}
	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}

	private String test_status = null;
	public String getTest_status() {
		return test_status;
	}
	public void setTest_status(String test_status) {
		this.test_status = test_status;
	}

	private String trans_id = null;
	public String getTrans_id() {
		return trans_id;
	}
	public void setTrans_id(String trans_id) {
		this.trans_id = trans_id;
	}

	private String expiry = null;
	public String getExpiry() {
		return expiry;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	private String card_no = null;
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	private String customer = null;
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}

	/**
	 * Validate the properties that have been set from this HTTP request,
	 * and return an <code>ActionErrors</code> object that encapsulates any
	 * validation errors that have been found.  If no errors are found, return
	 * <code>null</code> or an <code>ActionErrors</code> object with no
	 * recorded error messages.
	 *
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// Always initialize properties when overriding validate
		initializeProperties(mapping, request);

		// Validate paypoint form
		boolean error = false;
		// A missing or empty transaction id sets the error flag, and because of that flag the
		// whole digest check below is skipped.
		if (getTrans_id() == null || getTrans_id().length() < 1) {
			error = true;
			String message =
				getMessage("payment", "payment.paypointTransIdRequired", null);
			getErrors().add(
				ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage("errors.required", message));
		}

		String paypointUseDigest =
			getSettings().getValue("paypointUseDigest");
		String paypointRemotePassword =
			getSettings().getValue("paypointRemotePassword");
		String paypointCallback =
			getSettings().getValue("paypointCallback");

		// The check runs only when the setting is exactly "1" and no earlier error was found. A
		// null setting, or any other value, skips the hash comparison entirely.
		if (paypointUseDigest != null
			&& paypointUseDigest.equals("1")
			&& !error) {
			// Only null is rejected here, so an empty password setting still passes and is
			// appended as nothing.
			if (paypointRemotePassword == null) {
				error = true;
				String message =
					getMessage(
						"payment",
						"payment.paypointRemotePasswordRequired",
						null);
				getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			}
			if (paypointCallback == null) {
				error = true;
				String message =
					getMessage("payment", "payment.paypointCallbackRequired", null);
				getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			}

			if (getHash() == null || getHash().length() < 1) {
				error = true;
				String message =
					getMessage("payment", "payment.paypointHashRequired", null);
				getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			}

			// Hashing runs only when every prerequisite above passed, so the digest input never
			// includes a null password and getHash() is never null below.
			if (!error) {

				try {

					String queryString = request.getQueryString();
					// With no query string, the input becomes the URI, then "?", then the
					// password.
					if (queryString == null)
						queryString = "";

					// Strips the received "hash=<value>" text so the hash is not part of the
					// string it is checked against. For example, URI /cb, query
					// trans_id=7&hash=abc and password pw give "/cb?trans_id=7&pw".
					String newQueryString = removeHash(queryString);
					String stringToDigest =
						request.getRequestURI()
						+ "?"
						+ newQueryString
						+ paypointRemotePassword;

					MessageDigest messageDigest =
						MessageDigest.getInstance("MD5");

					// The string is encoded as UTF-8 before hashing; an unsupported encoding or a
					// missing algorithm lands in the catch below.
					messageDigest.update(stringToDigest.getBytes("UTF-8"));

					byte[] hash = messageDigest.digest();

					// Make the md5 a string of hex characters
					StringBuffer hexString = new StringBuffer();
					final String HEX_DIGITS = "0123456789abcdef";
					for (int i = 0; i < hash.length; i++) {
						// Masking with 0xFF turns the signed byte into 0–255, and each byte then
						// gives two characters, high nibble first. For example, byte -1 becomes
						// 255, which gives "ff", so the 16 MD5 bytes produce 32 lowercase
						// characters.
						int b = hash[i] & 0xFF;
						hexString.append(HEX_DIGITS.charAt(b >>> 4)).append(
							HEX_DIGITS.charAt(b & 0xF));
					}

					// Convert the hexString to a String	
					String hashString = hexString.toString();

					// Do the hashes match?
					if (!getHash().equals(hashString)) {

						// This is reached when the case-sensitive comparison fails, so a hash sent
						// in uppercase hex is also rejected.
						String message =
							getMessage(
								"payment",
								"payment.paypointSecurityError",
								null);
						getErrors().add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("errors.detail", message));

					}

				} catch (Exception ex) {

					// Any exception raised while building the digest becomes a generic error
					// message, and the exception is logged at info level.
					String message =
						getMessage("payment", "payment.paypointUnknownError", null);
					getErrors().add(
						ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.detail", message));

					if (log.isInfoEnabled()) {
						log.info("Paypoint Exception: ", ex);
					}

				}

			} // END Not error check

		} // END digest check

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		// Errors are logged only when at least one was added; an empty collection is returned when
		// every check passed.
		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();

	}

	/**
	 * String.replace removes every occurrence of the literal "hash=<value>" text, not just the
	 * parameter itself. validate calls this only after the hash has been checked as non-empty.
	 */
	private String removeHash(String requestURL) {
		String removeFromQuery = "hash=" + getHash();
		String requestQuery = requestURL.replace(removeFromQuery, "");
		return requestQuery;
	}

}
