/*
 * Talks to Authorize.Net customer profiles through the anet SDK and hands results back in the
 * AuthNet.Rebill types and AuthorizeNetCIMResult classes the callers use. Each gateway call builds
 * an SDK request through req, executes it with the matching controller via run, and converts the
 * reply with fill, which copies the messages and sets the error flag. Calls that must get a reply
 * go through answer, which throws SocketException when none comes; the rest return a flagged
 * result or null. Addresses are converted both ways between the SDK and Rebill types.
 */
package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.MessagesTypeMessage;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.customer.order.BillingAddressForm;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.payment.PaymentGatewayDAO;

import java.math.BigDecimal;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.authorize.api.contract.v1.*;
import net.authorize.api.controller.*;
import net.authorize.api.controller.base.ApiOperationBase;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Authorize.Net customer profiles (CIM) through the anet SDK; the answers are turned into the
 * AuthNet.Rebill types the callers use. Credentials and environment come from the API processor.
 */
public class BasicAuthorizeNetCIMProcessor extends AuthorizeNetAPIProcessor implements AuthorizeNetCIMProcessor {

	static Log log = LogFactory.getLog(BasicAuthorizeNetCIMProcessor.class);

	/**
	 * Sets the environment and merchant credentials as class-wide values on ApiOperationBase,
	 * shared by every request in the JVM, then sets the credentials on the request itself too, and
	 * returns the request so callers can build it inline; every gateway call here starts with it.
	 */
	private <T extends ANetApiRequest> T req(T r) {
		ApiOperationBase.setEnvironment(configureEnvironment(null));
		ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(null));
		r.setMerchantAuthentication(configureMerchantAuthentication(null));
		return r;
	}

	/** Runs the call; the answer, the gateway's error answer, or null when nothing came back. */
	private ANetApiResponse run(ApiOperationBase<?, ?> c) {
		c.execute();
		return c.getApiResponse() != null ? c.getApiResponse() : c.getErrorResponse();
	}

	/** True when the gateway gave no answer: nothing, or the SDK's own error named after the exception. */
	private static boolean noAnswer(ANetApiResponse a) {
		// The && chain binds tighter than ||, so a null reply is true, and otherwise the first
		// message code must end in Exception: "NullPointerException" gives true, "E00039" gives
		// false, and null messages or an empty message list give false. A null code becomes
		// "null", also false.
		return a == null || a.getMessages() != null && !a.getMessages().getMessage().isEmpty()
				&& String.valueOf(a.getMessages().getMessage().get(0).getCode()).endsWith("Exception");
	}

	private ANetApiResponse answer(ApiOperationBase<?, ?> c) throws SocketException {
		ANetApiResponse a = run(c);
		if (noAnswer(a)) {
			// Callers on this path see a missing reply as an exception carrying the SDK's own text
			// rather than as a result with its error flag set.
			throw new SocketException(a == null ? "No answer from the payment gateway." : a.getMessages().getMessage().get(0).getText());
		}
		return a;
	}

	/**
	 * Turns the SDK messages into the Rebill message list the result types hold. A missing reply
	 * becomes one message with an empty code, since the text is the SDK's own and has no gateway
	 * code; otherwise each gateway message is copied in order.
	 */
	private <R extends AuthorizeNetCIMResult> R fill(R res, ANetApiResponse r) {
		List<MessagesTypeMessage> list = new ArrayList<MessagesTypeMessage>();
		if (noAnswer(r)) {
			MessagesTypeMessage m = new MessagesTypeMessage();
			m.setCode("");
			m.setText(r == null ? "No answer from the payment gateway." : r.getMessages().getMessage().get(0).getText());
			list.add(m);
		} else if (r.getMessages() != null) {
			for (MessagesType.Message x : r.getMessages().getMessage()) {
				MessagesTypeMessage m = new MessagesTypeMessage();
				m.setCode(x.getCode());
				m.setText(x.getText());
				list.add(m);
			}
		}
		// The error flag is true when the reply or its messages are null or the result code is
		// anything but OK; a reply with result ERROR and one E00040 message gives a one-entry list
		// and error true.
		res.initialize(list, r == null || r.getMessages() == null || r.getMessages().getResultCode() != MessageTypeEnum.OK);
		return res;
	}

	/**
	 * Turns gateway ID text into a long, with 0 for anything that does not parse: "123" gives 123,
	 * while null, blank, "abc" or a value beyond long range give 0, which the callers treat as no
	 * ID.
	 */
	private static long id(String s) {
		try { return Long.parseLong(s); } catch (Exception e) { return 0; }
	}

	/**
	 * Null-safe trimmed text: "  12 " gives "12", and blank text or null gives null, so optional
	 * fields are set to null rather than to empty strings.
	 */
	private static String s(Object o) {
		return o == null ? null : StringUtils.trimToNull(o.toString());
	}

	public void initialize() { }

	public AuthorizeNetCIMResult deleteCustomerProfile(long profileID) {
		DeleteCustomerProfileRequest r = req(new DeleteCustomerProfileRequest());
		r.setCustomerProfileId(Long.toString(profileID));
		return fill(new AuthorizeNetCIMResult(), run(new DeleteCustomerProfileController(r)));
	}

	public AuthorizeNetCIMResultGetProfile getCustomerProfile(long profileID) {
		GetCustomerProfileRequest r = req(new GetCustomerProfileRequest());
		r.setCustomerProfileId(Long.toString(profileID));
		r.setUnmaskExpirationDate(Boolean.TRUE);
		ANetApiResponse a = run(new GetCustomerProfileController(r));
		AuthorizeNetCIMResultGetProfile res = fill(new AuthorizeNetCIMResultGetProfile(), a);
		if (a instanceof GetCustomerProfileResponse && ((GetCustomerProfileResponse) a).getProfile() != null) {
			net.authorize.api.contract.v1.CustomerProfileMaskedType p = ((GetCustomerProfileResponse) a).getProfile();
			AuthNet.Rebill.CustomerProfileMaskedType q = new AuthNet.Rebill.CustomerProfileMaskedType();
			q.setCustomerProfileId(id(p.getCustomerProfileId()));
			q.setMerchantCustomerId(p.getMerchantCustomerId());
			q.setDescription(p.getDescription());
			q.setPaymentProfiles(new AuthNet.Rebill.ArrayOfCustomerPaymentProfileMaskedType());
			for (net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType pp : p.getPaymentProfiles()) {
				AuthNet.Rebill.CustomerPaymentProfileMaskedType m = new AuthNet.Rebill.CustomerPaymentProfileMaskedType();
				m.setCustomerPaymentProfileId(id(pp.getCustomerPaymentProfileId()));
				m.setBillTo(address(pp.getBillTo()));
				if (pp.getPayment() != null && pp.getPayment().getCreditCard() != null) {
					AuthNet.Rebill.CreditCardMaskedType c = new AuthNet.Rebill.CreditCardMaskedType();
					c.setCardNumber(pp.getPayment().getCreditCard().getCardNumber());
					c.setExpirationDate(pp.getPayment().getCreditCard().getExpirationDate());
					m.setPayment(new AuthNet.Rebill.PaymentMaskedType());
					m.getPayment().setCreditCard(c);
				}
				q.getPaymentProfiles().getCustomerPaymentProfileMaskedType().add(m);
			}
			res.initialize(null, res.getError(), q);
		}
		return res;
	}

	/**
	 * Converts an SDK address to the Rebill type field by field, fax included, with no trimming;
	 * null gives null. The overload below does the reverse.
	 */
	private static AuthNet.Rebill.CustomerAddressType address(net.authorize.api.contract.v1.CustomerAddressType a) {
		if (a == null) return null;
		AuthNet.Rebill.CustomerAddressType b = new AuthNet.Rebill.CustomerAddressType();
		b.setFirstName(a.getFirstName()); b.setLastName(a.getLastName()); b.setCompany(a.getCompany());
		b.setAddress(a.getAddress()); b.setCity(a.getCity()); b.setState(a.getState()); b.setZip(a.getZip());
		b.setCountry(a.getCountry()); b.setPhoneNumber(a.getPhoneNumber()); b.setFaxNumber(a.getFaxNumber());
		return b;
	}

	private static net.authorize.api.contract.v1.CustomerAddressType address(AuthNet.Rebill.CustomerAddressType a) {
		if (a == null) return null;
		net.authorize.api.contract.v1.CustomerAddressType b = new net.authorize.api.contract.v1.CustomerAddressType();
		b.setFirstName(a.getFirstName()); b.setLastName(a.getLastName()); b.setCompany(a.getCompany());
		b.setAddress(a.getAddress()); b.setCity(a.getCity()); b.setState(a.getState()); b.setZip(a.getZip());
		b.setCountry(a.getCountry()); b.setPhoneNumber(a.getPhoneNumber()); b.setFaxNumber(a.getFaxNumber());
		return b;
	}

	/**
	 * Shared by both createCustomerProfile overloads. Email and description are trimmed to empty,
	 * never null, while the merchant ID goes as given. Returned profile, payment-profile and
	 * shipping-address IDs are parsed with id, so unparsable ones appear as 0.
	 */
	private AuthorizeNetCIMResultCreateProfile createProfile(String merchantId, String email, String description) throws Exception {
		CreateCustomerProfileRequest r = req(new CreateCustomerProfileRequest());
		CustomerProfileType p = new CustomerProfileType();
		p.setMerchantCustomerId(merchantId);
		p.setEmail(StringUtils.trimToEmpty(email));
		p.setDescription(StringUtils.trimToEmpty(description));
		r.setProfile(p);
		ANetApiResponse a = answer(new CreateCustomerProfileController(r));
		AuthorizeNetCIMResultCreateProfile res = fill(new AuthorizeNetCIMResultCreateProfile(), a);
		if (a instanceof CreateCustomerProfileResponse) {
			CreateCustomerProfileResponse c = (CreateCustomerProfileResponse) a;
			res.setProfileID(id(c.getCustomerProfileId()));
			if (c.getCustomerPaymentProfileIdList() != null) {
				for (String i : c.getCustomerPaymentProfileIdList().getNumericString()) res.getPaymentProfileIDs().add(id(i));
			}
			if (c.getCustomerShippingAddressIdList() != null) {
				for (String i : c.getCustomerShippingAddressIdList().getNumericString()) res.getShippingAddressIDs().add(id(i));
			}
		}
		return res;
	}

	public AuthorizeNetCIMResultCreateProfile createCustomerProfile(Customer customer, Collection<Order> orderHistory, Order order) throws Exception {
		// Merchant ID is "c-" plus the customer ID, so customer 1057 gives "c-1057", with the
		// first email and the user name as description.
		return createProfile("c-" + customer.getCustomerID(), customer.getEmail1(), customer.getUserName());
	}

	public AuthorizeNetCIMResultCreateProfile createCustomerProfile(Order order) throws Exception {
		// Order-based profiles use "o-" plus the order ID, so order 88 gives "o-88", with the
		// billing email and the authorizeNetCIMDescription setting as description.
		return createProfile("o-" + order.getOrderID(), order.getBillingEmail1(), getSettings().getValue("authorizeNetCIMDescription"));
	}

	/**
	 * Builds the billing-prefixed map that paymentProfile and buildCustomerAddressType read. With
	 * no Address2, expiry month or year, or security-code entries, the address is Address1 alone,
	 * the expiry comes from creditCardDate, and no card code is set.
	 */
	private Map<String, Object> fields(Payment payment, Order order) {
		Map<String, Object> f = new HashMap<String, Object>();
		f.put("billingFirstName", order.getBillingFirstName());
		f.put("billingLastName", order.getBillingLastName());
		f.put("billingOrganization", order.getBillingOrganization());
		f.put("billingAddress1", order.getBillingAddress1());
		f.put("billingCity", order.getBillingCity());
		f.put("billingState", order.getBillingState());
		f.put("billingPostalCode", order.getBillingPostalCode());
		f.put("billingCountry", order.getBillingCountry());
		f.put("billingPhone1", order.getBillingPhone1());
		f.put("decryptedNumber", payment.getDecryptedNumber());
		f.put("creditCardDate", payment.getCreditCardDate());
		return f;
	}

	/**
	 * Fills the given profile and returns that same object, which lets the update path pass a
	 * CustomerPaymentProfileExType and cast it back. With both month and year present the expiry
	 * is the year, a hyphen and the month padded to two digits, so month "3" becomes "03";
	 * otherwise creditCardDate is used.
	 */
	private CustomerPaymentProfileType paymentProfile(CustomerPaymentProfileType p, Map f) throws Exception {
		CreditCardType c = new CreditCardType();
		c.setCardNumber(s(f.get("decryptedNumber")));
		String month = s(f.get("creditCardExpirationMonth")), year = s(f.get("creditCardExpirationYear"));
		c.setExpirationDate(month != null && year != null ? year + "-" + StringUtils.leftPad(month, 2, '0') : s(f.get("creditCardDate")));
		c.setCardCode(s(f.get("creditCardSecurityCode")));
		PaymentType pt = new PaymentType();
		pt.setCreditCard(c);
		p.setPayment(pt);
		p.setBillTo(address(buildCustomerAddressType(f, true)));
		p.setCustomerType(CustomerTypeEnum.INDIVIDUAL);
		return p;
	}

	public AuthorizeNetCIMResult createCustomerPaymentProfile(long customerProfileId, Payment payment, Order order) throws Exception {
		return createCustomerPaymentProfile(customerProfileId, fields(payment, order), false);
	}

	public AuthorizeNetCIMResult createCustomerPaymentProfile(long customerProfileId, Map paymentFields, boolean validate) throws Exception {
		CreateCustomerPaymentProfileRequest r = req(new CreateCustomerPaymentProfileRequest());
		r.setCustomerProfileId(Long.toString(customerProfileId));
		r.setPaymentProfile(paymentProfile(new CustomerPaymentProfileType(), paymentFields));
		// validate picks live validation or none; the Payment and Order overload above always
		// passes false.
		r.setValidationMode(validate ? ValidationModeEnum.LIVE_MODE : ValidationModeEnum.NONE);
		ANetApiResponse a = answer(new CreateCustomerPaymentProfileController(r));
		AuthorizeNetCIMResult res = fill(new AuthorizeNetCIMResult(), a);
		res.setProfileID(customerProfileId);
		if (a instanceof CreateCustomerPaymentProfileResponse) {
			res.setPaymentProfileID(id(((CreateCustomerPaymentProfileResponse) a).getCustomerPaymentProfileId()));
			res.setValidationDirectResponse(((CreateCustomerPaymentProfileResponse) a).getValidationDirectResponse());
		}
		return res;
	}

	/**
	 * Shared by both updateCustomerPaymentProfile overloads; the result's payment-profile ID is
	 * parsed back from the request, so it is set even when the gateway rejects the update.
	 */
	private AuthorizeNetCIMResult update(long customerProfileId, CustomerPaymentProfileExType p) throws SocketException {
		UpdateCustomerPaymentProfileRequest r = req(new UpdateCustomerPaymentProfileRequest());
		r.setCustomerProfileId(Long.toString(customerProfileId));
		r.setPaymentProfile(p);
		AuthorizeNetCIMResult res = fill(new AuthorizeNetCIMResult(), answer(new UpdateCustomerPaymentProfileController(r)));
		res.setProfileID(customerProfileId);
		res.setPaymentProfileID(id(p.getCustomerPaymentProfileId()));
		return res;
	}

	public AuthorizeNetCIMResult updateCustomerPaymentProfile(long customerProfileId, long paymentProfileId, Payment payment, Order order) throws Exception {
		CustomerPaymentProfileExType p = (CustomerPaymentProfileExType) paymentProfile(new CustomerPaymentProfileExType(), fields(payment, order));
		p.setCustomerPaymentProfileId(Long.toString(paymentProfileId));
		return update(customerProfileId, p);
	}

	/**
	 * Rebuilds an SDK profile from a Rebill masked profile, such as one from getCustomerProfile:
	 * address, card number and expiry are sent as held, and no customer type or card code is set.
	 */
	public AuthorizeNetCIMResult updateCustomerPaymentProfile(long customerProfileID, AuthNet.Rebill.CustomerPaymentProfileMaskedType cppmt) throws Exception {
		CustomerPaymentProfileExType p = new CustomerPaymentProfileExType();
		p.setCustomerPaymentProfileId(Long.toString(cppmt.getCustomerPaymentProfileId()));
		p.setBillTo(address(cppmt.getBillTo()));
		if (cppmt.getPayment() != null && cppmt.getPayment().getCreditCard() != null) {
			CreditCardType c = new CreditCardType();
			c.setCardNumber(cppmt.getPayment().getCreditCard().getCardNumber());
			c.setExpirationDate(cppmt.getPayment().getCreditCard().getExpirationDate());
			p.setPayment(new PaymentType());
			p.getPayment().setCreditCard(c);
		}
		return update(customerProfileID, p);
	}

	public AuthorizeNetCIMResult deleteCustomerPaymentProfile(long CustomerProfileID, long CustomerPaymentProfileID) {
		DeleteCustomerPaymentProfileRequest r = req(new DeleteCustomerPaymentProfileRequest());
		r.setCustomerProfileId(Long.toString(CustomerProfileID));
		r.setCustomerPaymentProfileId(Long.toString(CustomerPaymentProfileID));
		// The IDs passed in are copied to the result whether or not the delete succeeded.
		AuthorizeNetCIMResult res = fill(new AuthorizeNetCIMResult(), run(new DeleteCustomerPaymentProfileController(r)));
		res.setProfileID(CustomerProfileID);
		res.setPaymentProfileID(CustomerPaymentProfileID);
		return res;
	}

	public List<Object[]> loadCustomersWithNoCIMProfileByDate(String startDate, String endDate) throws Exception {
		// The CIM-less customer and payment lookups each fetch their DAO from the factory by name
		// on every call and return its answer unchanged.
		return ((CustomerGatewayDAO) getDaoFactory().createDAO("customerGatewayDAOImplementer")).loadCustomersWithNoCIMProfileByDate(startDate, endDate);
	}

	public Collection<Customer> loadCustomersWithNoCIMProfileByDate(String date) throws Exception {
		return ((CustomerGatewayDAO) getDaoFactory().createDAO("customerGatewayDAOImplementer")).loadCustomersWithNoCIMProfileByDate(date);
	}

	public List<Object[]> loadPaymentsWithNoProfileByDate(String startDate, String endDate) throws Exception {
		return ((PaymentGatewayDAO) getDaoFactory().createDAO("paymentGatewayDAOImplementer")).loadPaymentsWithNoProfileByDate(startDate, endDate);
	}

	public Collection<Payment> loadPaymentsWithNoCIMProfileByDate(String date) throws Exception {
		return ((PaymentGatewayDAO) getDaoFactory().createDAO("paymentGatewayDAOImplementer")).loadPaymentsWithNoCIMProfileByDate(date);
	}

	public Map<String, String> getHostedProfilePage(Long customerProfileId) throws Exception {
		return getHostedProfilePage(customerProfileId, null);
	}

	/** Null when the gateway gave no answer; else xmlResultCode, xmlMessageCode, xmlMessageText and token. */
	public Map<String, String> getHostedProfilePage(Long customerProfileId, String iframeCommUrl) throws Exception {
		GetHostedProfilePageRequest r = req(new GetHostedProfilePageRequest());
		r.setCustomerProfileId(customerProfileId.toString());
		// The communicator setting is sent only for non-blank text containing a slash; a value
		// such as "none" is ignored.
		if (StringUtils.isNotBlank(iframeCommUrl) && iframeCommUrl.contains("/")) {
			SettingType st = new SettingType();
			st.setSettingName("hostedProfileIFrameCommunicatorUrl");
			st.setSettingValue(iframeCommUrl);
			r.setHostedProfileSettings(new ArrayOfSetting());
			r.getHostedProfileSettings().getSetting().add(st);
		}
		ANetApiResponse a = run(new GetHostedProfilePageController(r));
		if (noAnswer(a)) return null;
		Map<String, String> m = messageMap(a);
		m.put("token", a instanceof GetHostedProfilePageResponse ? ((GetHostedProfilePageResponse) a).getToken() : null);
		return m;
	}

	/**
	 * Reads only the first message; null messages give an empty map, and an empty message list
	 * sets only xmlResultCode.
	 */
	private static Map<String, String> messageMap(ANetApiResponse a) {
		Map<String, String> m = new HashMap<String, String>();
		if (a.getMessages() != null) {
			m.put("xmlResultCode", a.getMessages().getResultCode() == null ? null : a.getMessages().getResultCode().value());
			if (!a.getMessages().getMessage().isEmpty()) {
				m.put("xmlMessageCode", a.getMessages().getMessage().get(0).getCode());
				m.put("xmlMessageText", a.getMessages().getMessage().get(0).getText());
			}
		}
		return m;
	}

	public Map<String, String> validatePaymentMethod(Map<String, String> fields) throws Exception {
		ValidateCustomerPaymentProfileRequest r = req(new ValidateCustomerPaymentProfileRequest());
		// Profile IDs and card code are read from the map as given, without trimming; validation
		// is always live.
		r.setCustomerProfileId(fields.get("customerProfileId"));
		r.setCustomerPaymentProfileId(fields.get("customerPaymentProfileId"));
		r.setCardCode(fields.get("cardCode"));
		r.setValidationMode(ValidationModeEnum.LIVE_MODE);
		ANetApiResponse a = run(new ValidateCustomerPaymentProfileController(r));
		if (noAnswer(a)) return null;
		Map<String, String> m = messageMap(a);
		if (a instanceof ValidateCustomerPaymentProfileResponse) m.put("directResponse", ((ValidateCustomerPaymentProfileResponse) a).getDirectResponse());
		return m;
	}

	public void copyPaymentPaymentProfileToAddressForm(AuthorizeNetCIMPaymentProfileMin paymentProfile, BillingAddressForm form) {
		AuthorizeNetCIMAddress a = paymentProfile.getAddress();
		// A profile with no address leaves the form untouched; otherwise nine billing fields are
		// overwritten, and Address2 is never set here.
		if (a == null) return;
		form.setBillingFirstName(a.getFirstName());
		form.setBillingLastName(a.getLastName());
		form.setBillingOrganization(a.getCompany());
		form.setBillingAddress1(a.getAddress());
		form.setBillingCity(a.getCity());
		form.setBillingState(a.getState());
		form.setBillingPostalCode(a.getZip());
		form.setBillingCountry(a.getCountry());
		form.setBillingPhone1(a.getPhoneNumber());
	}

	/**
	 * Reads prefixed keys, billing when useNewBillingAddress is true, else delivery; every value
	 * is trimmed with blanks becoming null.
	 */
	public AuthNet.Rebill.CustomerAddressType buildCustomerAddressType(Map fields, boolean useNewBillingAddress) throws Exception {
		String p = useNewBillingAddress ? "billing" : "delivery";
		AuthNet.Rebill.CustomerAddressType b = new AuthNet.Rebill.CustomerAddressType();
		b.setFirstName(s(fields.get(p + "FirstName")));
		b.setLastName(s(fields.get(p + "LastName")));
		b.setCompany(s(fields.get(p + "Organization")));
		String a2 = s(fields.get(p + "Address2"));
		// Address1 and Address2 are joined with one space: " A " and "B" give "A B", a missing
		// Address1 with "B" gives " B", and both missing give an empty string rather than null.
		b.setAddress(StringUtils.trimToEmpty(s(fields.get(p + "Address1"))) + (a2 == null ? "" : " " + a2));
		b.setCity(s(fields.get(p + "City")));
		b.setState(s(fields.get(p + "State")));
		b.setZip(s(fields.get(p + "PostalCode")));
		b.setCountry(s(fields.get(p + "Country")));
		b.setPhoneNumber(s(fields.get(p + "Phone1")));
		return b;
	}

	public AuthorizeNetCIMPaymentProfileMin findMatchingPaymentProfile(Customer customer, Order order, String paymentNumber) throws Exception {
		// Each call fetches the profile from the gateway again; the decimal text of each
		// payment-profile ID is compared with the trimmed paymentNumber, so " 901 " matches ID 901
		// and a null paymentNumber matches none.
		for (AuthorizeNetCIMPaymentProfileMin p : findPaymentProfiles(customer, order)) {
			if (Long.toString(p.getCustomerPaymentProfileId()).equals(StringUtils.trim(paymentNumber))) return p;
		}
		return null;
	}

	public Collection<AuthorizeNetCIMPaymentProfileMin> findPaymentProfiles(Customer customer, Order order) throws Exception {
		long profileID = findValidCimProfileID(customer, order);
		// A profile ID of zero or less skips the gateway and returns an empty list.
		if (profileID <= 0) return new ArrayList<AuthorizeNetCIMPaymentProfileMin>();
		AuthorizeNetCIMResultGetProfile res = getCustomerProfile(profileID);
		if (res.getError()) {
			logProfileErrors("Error", res.getMessages(), customer, order, "findPaymentProfiles");
		}
		return res.getPaymentProfiles();
	}

	public long findValidCimProfileID(Customer customer, Order order) {
		// A null customer or one with ID zero or less gives CUSTOMER_ANON; otherwise the stored
		// CIM profile ID is parsed, so "901" gives 901 and blank or unparsable text gives
		// CUSTOMER_IGNORE.
		if (customer == null || customer.getCustomerID() <= 0) return CUSTOMER_ANON;
		long profileID = id(customer.getCimProfileID());
		return profileID > 0 ? profileID : CUSTOMER_IGNORE;
	}

	public AuthorizeNetCIMResult processPriorAuthCapture(Order order, Map fields) throws Exception {
		CreateTransactionRequest r = req(new CreateTransactionRequest());
		TransactionRequestType t = new TransactionRequestType();
		t.setTransactionType(TransactionTypeEnum.PRIOR_AUTH_CAPTURE_TRANSACTION.value());
		t.setRefTransId(s(fields.get("authorizeTransID")));
		// The order total is rounded half-up to two places: 19.995 gives 20.00 and 10.004 gives
		// 10.00; BigDecimal.valueOf uses the double's shortest decimal text, so 19.995 stays exact
		// for rounding.
		t.setAmount(BigDecimal.valueOf(order.getTotal()).setScale(2, BigDecimal.ROUND_HALF_UP));
		r.setTransactionRequest(t);
		ANetApiResponse a = run(new CreateTransactionController(r));
		AuthorizeNetCIMResult res = fill(new AuthorizeNetCIMResult(), a);
		TransactionResponse tr = a instanceof CreateTransactionResponse ? ((CreateTransactionResponse) a).getTransactionResponse() : null;
		if (tr != null) {
			res.setDirectResponse(tr.getTransId());
			// Response code 1 means approved; any other code, including decline, error or held for
			// review, sets the error flag and appends each transaction error to the messages as a
			// code and text map. directResponse holds the transaction ID whenever a transaction
			// response exists.
			if (!"1".equals(tr.getResponseCode())) {
				res.setError(true);
				if (tr.getErrors() != null) {
					for (TransactionResponse.Errors.Error e : tr.getErrors().getError()) {
						Map<String, String> m = new HashMap<String, String>();
						m.put("code", e.getErrorCode());
						m.put("text", e.getErrorText());
						res.getMessages().add(m);
					}
				}
			}
		}
		return res;
	}

	/** Logs the messages under the label; returns the first one (code, text), or null. */
	public Map<String, String> logProfileErrors(String warnOrError, List<Map<String, String>> messages, Customer customer, Order order, String methodSignature) {
		Map<String, String> first = null;
		// The suffix names whichever of customer and order are present: customer 12 with order 34
		// gives " customer 12 order 34", and both null give an empty suffix.
		String who = (customer == null ? "" : " customer " + customer.getCustomerID()) + (order == null ? "" : " order " + order.getOrderID());
		if (messages != null) {
			for (Map<String, String> m : messages) {
				if (first == null) first = m;
				log.error(warnOrError + " in " + methodSignature + who + ": " + m.get("code") + " " + m.get("text"));
			}
		}
		return first;
	}

	/**
	 * Builds the success map from the result's directResponse, which for a prior-auth capture
	 * holds the transaction ID; isUpdate chooses the message "Captured", otherwise "Approved".
	 */
	public Map processSuccessResponse(Map fields, AuthorizeNetCIMResult result, boolean isUpdate) throws Exception {
		Map m = new HashMap();
		m.put("resultCode", "1");
		m.put("transactionID", result.getDirectResponse());
		m.put("resultMessage", isUpdate ? "Captured" : "Approved");
		return m;
	}
}
