package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PayFlow Link Payment Processor
 */
public class PayflowLinkProcessor extends BasePaymentProcessor implements
		PaymentProcessor
{
	static Log log = LogFactory.getLog(PayflowLinkProcessor.class);

	/**
	 * Processes the payment request by posting it to Paypal Payflow Link and
	 * parsing the returned page.
	 * 
	 * @param parameters
	 * @return Map
	 * @throws Exception
	 */
	@Override
	public Map process(Map parameters) throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Processing payment.");
		}

		// init values to be returned to the calling program
		Map result = new HashMap();
		// Defaults are empty strings, so a missing order field is sent as an empty value rather
		// than null.
		String address = "";
		String city = "";
		String state = "";
		String zip = "";
		String country = "";
		String email = "";
		String nameToShip = "";
		String addressToShip = "";
		String cityToShip = "";
		String stateToShip = "";
		String zipToShip = "";
		String countryToShip = "";

		// get billing address fields
		if (getUser().getOrder().getAddress1() != null)
		{
			address = getUser().getOrder().getAddress1();
		}
		if (getUser().getOrder().getAddress2() != null)
		{
			// Address2 is appended after a space even when address1 was null, e.g. " Suite 5".
			address = address + " " + getUser().getOrder().getAddress2();
		}
		if (getUser().getOrder().getCity() != null)
		{
			city = getUser().getOrder().getCity();
		}
		if (getUser().getOrder().getState() != null)
		{
			state = getUser().getOrder().getState();
		}
		if (getUser().getOrder().getPostalCode() != null)
		{
			zip = getUser().getOrder().getPostalCode();
		}
		if (getUser().getOrder().getCountry() != null)
		{
			country = getUser().getOrder().getCountry();
		}
		if (getUser().getOrder().getEmail1() != null)
		{
			email = getUser().getOrder().getEmail1();
		}

		// get address to ship to
		if (getUser().getOrder().firstDelivery().getFirstName() != null)
		{
			nameToShip = getUser().getOrder().firstDelivery().getFirstName();
		}
		if (getUser().getOrder().firstDelivery().getLastName() != null)
		{
			nameToShip += (" " + getUser().getOrder().firstDelivery()
					.getLastName());
		}
		if (getUser().getOrder().firstDelivery().getAddress1() != null)
		{
			addressToShip = getUser().getOrder().firstDelivery().getAddress1();
		}
		if (getUser().getOrder().firstDelivery().getAddress2() != null)
		{
			addressToShip += (" " + getUser().getOrder().firstDelivery()
					.getAddress2());
		}
		if (getUser().getOrder().firstDelivery().getCity() != null)
		{
			cityToShip = getUser().getOrder().firstDelivery().getCity();
		}
		if (getUser().getOrder().firstDelivery().getState() != null)
		{
			stateToShip = getUser().getOrder().firstDelivery().getState();
		}
		if (getUser().getOrder().firstDelivery().getPostalCode() != null)
		{
			zipToShip = getUser().getOrder().firstDelivery().getPostalCode();
		}
		if (getUser().getOrder().firstDelivery().getCountry() != null)
		{
			countryToShip = getUser().getOrder().firstDelivery().getCountry();
		}

		// put all strings into nvp collection
		Map params = new HashMap();
		params.put("address", address);
		params.put("city", city);
		params.put("state", state);
		params.put("zip", zip);
		params.put("country", country);
		params.put("email", email);
		params.put("nameToShip", nameToShip);
		params.put("addressToShip", addressToShip);
		params.put("cityToShip", cityToShip);
		params.put("stateToShip", stateToShip);
		params.put("zipToShip", zipToShip);
		params.put("countryToShip", countryToShip);

		// put price info in nvp collection
		params.put("amount", getUser().getOrder().getTotal().toString());
		params.put("tax", getUser().getOrder().getTax().toString());
		params.put("shipamount", getUser().getOrder().getShipping().toString());

		// get exp date plus leave off first 2 of 4 digit year
		String creditCardExpirationYear = (String) parameters
				.get("creditCardExpirationYear");
		// Sends the expiry as month followed by the last two digits of the year, e.g. "07" +
		// "2027" gives "0727". The year must have at least 4 characters, or substring throws.
		params.put("expdate", (String) parameters.get("creditCardExpirationMonth")
				+ creditCardExpirationYear.substring(2, 4));
		params.put("name", (String) parameters.get("creditCardName")); // get
																		// name
																		// on
																		// card
		params.put("cardnum", (String) parameters.get("decryptedNumber")); // get
																			// number
		params.put("cvv2", (String) parameters.get("creditCardSecurityCode")); // get
																				// security
																				// code
		params.put("user1", (String) parameters.get("creditCardType")); // card
																		// type
																		// is
																		// sent
																		// as
																		// user1
																		// variable

		// payflow link specific settings
		params.put("login", getSettings().getValue("payflowLinkUserName"));
		params.put("type", getSettings().getValue("payflowLinkType"));
		params.put("partner", getSettings().getValue("payflowLinkPartner"));
		params.put("method", "CC");
		params.put("orderform", "false");
		params.put("showconfirm", "false");
		params.put("disablereceipt", "false");
		params.put("echodata", "true");
		
		params.put("description", (String) parameters.get("description"));
		params.put("comment1", (String) parameters.get("comment1"));
		params.put("comment2", (String) parameters.get("comment2"));
		params.put("invoice", (String) parameters.get("invoiceNumber"));
		params.put("ponum", (String) parameters.get("poNumber"));

		// prepare data for http posting
		String postData = prepareRequestData(params, true);

		// get url for payflowLink from the settings
		String urlString = getSettings().getValue("payflowLinkURL");

		// get back page via post code in super class
		String response = sendHTTPPost(urlString, postData, false);

		// Set up a map list to hold the parsed values of the response from
		// payflowLink.
		Map responseMap = new HashMap();
		// Define regular expression to find the values we want from the source
		// of the response page.
		String regEx = "value ?= ?\"([^\"]*)\"[^<>]*?\"(RESULT|RESPMSG|AVSDATA|AUTHCODE|PNREF)\"";
		// Captures a value attribute that comes before one of the five names, within the same tag.
		// When a name repeats, the later match overwrites the earlier one. Keys keep the case
		// found in the page, while the lookups below use upper case.
		Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);

		// Match our reg ex to the source.
		Matcher matcher = pattern.matcher(response);
		// Loop through the matching pattern and place them into the variables
		// so we can determine if there was a successful transaction.

		while (matcher.find())
		{
			String value = matcher.group(1);
			String key = matcher.group(2);
			if (log.isDebugEnabled())
			{
				log.debug("Key: " + key);
			}
			if (log.isDebugEnabled())
			{
				log.debug("Value: " + value);
			}
			// Use the name value pairs to hold the values after we extract
			// them.
			responseMap.put(key, value);
		}

		// we need to get the result field out of the responseMap so that
		// we can determine whether or not there was a successful transaction.
		String resultCode = (String) responseMap.get("RESULT");

		// No RESULT field was found, so the outcome is read from known phrases in the page text.
		if (resultCode == null)
		{
			// If there are no values at all then check the response string for
			// "Transaction declined", "Error Page" or "Entry Errors"
			// indicators. If they're not there then throw an exception.

			if (response.indexOf("Transaction declined") != -1)
			{
				// A decline page is reported as code "10000", with no message.
				result.put("resultCode", "10000");
				return result;
			}
			else if (response.indexOf("Error Page") != -1)
			{
				// The head is removed before the tags so that its text is not part of the message.
				// "." does not cross line breaks, so a head that spans lines stays in.
				String resultMessage = response.replaceAll("<head>.*?</head>",
						"");
				resultMessage = resultMessage.replaceAll("<.*?>", " ");
				result.put("resultMessage", resultMessage);
				return result;
			}
			else if (response.indexOf("Entry Errors") != -1)
			{
				String resultMessage = response.replaceAll("<head>.*?</head>",
						"");
				resultMessage = resultMessage.replaceAll("<.*?>", " ");
				result.put("resultMessage", "Data entry errors: "
						+ resultMessage);
				return result;
			}
			else
			{
				response = response.replaceAll("<head>.*?</head>", "");
				response = response.replaceAll("<.*?>", " ");
				// A page matching none of the phrases becomes an exception carrying the page text
				// with its tags stripped.
				throw new ApplicationException(response);
			}
		}
		else if (!resultCode.equals("0"))
		{
			// Any RESULT other than "0" goes back to the caller with the gateway's RESPMSG, and no
			// payment is stored.
			result.put("resultCode", resultCode);
			result.put("resultMessage", (String) responseMap.get("RESPMSG"));
			return result;
		}

		// Success- create a new payment and store it for payment history
		Payment payment = (Payment) getBusinessObjectFactory().createObject(
				"paymentImplementer");
		// Copies each parameter whose name matches a Payment property, including the card number.
		BeanUtils.copyProperties(payment, parameters);
		payment.setStatus("Received");
		payment.setAmount(getUser().getOrder().getTotal());
		payment.setCreated(formatDateTime(new Date()));
		payment.setProcessorClassName(this.getClass().getName());

		// set the credit card number display to include only the last 4 digits.
		String creditCardNumberDisplay = null;
		String decryptedNumber = payment.getDecryptedNumber();
		if (decryptedNumber != null)
		{
			// Masks all but the last 4 digits, e.g. "4111111111111111" becomes "XXXXXXXXXXXX1111".
			// A number shorter than 4 characters makes substring throw.
			creditCardNumberDisplay = "XXXXXXXXXXXX"
					+ decryptedNumber.substring(decryptedNumber.length() - 4,
							decryptedNumber.length());
			payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
		}

		// set custom values specific to this processor and returned by gateway
		payment.setValueFieldLabels(",,,RESULT,AVSDATA,AUTHCODE,PNREF,RESPMSG,");
		payment.setValue4((String) responseMap.get("RESULT"));
		payment.setValue5((String) responseMap.get("AVSDATA"));
		payment.setValue6((String) responseMap.get("AUTHCODE"));
		payment.setValue7((String) responseMap.get("PNREF"));
		payment.setValue8((String) responseMap.get("RESPMSG"));

		payment.setOrder(getUser().getOrder());

		// The set is created only when the order has none. LinkedHashSet keeps payments in the
		// order they were added.
		if (getUser().getOrder().getPayments() == null)
		{
			getUser().getOrder().setPayments(new LinkedHashSet());
		}
		getUser().getOrder().getPayments().add(payment);

		PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO(
				"paymentDAOImplementer");
		paymentDAO.setPayment(payment);
		// The payment is attached to the order before it is inserted.
		paymentDAO.insertPayment(false);

		// return to caller only a successful result code
		result.put("resultCode", "0");
		return result;
	}
}
