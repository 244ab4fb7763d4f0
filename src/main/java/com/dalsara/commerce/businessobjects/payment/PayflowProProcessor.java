package com.dalsara.commerce.businessobjects.payment;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PayPal PayFlowPro gateway processor using PayPal APIs.
 */
public class PayflowProProcessor extends BasePayPalNVPProcessor implements
		PaymentProcessor
{
	static Log log = LogFactory.getLog(PayflowProProcessor.class);

	/**
	 * Main process method to allow inherited implementers to override certain
	 * methods to work with processor specific APIs
	 * 
	 * @see com.dalsara.commerce.businessobjects.payment.PaymentProcessor#process(java.util.Map)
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
		// init values to be returned to the calling program
		Map result = new HashMap();

		// find the authorization level that applies to this order
		String transAuthLevel = getTransAuthLevel();
		if (log.isDebugEnabled())
		{
			log.debug("transAuthLevel: " + transAuthLevel);
		}
		String transactionType = getSettings().getValue(
				"payflowProType" + transAuthLevel);
		String trxtype = transactionType;
		// AA and AAS both start with an authorization
		if (transactionType.equals("AA") || transactionType.equals("AAS"))
		{
			trxtype = "A";
		}
		// Direct Payment
		parameters.put("TRXTYPE", trxtype);

		// tender is used in payflow pro
		parameters.put("TENDER", "C");

		String response = makePayPalCall(parameters, "payflowPro");

		if (log.isDebugEnabled())
		{
			log.debug("response: " + response);
		}

		Map responseMap = parseResponseData(response);
		String resultCode = (String) responseMap.get("RESULT");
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
		// Types other than AA and AAS skip the AVS/CVV2 check and count as authenticated.
		boolean authenticated = true;
		// for authorizations, check the AVS and CVV2 results against the
		// settings of the authorization level
		if (transactionType.equals("AA") || transactionType.equals("AAS"))
		{
			authenticated = isAuthenticated(transAuthLevel, responseMap);
		}

		if (authenticated == false)
		{
			// void the authorization just performed, which PayPal has already approved
			parameters.put("PNREF", (String) responseMap.get("PNREF"));
			parameters.put("TRXTYPE", "V");
			response = makePayPalCall(parameters, "payflowPro");
			if (log.isDebugEnabled())
			{
				log.debug("response: " + response);
			}
			// report which checks failed
			String avsAddr = (String) responseMap.get("AVSADDR");
			String avsZip = (String) responseMap.get("AVSZIP");
			String cvv2 = (String) responseMap.get("CVV2MATCH");
			if (avsAddr == null)
			{
				avsAddr = "X";
			}
			if (avsZip == null)
			{
				avsZip = "X";
			}
			if (cvv2 == null)
			{
				cvv2 = "X";
			}
			result.put("resultCode", "10001");
			// The codes are 10001 when neither check passed, 10002 when only CVV2 matched, and
			// 10003 when only both AVS fields matched. When both pass but the combination is still
			// not accepted, the code stays 10001.
			if ((avsAddr.equals("Y") && avsZip.equals("Y")) || cvv2.equals("Y"))
			{
				if ((!(avsAddr.equals("Y") && avsZip.equals("Y")))
						&& (cvv2.equals("Y")))
				{
					result.put("resultCode", "10002");
				}
				else if ((avsAddr.equals("Y") && avsZip.equals("Y"))
						&& (!(cvv2.equals("Y"))))
				{
					result.put("resultCode", "10003");
				}
			}
			else
			{
				result.put("resultCode", "10001");
			}
			return result;
		}

		else if (transactionType.equals("AAS"))
		{
			// capture the authorization just performed with a delayed capture
			parameters.put("PNREF", (String) responseMap.get("PNREF"));
			parameters.put("TRXTYPE", "D");
			response = makePayPalCall(parameters, "payflowPro");
			if (log.isDebugEnabled())
			{
				log.debug("response: " + response);
			}
			responseMap = parseResponseData(response);
			resultCode = (String) responseMap.get("RESULT");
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
		}
		// The configured type, such as "AAS", is stored rather than the TRXTYPE that was sent, and
		// it becomes value5.
		responseMap.put("transactionType", transactionType);
		// Successful transaction, create a new payment and store it for payment
		// history
		processSuccessfulTransaction(parameters, responseMap);

		// return to caller only a successful result code
		result.put("resultCode", "0");
		return result;

	}

	/**
	 * Returns the first authorization level (1-3) that matches this user and
	 * order, or an empty string if none does.
	 * 
	 * @return
	 */
	public String getTransAuthLevel() throws Exception
	{
		// place the level settings into java vars.
		String cust1 = getSettings().getValue("payflowProCust1");
		String cust2 = getSettings().getValue("payflowProCust2");
		String cust3 = getSettings().getValue("payflowProCust3");
		String floor1 = getSettings().getValue("payflowProFloor1");
		String floor2 = getSettings().getValue("payflowProFloor2");
		String floor3 = getSettings().getValue("payflowProFloor3");
		String ceiling1 = getSettings().getValue("payflowProCeiling1");
		String ceiling2 = getSettings().getValue("payflowProCeiling2");
		String ceiling3 = getSettings().getValue("payflowProCeiling3");
		String countries1 = getSettings().getValue("payflowProCountries1");
		String countries2 = getSettings().getValue("payflowProCountries2");
		String countries3 = getSettings().getValue("payflowProCountries3");

		// check levels 1-3 in order
		if (levelMatchFound(cust1, floor1, ceiling1, countries1))
		{
			return "1";
		}
		else if (levelMatchFound(cust2, floor2, ceiling2, countries2))
		{
			return "2";
		}
		else if (levelMatchFound(cust3, floor3, ceiling3, countries3))
		{
			return "3";
		}
		return "";
	}

	/**
	 * Check the desired level for this user to see if that info is set for this
	 * level of the authorization.
	 * 
	 * @param cust customer status to be matched.
	 * @param floor
	 * @param ceiling
	 * @param countries
	 * @return
	 */
	public boolean levelMatchFound(String cust, String floor, String ceiling,
			String countries)
	{
		// With the user, check to see if the customer status, total amount, and
		// ship to countries match the transaction.
		if (getUser().getCustomer() != null
				&& (getUser().getCustomer().getStatus() != null)
				&& (getUser().getCustomer().getStatus().equals((cust))))
		{
			return true;
		}
		try
		{
			// When either bound fails to parse, the amount test is skipped. Both bounds are
			// exclusive, and a ceiling of 0 means no upper limit. For example, with floor 100 and
			// ceiling 0, a total of 100 does not match, while 100.01 does.
			double floorDouble = Double.parseDouble((floor));
			double ceilingDouble = Double.parseDouble((ceiling));
			if (getUser().getOrder().getTotal() > floorDouble
					&& ((getUser().getOrder().getTotal() < ceilingDouble) || ceilingDouble == 0))
			{
				return true;
			}
		}
		catch (NumberFormatException e)
		{
			log.debug("Number Parsing Error", e);
		}

		// This is a substring test, e.g. "US,CA" matches "US". It also matches any country code
		// that occurs anywhere inside the list text.
		if ((getUser().getOrder().firstDelivery().getCountry() != null)
				&& (countries.indexOf(getUser().getOrder().firstDelivery()
						.getCountry()) != -1))
		{
			return true;
		}
		return false;
	}

	/**
	 * Prepares nvp collection for posting to PayPal PayflowPro API
	 * 
	 * @param params
	 * @param parameters
	 * @return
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
		String address = "";
		String city = "";
		String companyname = "";
		String state = "";
		String zip = "";
		String country = "";
		String email = "";
		String shiptofirstname = "";
		String shiptolastname = "";
		String nameToShip = "";
		String addressToShip = "";
		String cityToShip = "";
		String stateToShip = "";
		String zipToShip = "";

		// get first name
		if (getUser().getOrder().getFirstName() != null)
		{
			firstname = getUser().getOrder().getFirstName();
		}
		// get last name
		if (getUser().getOrder().getLastName() != null)
		{
			lastname = getUser().getOrder().getLastName();

		}
		// get billing address fields
		if (getUser().getOrder().getAddress1() != null)
		{
			address = getUser().getOrder().getAddress1();
		}

		if (getUser().getOrder().getAddress2() != null)
		{
			address += (" " + getUser().getOrder().getAddress2());
		}
		if (getUser().getOrder().getCity() != null)
		{
			city = getUser().getOrder().getCity();
		}
		if (getUser().getOrder().getOrganization() != null)
		{
			companyname = getUser().getOrder().getOrganization();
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

		// get shipping address fields
		if (getUser().getOrder().firstDelivery().getFirstName() != null)
		{
			shiptofirstname = getUser().getOrder().firstDelivery()
					.getFirstName();
		}
		if (getUser().getOrder().firstDelivery().getLastName() != null)
		{
			shiptolastname = getUser().getOrder().firstDelivery().getLastName();
		}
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
		params.put("TAXAMT", getUser().getOrder().getTax().toString());
		params.put("FREIGHTAMT", getUser().getOrder().getShipping().toString());
		params.put("NAME", (String) parameters.get("creditCardName")); // name
																		// on
																		// card
		params.put("ACCT", (String) parameters.get("decryptedNumber")); // get
																		// number
		params.put("CVV2", (String) parameters.get("creditCardSecurityCode")); // get
																				// security
																				// code
		// get exp date plus leave off first 2 of 4 digit year
		String creditCardExpirationYear = (String) parameters
				.get("creditCardExpirationYear");
		params.put("EXPDATE", (String) parameters.get("creditCardExpirationMonth")
				+ creditCardExpirationYear.substring(2, 4));

		params.put("FIRSTNAME", firstname);
		params.put("LASTNAME", lastname);
		params.put("COMPANYNAME", companyname);
		params.put("STREET", address);
		params.put("CITY", city);
		params.put("STATE", state);
		params.put("ZIP", zip);
		params.put("COUNTRY", country);
		params.put("EMAIL", email);
		params.put("SHIPTOFIRSTNAME", shiptofirstname);
		params.put("SHIPTOLASTNAME", shiptolastname);
		params.put("SHIPTOSTREET", addressToShip);
		params.put("SHIPTOCITY", cityToShip);
		params.put("SHIPTOSTATE", stateToShip);
		params.put("SHIPTOZIP", zipToShip);
		params.put("CUSTREF", (String) parameters.get("custRef"));
		params.put("CUSTCODE", (String) parameters.get("customerCode"));
		return params;
	}

	/**
	 * Checks result against required authentication codes to see if
	 * transaction is authenticated
	 * 
	 * @param transAuthLevel
	 * @param responseMap
	 * @return
	 * @throws Exception
	 */
	public boolean isAuthenticated(String transAuthLevel, Map responseMap)
			throws Exception
	{
		// build the AVS address, AVS zip and CVV2 result string
		String cvv2 = (String) responseMap.get("CVV2MATCH");
		if (cvv2 == null)
		{
			cvv2 = "X";
		}
		// Joins the AVS address, AVS zip and CVV2 results into one key, e.g. "Y" + "N" + "X" gives
		// "YNX". A missing AVS value is joined as "null". The key is accepted when it appears
		// anywhere in the level's setting.
		String streetZipCsc = (String) responseMap.get("AVSADDR")
				+ (String) responseMap.get("AVSZIP") + cvv2;

		// accepted result combinations for this level
		String authMatches = getSettings().getValue("payflowProAuth"
				+ transAuthLevel);
		if (authMatches.indexOf(streetZipCsc) != -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Stores the masked card number and gateway response on the payment.
	 */
	@Override
	protected void setPaymentVariablesToPersist(Payment payment,
			Map parameters, Map responseMap)
	{
		// set the credit card number display to include only the last 4 digits.
		String creditCardNumberDisplay = null;
		String decryptedNumber = payment.getDecryptedNumber();
		if (decryptedNumber != null)
		{
			// Masks all but the last 4 digits. A number shorter than 4 characters makes substring
			// throw.
			creditCardNumberDisplay = "XXXXXXXXXXXX"
					+ decryptedNumber.substring(decryptedNumber.length() - 4,
							decryptedNumber.length());
			payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
		}

		// set custom values specific to this processor and returned by gateway
		payment.setValueFieldLabels("AVSADDR,AVSZIP,CVV2MATCH,RESULT, TRXTYPE,AUTHCODE,PNREF,RESPMSG,");
		payment.setValue1((String) responseMap.get("AVSADDR"));
		payment.setValue2((String) responseMap.get("AVSZIP"));
		payment.setValue3((String) responseMap.get("CVV2MATCH"));
		payment.setValue4((String) responseMap.get("RESULT"));
		payment.setValue5((String) responseMap.get("transactionType"));
		payment.setValue6((String) responseMap.get("AUTHCODE"));
		payment.setValue7((String) responseMap.get("PNREF"));
		payment.setValue8((String) responseMap.get("RESPMSG"));
	}
}
