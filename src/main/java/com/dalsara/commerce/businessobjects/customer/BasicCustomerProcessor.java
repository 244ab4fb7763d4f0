/*
 * Runs the customer side of the store: registration, password login with failed-login lockout,
 * password expiry and reuse checks, token-based password reset, profile and address updates, order
 * history, saved carts and reorders, plus administrator create, edit, delete and lookup of
 * customers. Every operation reads the session object returned by getUser(), which holds the
 * current customer and cart, and reads settings on each call rather than caching them. Each method
 * creates its own DAOs and business objects from the base class's factories. Most methods report
 * their outcome as a map whose "resultCode" is "0" on success or a message key otherwise. Lockout
 * state, password history and token fields live on the Customer bean and move between the helper
 * methods below.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.DateUtils;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.customer.core.FormUtils;
import com.dalsara.commerce.daos.customer.CustomerDAO;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.order.OrderDAO;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no fields of its own beyond the static logger, so all state comes from the base class's
 * user session, settings and factories.
 */
public class BasicCustomerProcessor extends BaseBusinessProcessor implements CustomerProcessor {
	
	static Log log = LogFactory.getLog(BasicCustomerProcessor.class);
	
	/**
	 * Creates a customer from the request map. It either logs them in at once or, when email
	 * activation is on, leaves them logged out with a token and sends an activation email.
	 */
	public Map processRegister(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing customer registration.");
		
		Map result = new HashMap();
		
		// A session that already holds a customer cannot register again, so the method returns
		// early with only the error code.
		if (getUser().getCustomer() != null) {
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
		
		// Request parameters are copied onto the new bean by matching property name.
		Customer customer = (Customer) getBusinessObjectFactory().createObject(Customer.class);
		if (parameters != null)
			BeanUtils.copyProperties(customer, parameters);
		
		customer.setStatus("Registered");
		customer.setCreated(formatDateTime(new Date()));
		
		// Only the exact string "1" turns activation on, so a missing setting counts as off.
		boolean requireEmailActivation = "1".equals(getSettings().getValue("requireEmailActivation"));
		if (requireEmailActivation) {
			// The token expiry is the current time advanced by the configured period. A missing or
			// non-numeric setting makes Integer.valueOf throw NumberFormatException.
			String period = getSettings().getValue("tokenExpirationPeriod");
			customer.setPasswordTokenDate(DateUtils.dateTimeAdd(DateUtils.dateTimeGet(Calendar.getInstance()), Integer.valueOf(period), 0, 0));
			// The random UUID becomes the token that sendAccountActivationEmail puts into the
			// reset link.
			customer.setPasswordToken(UUID.randomUUID().toString());
		} else {
			// Last login is stamped only on the immediate-login path, because the activation path
			// does not log the customer in.
			customer.setLastLogin(formatDateTime(new Date()));
		}
		
		CustomerGatewayDAO customerGatewayDAO = getDaoFactory().createDAO(CustomerGatewayDAO.class);
		// The gateway result replaces the local map entirely, so any keys it returns pass through
		// to the caller.
		result = customerGatewayDAO.processRegister(customer);
		
		// A missing resultCode counts as success; only an explicit code other than "0" stops the
		// flow here.
		if (result.get("resultCode") != null && !result.get("resultCode").equals("0")) 
			return result;
		
		// On the activation path the customer is returned but not put into the session, and the
		// result code names the activation message instead of "0".
		if (requireEmailActivation) {
			sendAccountActivationEmail(customer);
			result.put("customer", customer);
			result.put("resultCode", "messages.requireEmailActiviation");
		}else {
		
			// From here the new customer is the logged-in session customer.
			getUser().setCustomer(customer);
			
			// An anonymous cart already in the session is handed to the new customer, so the order
			// carries the owner and user name before cart discounts are re-evaluated.
			if (getUser().getOrder() != null) {
				getUser().getOrder().setCustomer(getUser().getCustomer());
				getUser().getOrder().setUserName(getUser().getCustomer().getUserName());
				CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
				// Discount results are merged into the same map and may add keys to it.
				Map newResults = discountProcessor.processCustomerLogin(null); 
				if (newResults != null)
					result.putAll(newResults);
			}
			
			result.put("customer", customer);
			// resultCode is written after the merge, so a code from the discount results cannot
			// replace the "0".
			result.put("resultCode", "0");
		}
		
		return result;
	}
	
	/**
	 * Checks the user name and password from the request and can also change the password in the
	 * same call when "newDecryptedPassword" is present. Each branch below either rejects the login
	 * and clears the session customer, or completes it.
	 */
	public Map processLogin(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing customer login.");	
		
		Map result = new HashMap();
		
		if (getUser().getCustomer() != null) {
			if (log.isInfoEnabled()) log.info("Customer is already logged in.");	
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		
		// The reuse depth defaults to 0 when the setting is absent. A depth of 0 disables both the
		// history check and the current-password check in isSameAsPreviousPassword.
		int numberOfPreviousPasswordsToCheck = 0;
		String numberOfPreviousPasswordsToCheckStr = getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer");
		if (numberOfPreviousPasswordsToCheckStr != null)
			numberOfPreviousPasswordsToCheck = Integer.parseInt(numberOfPreviousPasswordsToCheckStr);
		
		// The new password is encrypted with the same settings customerChangePassword uses, so its
		// encrypted form can be compared with the stored history.
		String newDecryptedPassword = (String) parameters.get("newDecryptedPassword");
		String newPasswordEncrypted = null;
		if (newDecryptedPassword != null) 
			newPasswordEncrypted = customerDAO.getDAOUtils().getEncrypted(newDecryptedPassword, getSettings().getValue("customerEncryptionType"),getAppSettings().getProperty("twoWayKeyFile"), getSettings().getValue("oneWayEncryptionAlgorithm"));
		
		Customer tempCustomer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		if (parameters != null)
			BeanUtils.copyProperties(tempCustomer, parameters);

		// The DAO starts with the request bean as its lookup key.
		customerDAO.setCustomer(tempCustomer);	
		// The auto-login token is read from the request bean before the lookup, because the lookup
		// swaps the DAO's customer for the stored record or null. The token is later copied onto
		// that record.
		String autoLoginToken = tempCustomer.getAutoLoginToken();		
		customerDAO.loadFromUserNameAndPassword();
		
		Customer validCustomer = customerDAO.getCustomer();
		
		// The credentials did not match. The account is reloaded by user name alone so the failure
		// can be counted against it if it exists.
		if (validCustomer == null) {
		
			getUser().setCustomer(null);
			// The request bean is set back on the DAO because the failed lookup left the DAO
			// holding null.
			customerDAO.setCustomer(tempCustomer);
			customerDAO.loadFromUserName();
			
			tempCustomer = customerDAO.getCustomer();
			
			// Reset runs before increment so that a lapsed lockout starts a fresh count. For
			// example, a count of 5 with an expired lockout becomes 0 and then 1.
			if (tempCustomer != null) {
				resetNumberOfFailedLoginsIfLockOutExpired(tempCustomer);
				incrementNumberOfFailedLogins(tempCustomer);
			}
			
			// An account that is still locked is not locked again, so attempts made during a
			// lockout do not push its end time further out.
			if (tempCustomer != null && !isCustomerLockedOut(tempCustomer)) {
				lockOutIfTooManyFailedLogins(tempCustomer);
			}
			
			// An unknown user name leaves tempCustomer null, and isCustomerLockedOut(null) is
			// false, so such attempts report errors.invalidLogin.
			if (isCustomerLockedOut(tempCustomer))
				result.put("resultCode", "errors.customerLockedOut");
			else
				result.put("resultCode", "errors.invalidLogin");			
			
		} else if (isCustomerLockedOut(validCustomer)) {
		
			// Correct credentials still do not get past an active lockout. This branch and the
			// next two clear the session customer.
			result.put("resultCode", "errors.customerLockedOut");
			result.put("validCustomer", null);
			getUser().setCustomer(null);
		
		} else if (newDecryptedPassword == null && isPasswordExpired(validCustomer)) {
		
			// Expiry blocks only a login that carries no new password. Supplying
			// newDecryptedPassword lets a customer with an expired password log in while replacing
			// it.
			result.put("resultCode", "errors.passwordHasExpired");
			result.put("validCustomer", null);
			getUser().setCustomer(null);
			
		} else if (newDecryptedPassword != null && isSameAsPreviousPassword(validCustomer, newPasswordEncrypted, numberOfPreviousPasswordsToCheck)) {
		
			result.put("resultCode", "errors.sameAsPreviousPassword");
			// The configured depth is returned with the error code.
			result.put("numberOfPreviousPasswordsToCheck", numberOfPreviousPasswordsToCheck);
			result.put("validCustomer", null);
			getUser().setCustomer(null);
		
		} else {
		
			// A successful login clears the failure counter and any lockout, stamps last login,
			// and keeps the auto-login token sent with the request.
			validCustomer.setLastLogin(formatDateTime(new Date()));
			validCustomer.setAutoLoginToken(autoLoginToken);
			validCustomer.setNumberOfFailedLogins(0);
			validCustomer.setLockedOutUntil(null);
			
			if (newDecryptedPassword != null) {
				// customerChangePassword also saves the customer and resets the same lockout
				// fields.
				customerChangePassword(newDecryptedPassword, validCustomer);
			}
			
			getUser().setCustomer(validCustomer);
			
			// Addresses and wish lists are loaded through the DAO, which still holds the customer
			// found by the credential lookup.
			Collection addresses = customerDAO.loadAddressCollection();
			Collection wishLists = customerDAO.loadCustomerWishLists();
				
			// An anonymous cart in the session is reassigned to this customer and saved before the
			// commit below.
			if (getUser().getOrder() != null) {
				OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
				orderDAO.setOrder(getUser().getOrder());
				getUser().getOrder().setCustomer(validCustomer);
				getUser().getOrder().setUserName(validCustomer.getUserName());
				orderDAO.updateOrder();
			}
			
			// Commits after the cart update; discount processing further down runs after this
			// commit.
			getDaoFactory().commitTransaction();

			result.put("wishLists", wishLists);
			result.put("addresses", addresses);
			result.put("resultCode", "0");
			
			// resultCode was set to "0" just above, so this condition always holds at this point.
			if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
				CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
				Map newResults = discountProcessor.processCustomerLogin(null); 
				if (newResults != null)
					result.putAll(newResults);
			}
		}
		
		return result;
	}
	
	/**
	 * Acts only when a non-blank lockout time exists and has already passed; a null or empty value
	 * leaves the customer untouched. The stored string is read back with parseDateTime, in the
	 * format formatDateTime writes.
	 */
	protected void resetNumberOfFailedLoginsIfLockOutExpired(Customer customer) {
		if (customer != null && customer.getLockedOutUntil() != null && !customer.getLockedOutUntil().equals("")) {
			Date lockedOutUntilDate = parseDateTime(customer.getLockedOutUntil());
			Date now = new Date(); 
			if ( now.after(lockedOutUntilDate) ) {
				log.info("Customer " + customer.getUserName() + "'s lock out period expired - resetting number of failed logins.");
				customer.setNumberOfFailedLogins(0);
				customer.setLockedOutUntil(null);
			}
		}
	}
	
	/**
	 * A null count is treated as 0, so the first failure stores 1.
	 */
	protected void incrementNumberOfFailedLogins(Customer customer) {
		int numberOfFailedLogins = 0;
		if (customer.getNumberOfFailedLogins() != null)
			numberOfFailedLogins = customer.getNumberOfFailedLogins();
		numberOfFailedLogins++;
		customer.setNumberOfFailedLogins(numberOfFailedLogins);
	}
	
	/**
	 * Returns true only while now is strictly before the stored lockout time. A null customer, or
	 * a null or empty lockout value, counts as not locked.
	 */
	protected boolean isCustomerLockedOut(Customer customer) {
		boolean ret = false;
		if (customer != null && customer.getLockedOutUntil() != null && !customer.getLockedOutUntil().equals("")) {
			Date lockedOutUntilDate = parseDateTime(customer.getLockedOutUntil());
			Date now = new Date(); 
			if ( now.before(lockedOutUntilDate) ) {
				log.info("Customer " + customer.getUserName() + " is locked out until: " + customer.getLockedOutUntil());	
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Locks the account once its failure count reaches the configured threshold. The threshold is
	 * parsed only when both the setting and the customer's count are present; otherwise it stays 0
	 * and no lockout happens.
	 */
	protected void lockOutIfTooManyFailedLogins(Customer customer) {	
		int numFailedLoginsBeforeLockingOut = 0;
		String numberFailedLoginsBeforeLockingOut = getSettings().getValue("numberFailedLoginsBeforeLockingOutCustomer");
		if (numberFailedLoginsBeforeLockingOut != null && customer.getNumberOfFailedLogins() != null)
			numFailedLoginsBeforeLockingOut = Integer.parseInt(numberFailedLoginsBeforeLockingOut);
		
		// The >= test means reaching the threshold exactly triggers the lock. For example, with a
		// threshold of 3 and a count of 3, the account is locked until now plus
		// lockoutDurationInMinutesCustomer minutes. A missing duration setting then makes parseInt
		// throw.
		if (numFailedLoginsBeforeLockingOut > 0 && customer.getNumberOfFailedLogins() >= numFailedLoginsBeforeLockingOut) {			
			String lockoutDurationInMinutes = getSettings().getValue("lockoutDurationInMinutesCustomer");
			Calendar cal = Calendar.getInstance();		
			cal.add(Calendar.MINUTE, Integer.parseInt(lockoutDurationInMinutes));
			// Stored as a formatted string so isCustomerLockedOut and
			// resetNumberOfFailedLoginsIfLockOutExpired can parse it back.
			String lockedOutUntil = formatDateTime(new Date(cal.getTimeInMillis()));
			customer.setLockedOutUntil(lockedOutUntil);
			log.info("Locking out customer " + customer.getUserName() + " due to too many failed logins until: " + customer.getLockedOutUntil());
		}
	}
	
	/**
	 * A null or empty expiry means the password never expires. Otherwise it counts as expired only
	 * once now is after the stored time.
	 */
	protected boolean isPasswordExpired(Customer customer){
		boolean ret = false;
		if (customer.getPasswordExpires() != null && customer.getPasswordExpires().length() > 0) {
			Date passwordExpiredDate = parseDateTime(customer.getPasswordExpires());
			Date now = new Date(); 
			if ( now.after(passwordExpiredDate) ) {
			
				log.info("Customer password has expired: " + customer.getUserName() + " (expired " + customer.getPasswordExpires() + ").");
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Compares the encrypted new password with the first numberOfPreviousPasswordsToCheck entries
	 * of the comma-separated history, newest first as formatPreviousPasswords writes it. For
	 * example, history "c,b,a," with depth 2 checks c and b only. The loop keeps going after a
	 * match, which changes only the number of log lines.
	 */
	protected boolean isSameAsPreviousPassword( Customer customer, String newPasswordEncrypted, int numberOfPreviousPasswordsToCheck ){
		boolean ret = false;
		if (customer.getPreviousPasswords() != null && numberOfPreviousPasswordsToCheck > 0) {
			// String.split drops the trailing empty entry left by the final comma that
			// formatPreviousPasswords writes.
			String[] previousPasswords = customer.getPreviousPasswords().split(",");
			for (int i = 0; i < previousPasswords.length && i < numberOfPreviousPasswordsToCheck; i++) {
				String previousPassword = previousPasswords[i].trim();
				if (previousPassword.equals(newPasswordEncrypted)) {
					log.info("Customer password same as previous password: " + customer.getUserName());
					ret = true;
				}
			}
		}
		// The current password is also rejected, but only when the depth is above 0.
		// newPasswordEncrypted must be non-null whenever the depth is positive, because equals is
		// called on it.
		if (numberOfPreviousPasswordsToCheck > 0 && newPasswordEncrypted.equals(customer.getPassword())){
			log.info("Customer password same as current password: " + customer.getUserName());
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Replaces the session customer's password unless it repeats a recent one. Success returns an
	 * empty map; rejection returns only "errors.sameAsPreviousPassword".
	 */
	public Map processChangePassword(String currentDecryptedPassword, String newDecryptedPassword) throws Exception {
		
		log.info("Changing customer password.");	
		
		Map result = new HashMap();
		
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO(CustomerDAO.class);
		
		// Unlike processLogin, this method needs the depth setting to be present: a null value
		// makes parseInt throw.
		int numberOfPreviousPasswordsToCheck = Integer.parseInt(getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer"));
		
		String newPasswordEncrypted = dao.getDAOUtils().getEncrypted(newDecryptedPassword, getSettings().getValue("customerEncryptionType"),getAppSettings().getProperty("twoWayKeyFile"), getSettings().getValue("oneWayEncryptionAlgorithm"));
		
		if (newDecryptedPassword != null && isSameAsPreviousPassword(getUser().getCustomer(), newPasswordEncrypted, numberOfPreviousPasswordsToCheck)) {
		
			result.put("resultCode", "errors.sameAsPreviousPassword" );
		
		} else {
		
			// The session customer is passed directly, so customerChangePassword updates and saves
			// the bean the session holds.
			customerChangePassword(newDecryptedPassword, getUser().getCustomer());
		
		}
		
		return result;
		
	}

	/**
	 * Sets the session customer to a fresh bean filled from the request, then hands the whole User
	 * to the gateway, which decides the outcome. Discount processing runs only when the gateway
	 * returns "0".
	 */
	public Map processAutoLogin(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing auto customer login.");
		
		Map result = new HashMap();
		
		if (getUser().getCustomer() != null) {
			if (log.isInfoEnabled()) log.info("Customer is already logged in.");	
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
		
		// The session customer must exist before the gateway call, because the gateway reads the
		// request values from the User it receives.
		getUser().setCustomer((Customer) getBusinessObjectFactory().createObject("customerImplementer"));
		if (parameters != null)
			BeanUtils.copyProperties(getUser().getCustomer(), parameters);
		
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		result = customerGatewayDAO.processAutoLogin(getUser());
		
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
			Map newResults = discountProcessor.processCustomerLogin(null); 
			if (newResults != null)
				result.putAll(newResults);
		}
		
		return result;
	}
	
	/**
	 * Reloads the logged-in customer, takes a snapshot of its properties, and copies the request
	 * values onto it and its first address. It then saves through the gateway and copies the
	 * snapshot back onto the bean if the save returns a code other than "0".
	 */
	public Map updateAddresses(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Updating customer and address.");	
		
		// No session customer is an error here rather than a result code.
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot update addresses.");
		
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(getUser());
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			// The snapshot is taken after the refresh and before the request values are applied,
			// so a rollback restores the database state.
			Map existing = PropertyUtils.describe(getUser().getCustomer());
			if (parameters != null)
				BeanUtils.copyProperties(getUser().getCustomer(), parameters);
			CustomerAddress customerAddress = getUser().getCustomer().getFirstAddress();
			// With no address on file, a new one is created and added to the customer's
			// collection, which starts as an insertion-ordered set if none exists, and is linked
			// back to the customer.
			if (customerAddress == null) {
				customerAddress = (CustomerAddress) getBusinessObjectFactory().createObject("customerAddressImplementer");
				if (getUser().getCustomer().getCustomerAddressCollection() == null)
					getUser().getCustomer().setCustomerAddressCollection(new LinkedHashSet());
				getUser().getCustomer().getCustomerAddressCollection().add(customerAddress);
				customerAddress.setCustomer(getUser().getCustomer());
			}
			if (parameters != null) {
				CustomerAddressProcessor cap = (CustomerAddressProcessor) getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
				// Only the delivery fields picked out by describeDeliveryOrBillingForAddressBook
				// are copied onto the address.
				BeanUtils.copyProperties(customerAddress, cap.describeDeliveryOrBillingForAddressBook(parameters, "delivery", true) );
			}
			result = customerGatewayDAO.updateAddresses(getUser().getCustomer());
			if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
				BeanUtils.copyProperties(getUser().getCustomer(), existing);
		}
				
		return null;			
	}
	
	/**
	 * Follows the same refresh, snapshot, copy, save and restore sequence as updateAddresses, but
	 * without addresses. It returns the gateway's update result, or the refresh result when the
	 * refresh did not return "0".
	 */
	public Map updateCustomer(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Updating customer");	
		
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot update customer.");		
		
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO("customerGatewayDAOImplementer");
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(getUser());
		
		// The request values are applied only after a successful refresh, so a failed refresh
		// leaves the bean as it was.
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			Map existing = PropertyUtils.describe(getUser().getCustomer());
			if (parameters != null)
				BeanUtils.copyProperties(getUser().getCustomer(), parameters);
			result = customerGatewayDAO.updateCustomer(getUser().getCustomer(), false);
			if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
				BeanUtils.copyProperties(getUser().getCustomer(), existing);
		}
				
		return result;			
	}
	
	/**
	 * Finds a customer by user name for a lost-password request. With one-way encryption a new
	 * random password is generated and saved, and the returned customer carries it in its
	 * decrypted-password property. Any other encryption type returns the customer unchanged.
	 */
	public Map loadCustomerLostPassword(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Loading customer lost password.");	
		
		Map result = new HashMap();
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		customerDAO.setCustomer( (Customer) getBusinessObjectFactory().createObject(Customer.class) );
		if (parameters != null)
			BeanUtils.copyProperties(customerDAO.getCustomer(), parameters);
		customerDAO.loadFromUserName();

		// An unknown user name returns only the error code.
		if (customerDAO.getCustomer() == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		
		String customerEncryptionType = getSettings().getValue("customerEncryptionType");

		// customerEncryptionType must be set; calling equals on null throws.
		if( customerEncryptionType.equals("oneWay")) {

			if (log.isInfoEnabled()) log.info("reseting customer password: " + customerDAO.getCustomer().getUserName());
			
			// Eight random bytes are hashed to 32 hex characters and the first 8 become the
			// password, so it contains only 0-9 and a-f.
			Random random = new SecureRandom();
			byte[] randomBytes = new byte[8];
			random.nextBytes(randomBytes);
			String randomString =  DigestUtils.md5Hex(randomBytes);
			customerDAO.getCustomer().setDecryptedPassword(randomString.substring(0, 8));
			customerDAO.updateCustomer(true, false);
		}			
		
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		
		return result;
	}

	
	/**
	 * Asks the DAO to load history for the session customer; the returned map carries only the
	 * result code.
	 */
	public Map loadOrderHistory() throws Exception {

		if (log.isInfoEnabled()) log.info("Processing customer order history.");	
		
		Map result = new HashMap();
		
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load order history.");
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");	
		customerDAO.setCustomer(getUser().getCustomer());
		customerDAO.loadOrderHistory();
		
		result.put("resultCode", "0");
		
		return result;
	}
	
	/**
	 * Loads one order by the values copied from the request. The customer ID is set after the
	 * copy, so it always comes from the session and overrides any customerID in the parameters. A
	 * session customer is required.
	 */
	public Order loadOrderDetails(Map parameters) throws Exception {

		if (log.isInfoEnabled()) log.info("Getting order details for order number: " + parameters.get("orderNumber"));	
		
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
		if (parameters != null)
			BeanUtils.copyProperties(order, parameters);
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");	
		orderDAO.setOrder(order);
		orderDAO.loadFromNumberAndCustomerID();
		
		return orderDAO.getOrder();
	}
	
	/**
	 * Groups download rows by product. Each raw row is a ProductSetting, Order and OrderItem
	 * triple, and consecutive rows with the same product ID merge into one map holding the three
	 * beans' properties plus each setting's code mapped to its value.
	 */
	public Collection loadDownloadFiles() throws Exception {
		
		if (log.isInfoEnabled()) log.info("Loading download files for customer.");	
		
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load order history.");
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");	
		customerDAO.setCustomer(getUser().getCustomer());
		Collection rawDownloads = customerDAO.loadDownloadFiles();
		
		// Null or empty input is returned as it is, so callers can receive null.
		if(rawDownloads == null || rawDownloads.isEmpty())
			return rawDownloads;
		
		Collection downloads = new LinkedHashSet();
		Iterator i = rawDownloads.iterator();
		int previousProductID = 0;
		Map download = null;
		
		while (i.hasNext())
		{
			Object[] rawDownload = (Object[]) i.next();
			ProductSetting ps = (ProductSetting) rawDownload[0];
			Order o = (Order) rawDownload[1];
			OrderItem oi = (OrderItem) rawDownload[2];
			
			int productID = ps.getProductID();
			
			// For example, rows for products 7, 7, 9 produce two maps. A product that reappears
			// after a different one starts a new map, so the grouping depends on rows arriving
			// ordered by product.
			if(productID != previousProductID) {
				if (download != null)
					downloads.add(download);
				download = new HashMap();
				// Later putAll calls overwrite earlier keys, so on shared property names the order
				// item wins over the order, and the order over the setting.
				download.putAll(PropertyUtils.describe(ps));
				download.putAll(PropertyUtils.describe(o));
				download.putAll(PropertyUtils.describe(oi));
			}
			
			String settingCode = ps.getCode();
			String settingValue = ps.getValue();
			
			// Setting values are added after the bean properties, so a setting code equal to a
			// property name replaces that property.
			download.put(settingCode, settingValue);
			
			previousProductID = productID;
		}
		
		// The last group is never closed by a product change inside the loop, so it is added here.
		if(download != null)
			downloads.add(download);

		return downloads;
	}
	
	/**
	 * Marks the session cart "Saved" and saves it; a session order is required.
	 */
	public Map saveCart(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Saving cart");	
		
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot save cart.");
		
		getUser().getOrder().setStatus("Saved");
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
		orderDAO.setOrder(getUser().getOrder());
		orderDAO.updateOrder(true);
		
		Map result = new HashMap();
		result.put("resultCode", "0");
		return result;
		
	}
	
	/**
	 * Returns whatever the DAO loads for the session customer.
	 */
	public Collection loadSavedCarts() throws Exception {
		
		if (log.isInfoEnabled()) log.info("Loading customer's saved carts.");

		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load saved carts.");
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");	
		customerDAO.setCustomer(getUser().getCustomer());
		return customerDAO.loadSavedCarts();
	}
	
	/**
	 * Loads a saved cart by ID and session customer, then drops the current session cart. With
	 * refreshSavedCarts set to "1" it returns the reprocessing result; otherwise it inserts a
	 * "Copied" duplicate as the new session cart and returns null.
	 */
	public Map loadSavedCart(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Loading saved cart for order ID: " + parameters.get("orderID"));

		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load saved cart.");
				
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		// orderID must be a numeric String; anything else makes the cast or parseInt throw.
		order.setOrderID(Integer.parseInt((String) parameters.get("orderID")));
		
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");	
		orderDAO.setOrder(order);
		orderDAO.loadSavedCart();
		
		getUser().setOrder(null);
		
		OrderProcessor orderProcessor = (OrderProcessor) getBusinessObjectFactory().createObject(OrderProcessor.class);
		
		// refreshSavedCarts must be set, because equals is called on its value.
		if ( getSettings().getValue("refreshSavedCarts").equals("1") ) {
		
			return orderProcessor.reprocessOrder(orderDAO.getOrder());
		
		} else {
		
			// The copy, not the saved cart, becomes the session order and is inserted, so the
			// saved record stays as it was.
			Order dupeOrder = orderProcessor.duplicateOrder(orderDAO.getOrder());
			dupeOrder.setStatus("Copied");
			getUser().setOrder(dupeOrder);
			orderDAO.setOrder(dupeOrder);
			orderDAO.insertOrder(true);
			
		}
		
		return null;
	}
	
	/**
	 * Marks an order "Removed" only when its customer ID matches the session customer. Any other
	 * order, including one with no customer ID, logs a warning and throws.
	 */
	public Map removeSavedCart(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Removing saved cart for order ID: " + parameters.get("orderID"));
					
		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load saved cart.");
		
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
		Order order = orderDAO.loadOrderFromID(Integer.parseInt((String) parameters.get("orderID")));
		
		if (order.getCustomerID() != null && order.getCustomerID().intValue() == getUser().getCustomer().getCustomerID()) {
		
			order.setStatus("Removed");
			orderDAO.setOrder(order);
			orderDAO.updateOrder(true);
		
		} else {
			if (log.isWarnEnabled()) log.warn("Attempt by customerID " + getUser().getCustomer().getCustomerID() + " to remove an order that does not belong to him, orderID: " + parameters.get("orderID"));
			throw new ApplicationException("Wrong order, cannot remove.");
		}
		
		return null;
	}
	
	/**
	 * Works like loadSavedCart for earlier orders, driven by refreshReorders, but always returns a
	 * map holding "previousOrder".
	 */
	public Map loadPreviousOrder(Map parameters) throws Exception {
	
		Map results = new HashMap();
	
		if (log.isInfoEnabled()) log.info("Loading previous order for order ID: " + parameters.get("orderID"));

		if (getUser().getCustomer() == null)
			throw new ApplicationException("User is not logged in; cannot load previous order.");
		
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		order.setOrderID(Integer.parseInt((String) parameters.get("orderID")));
		
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");	
		orderDAO.setOrder(order);
		
		orderDAO.loadPreviousOrder();
		
		getUser().setOrder(null);
		
		OrderProcessor orderProcessor = (OrderProcessor) getBusinessObjectFactory().createObject(OrderProcessor.class);
		
		if ( getSettings().getValue("refreshReorders").equals("1") ) {
		
			// The reprocess result map also receives the loaded order under "previousOrder".
			results = orderProcessor.reprocessOrder(orderDAO.getOrder());
			results.put("previousOrder", orderDAO.getOrder());
		
		} else {
		
			Order dupeOrder = orderProcessor.duplicateOrder(orderDAO.getOrder());
			
			if (dupeOrder != null) {
				dupeOrder.setStatus("Copied");
				getUser().setOrder(dupeOrder);
				orderDAO.setOrder(dupeOrder);
				orderDAO.insertOrder(true);
				
			}
			
			// This is the order the DAO holds at this point: the inserted copy when one was made,
			// otherwise the loaded order.
			results.put("previousOrder", orderDAO.getOrder());
			
		}
		
		return results;
	}
	
	/**
	 * This and the administrator methods below log the administrator's name only when one is in
	 * the session.
	 */
	public Map loadCustomersAndCount(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) 
			log.info(getUser().getAdministrator().getUserName() + ": Loading customers and count");	
		
		CustomerGatewayDAO gatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		return gatewayDAO.loadCustomersAndCount(parameters);
	}
	
	/**
	 * Adds a customer after checking user name uniqueness. A duplicate returns validateCustomer's
	 * map without inserting; success returns that map, empty apart from "newRecord".
	 */
	public Map addCustomer(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) parameters.get("userName");
			log.info(getUser().getAdministrator().getUserName() + ": Adding customer: " + code);	
		}
		
		Map results = new HashMap();
			
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		BeanUtils.copyProperties(customer, parameters);
		results = validateCustomer(customer);
		
		if (results != null && results.get("resultCode") != null && !results.get("resultCode").equals("0"))
			return results;
		
		// The creation time is stamped only after validation passes.
		customer.setCreated(formatDateTime(new Date()));
		
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.insertCustomer(true);
		results.put("newRecord", dao.getCustomer());
		
		return results;
	}
	
	/**
	 * Looks up a stored customer with the same user name and flags a duplicate in two cases. The
	 * first is a new candidate (ID 0) whose name belongs to a stored record with a positive ID.
	 * The second is a candidate with an ID whose name belongs to a different ID. For example,
	 * candidate 12 matching stored 12 passes, while candidate 12 matching stored 15 is a
	 * duplicate.
	 */
	public Map validateCustomer(Customer customer) throws Exception {
		
		Map results = new HashMap();
		
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.loadFromUserName();
		
		// The found record is evicted so the session no longer tracks this lookup copy.
		if(dao.getCustomer() != null)
			dao.getDaoFactory().getSession().evict(dao.getCustomer());
		if(
				(customer.getCustomerID() == 0 && dao.getCustomer() != null && dao.getCustomer().getCustomerID() > 0) ||
				(customer.getCustomerID() > 0 && dao.getCustomer() != null && customer.getCustomerID() != dao.getCustomer().getCustomerID())
			) {
			results.put("resultCode", "DuplicateRecord");
			results.put("duplicateField", "userName");
			results.put("existingRecord", dao.getCustomer());
		}
		
		return results;
	}
		
	public Customer loadCustomerFromID(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) 
			log.info(getUser().getAdministrator().getUserName() + ": Loading customer from id");	
		
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		BeanUtils.copyProperties(customer, parameters);
		dao.setCustomer(customer);
		dao.loadCustomerFromID();
		
		return dao.getCustomer();
	}
	
	/**
	 * Validates uniqueness only when a customerID is given, then loads the record by ID, falling
	 * back to user name. It copies the request values over it and saves.
	 */
	public Map editCustomer(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) parameters.get("userName");
			log.info(getUser().getAdministrator().getUserName() + ": Editing customer: " + code);	
		}
		
		Map results = new HashMap();
		
		if(parameters.get("customerID") != null) { 
				Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
				BeanUtils.copyProperties(customer, parameters);
				results = validateCustomer(customer);
		}
		
		if (results != null && results.get("resultCode") != null && !results.get("resultCode").equals("0"))
			return results;
		
		Customer customer = null;
		if(parameters.get("customerID") != null)
			customer = loadCustomerFromID(parameters);
		
		if(customer == null && parameters.get("userName") != null)
			customer = loadCustomerFromUserName(parameters);
		
		// Copying onto the loaded record keeps stored values for any field the request leaves out.
		BeanUtils.copyProperties(customer, parameters);
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.updateCustomer(true);
		results.put("updatedRecord", dao.getCustomer());
		
		return results;
	}
	
	public Customer loadCustomerFromUserName(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) 
			log.info(getUser().getAdministrator().getUserName() + ": Loading customer from userName");	
		
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		BeanUtils.copyProperties(customer, parameters);
		dao.setCustomer(customer);
		dao.loadFromUserName();
		
		return dao.getCustomer();
	}
	
	public Map editDeleteCustomers(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) 
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple customers");	
		
		// Bulk edits and deletes go to the gateway, which also receives the business object
		// factory.
		CustomerGatewayDAO dao = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		
		Map results = dao.editDeleteCustomers(parameters, getBusinessObjectFactory());
		
		return results;
	}
	
	/**
	 * Deletes the customer identified by whatever key properties the request sets on a fresh bean.
	 */
	public void deleteCustomer(Map parameters) throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) parameters.get("userName");
			log.info(getUser().getAdministrator().getUserName() + ": Deleting customer: " + code);	
		}
		
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		BeanUtils.copyProperties(customer, parameters);
		
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.deleteCustomer(true);
	}
	
	public int loadMaxCustomerID() throws Exception {
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) 
			log.info(getUser().getAdministrator().getUserName() + ": Loading max customer ID.");	
		CustomerGatewayDAO gatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		return gatewayDAO.loadMaxCustomerID();
	}
	
	/**
	 * Starts a token-based reset: finds the customer by user name, gives it a new UUID token that
	 * expires after tokenExpirationPeriod, and saves it. No email is sent here;
	 * sendLostPasswordAdvancedEmail builds the link from the token.
	 */
	public Map loadCustomerAdvancedLostPassword(Map parameters) throws Exception {
		if (log.isInfoEnabled()) log.info("Loading customer advanced lost password.");	
		Map result = new HashMap();
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		customerDAO.setCustomer(customer);
		if (parameters != null)
			BeanUtils.copyProperties(customer, parameters);
		customerDAO.loadFromUserName();
		customer = customerDAO.getCustomer();

		if (customerDAO.getCustomer() == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		
		if (log.isInfoEnabled()) log.info("Updating password token for: " + customer.getUserName());
		
		String period = getSettings().getValue("tokenExpirationPeriod");
		// Uses the same expiry rule as registration, so the window checked by
		// loadCustomerFromResetToken and resetPassword is the same for both paths.
		customer.setPasswordTokenDate(DateUtils.dateTimeAdd(DateUtils.dateTimeGet(Calendar.getInstance()), Integer.valueOf(period), 0, 0));
		customer.setPasswordToken(UUID.randomUUID().toString());
		
		customerDAO.updateCustomer(true, false);
		
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		
		return result;
		
	}
	
	/**
	 * Finds a customer by the token in the request and rejects it once the token date is past.
	 */
	public Map loadCustomerFromResetToken(Map parameters) throws Exception {
		if (log.isInfoEnabled()) log.info("Loading customer from resets token.");	
		Map result = new HashMap();
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		customerDAO.setCustomer(customer);
		if (parameters != null)
			BeanUtils.copyProperties(customer, parameters);
		customerDAO.loadCustomerByPasswordToken();
		customer = customerDAO.getCustomer();
		if (customer == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		// compareTo < 0 means the token date is earlier than now, so a token dated exactly now
		// still passes.
		if (customer.getPasswordTokenDate().compareTo(DateUtils.now()) < 0) {
			result.put("resultCode", "errors.passwordTokenWindowExpired");
			return result;
		}
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		return result;
	}
	
	/**
	 * Completes a reset in order: the token must exist, must not be expired, and the new password
	 * must not repeat recent ones. Only then is the password set.
	 */
	public Map resetPassword (String token, String newPassword) throws Exception {
		if (log.isInfoEnabled()) log.info("Reseting password from token.");	
		Map result = new HashMap();
		
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer) getBusinessObjectFactory().createObject("customerImplementer");
		customer.setPasswordToken(token);
		customerDAO.setCustomer(customer);
		customerDAO.loadCustomerByPasswordToken();
		customer = customerDAO.getCustomer();
		
		// The setting is parsed, and the password encrypted, before the token lookup is checked,
		// so a missing setting throws even for an unknown token.
		int numberOfPreviousPasswordsToCheck = Integer.parseInt(getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer"));
		
		String newPasswordEncrypted = null;
		if (newPassword != null) 
			newPasswordEncrypted = customerDAO.getDAOUtils().getEncrypted(newPassword, getSettings().getValue("customerEncryptionType"),getAppSettings().getProperty("twoWayKeyFile"), getSettings().getValue("oneWayEncryptionAlgorithm"));
		
		if (customer == null)
			result.put("resultCode", "errors.tokenNotFound" );
		else if (customer.getPasswordTokenDate().compareTo(DateUtils.now()) < 0)
			result.put("resultCode", "errors.tokenExpired" );
		else if (newPassword != null && isSameAsPreviousPassword(customer, newPasswordEncrypted, numberOfPreviousPasswordsToCheck))
			result.put("resultCode", "errors.sameAsPreviousPassword" );
		else { 
			// The token is cleared before customerChangePassword saves the customer, so the same
			// update uses it up and it cannot be reused.
			customer.setPasswordToken(null);
			customer.setPasswordTokenDate(null);
			customerChangePassword(newPassword, customer);
			result.put("resultCode", "0" );
			result.put("customer", customer);
			log.info("Customer " + customer.getUserName() + " reset the password.");
		}

		return result;
	}
	
	/**
	 * Encrypts the new password, computes its expiry, adds it to the front of the history, clears
	 * failure and lockout state, and saves with updateCustomer(true, true). The plain password is
	 * also set on the bean.
	 */
	public void customerChangePassword(String newDecryptedPassword, Customer customer) throws Exception {
		CustomerDAO dao = (CustomerDAO) getDaoFactory().createDAO(CustomerDAO.class);
		String newPasswordEncrypted = dao.getDAOUtils().getEncrypted(newDecryptedPassword, getSettings().getValue("customerEncryptionType"),getAppSettings().getProperty("twoWayKeyFile"), getSettings().getValue("oneWayEncryptionAlgorithm"));
		String passwordExpires = this.computeAndFormatPasswordExpiration();
		// Must run before setPreviousPasswords so it reads the old history.
		String previousPasswords = this.formatPreviousPasswords(customer, newPasswordEncrypted);
		customer.setDecryptedPassword(newDecryptedPassword);
		customer.setPassword(newPasswordEncrypted);
		customer.setPasswordExpires(passwordExpires);
		customer.setPreviousPasswords(previousPasswords);
		customer.setNumberOfFailedLogins(0);
		customer.setLockedOutUntil(null);
		dao.setCustomer(customer);
		dao.updateCustomer(true, true);
	}
	
	/**
	 * Returns null when the configured days are 0 or fewer, which isPasswordExpired treats as
	 * never expiring. For example, 90 gives now plus 90 days. The setting must be present for
	 * parseInt.
	 */
	protected String computeAndFormatPasswordExpiration() {
		String passwordExpires = null;
		int passwordExpirationInDays = Integer.parseInt(getSettings().getValue("passwordExpirationInDaysCustomer"));
		if (passwordExpirationInDays > 0) {
			Calendar cal = Calendar.getInstance();		
			cal.add(Calendar.DATE, passwordExpirationInDays);
			passwordExpires = formatDateTime(new Date(cal.getTimeInMillis()));
		}
		return passwordExpires;
	}
	
	/**
	 * Writes the new encrypted password first, then up to 20 older entries, each followed by a
	 * comma. For example, new "x" with old "b,a," gives "x,b,a,". The history therefore holds at
	 * most 21 entries.
	 */
	protected String formatPreviousPasswords( Customer customer, String newPasswordEncrypted ) {
		StringBuffer previousPasswords = new StringBuffer("");
		previousPasswords.append(newPasswordEncrypted);
		previousPasswords.append(",");
		if (customer.getPreviousPasswords() != null){
			String[] prevPasswords = customer.getPreviousPasswords().split(",");
			for (int i = 0; i < prevPasswords.length && i < 20; i++){
				String previousPassword = prevPasswords[i].trim();
				previousPasswords.append(previousPassword);
				previousPasswords.append(",");
			}
		}
		return previousPasswords.toString();
	}
	
	/**
	 * Sends to the user name when it is a valid email, otherwise to email1, otherwise to null. The
	 * link joins customerSecureURL with the customer's token, and the email processor's success
	 * flag is returned.
	 */
	protected boolean sendAccountActivationEmail(Customer customer) throws Exception { 
		
		EmailProcessor emailProcessor = (EmailProcessor) getBusinessObjectFactory().createObject(EmailProcessor.class);
		
		FormUtils formUtils = (FormUtils) getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
		String validEmail = null;
		if (formUtils.isValidEmail(customer.getUserName()))
			validEmail = customer.getUserName();
		else if (formUtils.isValidEmail(customer.getEmail1()))
			validEmail = customer.getEmail1();
		
		Map extraTemplateObjects = new HashMap();
		extraTemplateObjects.put("resetPasswordURL", getSettings().getValue("customerSecureURL") + "/ResetPassword.do?passwordToken=" + customer.getPasswordToken());
		
		boolean success = emailProcessor.sendCustomerEmail(customer, "accountActivationEmail", validEmail, null, null, extraTemplateObjects);
	
		return success;
	}
	
	/**
	 * Chooses the recipient as sendAccountActivationEmail does; the token must already be set, as
	 * loadCustomerAdvancedLostPassword does.
	 */
	public boolean sendLostPasswordAdvancedEmail(Customer customer) throws Exception {
		
		EmailProcessor emailProcessor = (EmailProcessor) getBusinessObjectFactory().createObject(EmailProcessor.class);
		
		FormUtils formUtils = (FormUtils) getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
		String validEmail = null;
		if (formUtils.isValidEmail(customer.getUserName()))
			validEmail = customer.getUserName();
		else if (formUtils.isValidEmail(customer.getEmail1()))
			validEmail = customer.getEmail1();
		
		Map extraTemplateObjects = new HashMap();
		extraTemplateObjects.put("resetPasswordURL", getSettings().getValue("customerSecureURL") + "/ResetPassword.do?passwordToken=" + customer.getPasswordToken());
		
		boolean success = emailProcessor.sendCustomerEmail(customer, "lostPasswordAdvancedEmail", validEmail, null, null, extraTemplateObjects);
		
		return success;
	}	
	
	/**
	 * Chooses the recipient the same way, but the link points to the account page and carries no
	 * token.
	 */
	public boolean sendCompleteResetPasswordEmail(Customer customer) throws Exception {
		
		EmailProcessor emailProcessor = (EmailProcessor) getBusinessObjectFactory().createObject(EmailProcessor.class);
		
		FormUtils formUtils = (FormUtils) getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
		String validEmail = null;
		if (formUtils.isValidEmail(customer.getUserName()))
			validEmail = customer.getUserName();
		else if (formUtils.isValidEmail(customer.getEmail1()))
			validEmail = customer.getEmail1();
		
		Map extraTemplateObjects = new HashMap();
		extraTemplateObjects.put("loginURL", getSettings().getValue("customerSecureURL") + "/Account.do");
		
		boolean success = emailProcessor.sendCustomerEmail(customer, "completeResetPasswordEmail", validEmail, null, null, extraTemplateObjects);
		
		return success;
	}
	
	/**
	 * Refreshes the current user's customer record from the database.
	 */
	public Map refreshCustomerFromDatabase() throws Exception {
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(getUser());
		return result;
	}
	
	/**
	 * Refreshes the given user's customer record from the database.
	 */
	public Map refreshCustomerFromDatabase( User user ) throws Exception {
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory().createDAO(CustomerGatewayDAO.class);
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(user);
		return result;
	}
	
}
