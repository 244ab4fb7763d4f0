package com.dalsara.commerce.businessobjects.payment;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This PayflowPro ACH payment processor will process checks using PayPal
 * PayflowPro NVP API.
 */
public class PayflowProACHProcessor extends BasePayPalNVPProcessor implements
		PaymentProcessor
{
	static Log log = LogFactory.getLog(PayflowProACHProcessor.class);

	/**
	 * Sends the bank account payment information to payflow pro as a sale.
	 * 
	 * @param parameters
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map process(Map parameters) throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Processing payment.");
		}
		// tender is used in payflow pro
		parameters.put("TENDER", "A");
		// Direct Payment
		parameters.put("TRXTYPE", "S");

		String response = makePayPalCall(parameters, "payflowPro");
		if (log.isInfoEnabled())
		{
			log.info("response: " + response);
		}
		Map responseMap = parseResponseData(response);
		Map result = new HashMap();

		String resultCode = (String) responseMap.get("RESULT");
		// A response without RESULT is reported as code "10000", with no message.
		if (resultCode == null)
		{
			result.put("resultCode", "10000");
			return result;
		}
		else if (!resultCode.equals("0"))
		{
			result.put("resultCode", resultCode);
			result.put("resultMessage", (String) responseMap.get("RESPMSG"));
			return result;

		}
		// Successful transaction, create a new payment and store it for payment
		// history
		processSuccessfulTransaction(parameters, responseMap);

		// return to caller only a successful result code
		result.put("resultCode", "0");
		return result;

	}

	/**
	 * Stores the bank account details and gateway response on the payment.
	 */
	@Override
	protected void setPaymentVariablesToPersist(Payment payment,
			Map parameters, Map responseMap)
	{
		// Set the custom variables specific to this processor and returned, if
		// needed.
		payment.setValueFieldLabels("ACCTTYPE, ABA, ACCTNUM, Description, RESULT, PNREF,RESPMSG");
		payment.setValue1((String) parameters.get("acctType"));
		payment.setValue2(maskNumber((String) parameters.get("ABARoutingNumber")));
		payment.setValue3(maskNumber((String) parameters.get("acctNumber")));
		// This is a fixed text, not a gateway value.
		payment.setValue4("Direct Payment from Bank Account");
		payment.setValue5((String) responseMap.get("RESULT"));
		payment.setValue6((String) responseMap.get("PNREF"));
		payment.setValue7((String) responseMap.get("RESPMSG"));

		// attach the payment to the order
		payment.setOrder(getUser().getOrder());

	}

	/**
	 * Returns the value with all but its last four characters replaced by '*'.
	 */
	private static String maskNumber(String value)
	{
		if (value == null)
		{
			return null;
		}
		int keep = value.length() > 4 ? 4 : 0;
		StringBuilder masked = new StringBuilder();
		for (int i = 0; i < value.length() - keep; i++)
		{
			masked.append('*');
		}
		masked.append(value.substring(value.length() - keep));
		return masked.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.payment.BasePayPalNVPProcessor
	 * #preparePaypalRequestAcutalPayload(java.util.Map, java.util.Map)
	 */
	@Override
	protected Map preparePaypalRequestAcutalPayload(Map params,
			Map parameters)
	{
		if (null == params)
		{
			params = new HashMap();
		}
		String firstname = "";
		String lastname = "";
		// get first name
		if (getUser().getOrder().getFirstName() != null)
		{
			firstname = getUser().getOrder().getFirstName();
		}
		// get last name
		if (getUser().getOrder().getLastName() != null)
		{
			// The last name keeps a leading space so that FIRSTNAME receives "First Last". When
			// the first name is missing, it receives " Last".
			lastname += (" " + getUser().getOrder().getLastName());

		}

		params.put("FIRSTNAME", firstname + lastname);
		params.put("ABA", (String) parameters.get("ABARoutingNumber"));
		params.put("ACCTTYPE", (String) parameters.get("acctType"));
		params.put("ACCT", (String) parameters.get("acctNumber"));
		params.put("AUTHTYPE", "WEB"); // Refers to how the e-check authorization
										// information was obtained.
		params.put("CHKNUM", (String) parameters.get("checkNum"));
		return params;
	}
}
