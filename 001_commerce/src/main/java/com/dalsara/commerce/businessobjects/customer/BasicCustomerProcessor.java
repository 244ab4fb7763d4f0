package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.DateUtils;
import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.daos.customer.CustomerDAO;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.order.OrderDAO;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CustomerProcessor implementation including simple login and registration.
 *
 */
public class BasicCustomerProcessor
	extends BaseBusinessProcessor
	implements CustomerProcessor {

	/** logger */
	static Log log = LogFactory.getLog(BasicCustomerProcessor.class);
	
	
	
	/**
	 * Performs CustomerProcessor register to create a new customer record.
	 *
	 * @param parameters 
	 */
	@Override
	public Map processRegister(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Processing customer registration.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	check to make sure user is not logged in
		//---------------------------------------------
		if (getUser().getCustomer() != null) {
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
			
		//---------------------------------------------
		//	populate Customer
		//---------------------------------------------
		getUser().setCustomer((Customer)getBusinessObjectFactory().createObject("customerImplementer"));
		if (parameters != null)
			BeanUtils.copyProperties(getUser().getCustomer(), parameters);

		// set created and status info for database		
		getUser().getCustomer().setStatus("Registered");
		getUser().getCustomer().setCreated(formatDateTime(new java.util.Date()));
		getUser().getCustomer().setLastLogin(formatDateTime(new java.util.Date()));
		
		//---------------------------------------------
		//	process registration via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		result = customerGatewayDAO.processRegister(getUser());
	
		// if registration failed, reset user customer
		if (result.get("resultCode") != null && ! result.get("resultCode").equals("0")) {
			getUser().setCustomer(null);
			return result;
		}

		
		//---------------------------------------------
		//	if there is a current order, then associate new customer and user name to it
		//---------------------------------------------
		if (getUser().getOrder() != null) {
			getUser().getOrder().setCustomer(getUser().getCustomer());
			getUser().getOrder().setUserName(getUser().getCustomer().getUserName());
			
			// process login for discounts (may result in reprice, but does not matter here)
			CartDiscountProcessor discountProcessor = (CartDiscountProcessor)getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
			Map newResults = discountProcessor.processCustomerLogin(null);
			
			// update order with final results
			if (newResults != null)
				result.putAll(newResults);			
		}
		
		result.put("resultCode", "0");
		return result;
	}


	/**
	 * Performs CustomerProcessor login to retrieve customer record if provide credentials pass approval.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map processLogin(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Processing customer login.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	check to make sure user is not logged in
		//---------------------------------------------
		if (getUser().getCustomer() != null) {
			if (log.isInfoEnabled())
				log.info("Customer is already logged in.");
				
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
		
		//---------------------------------------------
		//	create a new Customer and set from parameters
		//---------------------------------------------
		getUser().setCustomer((Customer)getBusinessObjectFactory().createObject("customerImplementer"));
		if (parameters != null)
			BeanUtils.copyProperties(getUser().getCustomer(), parameters);		
		
		//---------------------------------------------
		//	process login via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		result = customerGatewayDAO.processLogin(getUser());
	
		//---------------------------------------------
		//	process discounts in case the cart customer type changes it's price
		//---------------------------------------------
		// process valid login
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			CartDiscountProcessor discountProcessor = (CartDiscountProcessor)getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
			Map newResults = discountProcessor.processCustomerLogin(null);
			
			// update order with final results
			if (newResults != null)
				result.putAll(newResults);	
		}		
		
		return result;
	}


	/**
	 * Performs CustomerProcessor Auto Login to retrieve customer record if provide credentials pass approval.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map processAutoLogin(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Processing auto customer login.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	check to make sure user is not logged in
		//---------------------------------------------
		if (getUser().getCustomer() != null) {
			if (log.isInfoEnabled())
				log.info("Customer is already logged in.");
				
			result.put("resultCode", "errors.userAlreadyLoggedIn");
			return result;
		}
		
		//---------------------------------------------
		//	create a new Customer and set from parameters
		//---------------------------------------------
		getUser().setCustomer((Customer)getBusinessObjectFactory().createObject("customerImplementer"));
		if (parameters != null)
			BeanUtils.copyProperties(getUser().getCustomer(), parameters);		
		
		//---------------------------------------------
		//	process auto login via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		result = customerGatewayDAO.processAutoLogin(getUser());
	
		//---------------------------------------------
		//	process discounts in case the cart customer type changes it's price
		//---------------------------------------------
		// process valid login
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			CartDiscountProcessor discountProcessor = (CartDiscountProcessor)getBusinessObjectFactory().createObject(CartDiscountProcessor.class);
			Map newResults = discountProcessor.processCustomerLogin(null);
			
			// update order with final results
			if (newResults != null)
				result.putAll(newResults);	
		}		
		
		return result;
	}


	/**
	 * Will allow viewing/editing of a customer's addresses.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map updateAddresses(Map parameters) throws Exception {
		if (log.isInfoEnabled())
			log.info("Updating customer and address.");
			
		//---------------------------------------------
		//	check to see if the customer is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot update addresses.");
		}


		//---------------------------------------------
		//	call a refresh from the database of the customer record
		//---------------------------------------------
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(getUser());

		
		//---------------------------------------------
		//	if the refresh was successful, then
		//---------------------------------------------
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			
			//---------------------------------------------
			//	Create a copy of the customer just in case things go wrong
			//---------------------------------------------
			Map existing = PropertyUtils.describe(getUser().getCustomer());
					
			//---------------------------------------------
			//	assign update values to the Customer
			//---------------------------------------------
			if (parameters != null) {
				BeanUtils.copyProperties(getUser().getCustomer(), parameters);
			}

			//---------------------------------------------
			//	Find address to update.  First, check to see if there is an existing CustomerAddress
			//---------------------------------------------
			CustomerAddress customerAddress = getUser().getCustomer().getFirstAddress();
			
			// if null then need to create a new CustomerAddress and add to customer address collection
			if (customerAddress == null) {
				
				//---------------------------------------------
				//	create the CustomerAddress
				//---------------------------------------------
				customerAddress = (CustomerAddress)getBusinessObjectFactory().createObject("customerAddressImplementer");
				
				//---------------------------------------------
				//	if the Customer's collection does not exist, create it
				//---------------------------------------------
				if (getUser().getCustomer().getCustomerAddressCollection() == null) {
					getUser().getCustomer().setCustomerAddressCollection(new LinkedHashSet());
				}
				
				//---------------------------------------------
				//	associate the new CustomerAddress with the Customer
				//---------------------------------------------
				getUser().getCustomer().getCustomerAddressCollection().add(customerAddress);
				customerAddress.setCustomer(getUser().getCustomer());
			}
			
			//---------------------------------------------
			//	additional processing to obtain address properties from parameters
			//---------------------------------------------
			if (parameters != null) {
				CustomerAddressProcessor cap = (CustomerAddressProcessor)getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
				BeanUtils.copyProperties(customerAddress, (Map)cap.describeDeliveryOrBillingForAddressBook(parameters, "delivery", true));				
			}			

			
			//---------------------------------------------
			//	update addresses via gateway DAO
			//---------------------------------------------
			result = customerGatewayDAO.updateAddresses(getUser().getCustomer());

			
			//---------------------------------------------
			//	if update failed, then reset user fields the same as the copy to revert any changes
			//---------------------------------------------
			if (result != null && result.get("resultCode") != null && ! result.get("resultCode").equals("0")) {
				BeanUtils.copyProperties(getUser().getCustomer(), existing);
			}
		}


		return null;
	}


	/**
	 * Will allow viewing/editing of a customer's record.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map updateCustomer(Map parameters) throws Exception {
		if (log.isInfoEnabled())
			log.info("Updating customer");
			
		//---------------------------------------------
		//	check to see if the customer is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot update customer.");
		}


		//---------------------------------------------
		//	call a refresh from the database of the customer record
		//---------------------------------------------
		CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO("customerGatewayDAOImplementer");
		Map result = customerGatewayDAO.refreshCustomerFromDatabase(getUser());
		
		//---------------------------------------------
		//	if the refresh was successful, then
		//---------------------------------------------
		if (result.get("resultCode") != null && result.get("resultCode").equals("0")) {
			
			//---------------------------------------------
			//	Create a copy of the customer just in case things go wrong
			//---------------------------------------------
			Map existing = PropertyUtils.describe(getUser().getCustomer());
			
			
			//---------------------------------------------
			//	assign update values to the Customer
			//---------------------------------------------
			if (parameters != null) {
				BeanUtils.copyProperties(getUser().getCustomer(), parameters);
			}
		
			//---------------------------------------------
			//	update customer via gateway DAO
			//---------------------------------------------
			result = customerGatewayDAO.updateCustomer(getUser().getCustomer(), true);

					
			//---------------------------------------------
			//	if update failed, then reset user fields the same as the copy to revert any changes
			//---------------------------------------------
			if (result != null && result.get("resultCode") != null && ! result.get("resultCode").equals("0")) {
				BeanUtils.copyProperties(getUser().getCustomer(), existing);
			}
		}
		
		return result;
	}


	/**
	 * Load the lost password by the user name.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map loadCustomerLostPassword(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading customer lost password.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		customerDAO.setCustomer((Customer)getBusinessObjectFactory().createObject(Customer.class));
		if (parameters != null)
			BeanUtils.copyProperties(customerDAO.getCustomer(), parameters);
		customerDAO.loadFromUserName();
		
		//---------------------------------------------
		//	see if the user name was found
		//---------------------------------------------
		if (customerDAO.getCustomer() == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		
		
		//---------------------------------------------
		// if using one way encryption, we need to generate a new password,
		// otherwise, the site cannot work
		//---------------------------------------------
		String customerEncryptionType = getSettings().getValue("customerEncryptionType");
		if (customerEncryptionType.equals("oneWay")) {
			if (log.isInfoEnabled())
				log.info("reseting customer password: " + customerDAO.getCustomer().getUserName());
				
			Random random = new SecureRandom();
			byte bytes[] = new byte[8];
			random.nextBytes(bytes);
			String randomString = new String(DigestUtils.md5Hex(bytes));
			
			// redefined cutomer's password
			customerDAO.getCustomer().setDecryptedPassword(randomString.substring(0, 8));
			customerDAO.updateCustomer(true, false);
		}
		
		
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		return result;
	}


	/**
	 * Load the order history for a customer (direct persistence).
	 * 
	 * @return Object Indication of operation results.
	 */
	@Override
	public Map loadOrderHistory()
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Processing customer order history.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load order history.");
		}
		
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		customerDAO.setCustomer(getUser().getCustomer());
		customerDAO.loadOrderHistory();
			
		result.put("resultCode", "0");
		return result;
	}


	/**
	 * Load the order details order for a customer and order number.
	 *
	 * @param parameters 
	 * @return Object Indication of operation results.
	 */
	@Override
	public Order loadOrderDetails(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Getting order details for order number: " + parameters.get("orderNumber"));
		
		//---------------------------------------------
		//	create a new order, set values, then customer id
		//---------------------------------------------
		Order order = (Order)getBusinessObjectFactory().createObject("orderImplementer");
		if (parameters != null)
			BeanUtils.copyProperties(order, parameters);
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		
		//---------------------------------------------
		//	get the order, it will be populated as loaded
		//---------------------------------------------
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO("orderDAOImplementer");
		orderDAO.setOrder(order);
		orderDAO.loadFromNumberAndCustomerID();
			
		return orderDAO.getOrder();
	}


	/**
	 * Load the download files for a customer.
	 *
	 * @return Object Indication of operation results.
	 */
	@Override
	public Collection loadDownloadFiles()
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading download files for customer.");
		
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load order history.");
		}
		
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		customerDAO.setCustomer(getUser().getCustomer());
		Collection rawDownloads = customerDAO.loadDownloadFiles();

		//---------------------------------------------
		//	process collection of Object[] to build maps with pivots on ProductID
		// 	validate data is neither null or empty
		//---------------------------------------------
		if ((rawDownloads == null) || rawDownloads.isEmpty()) {
			return rawDownloads;	
		}

		//---------------------------------------------
		//	iterate through results builing into a Map
		//---------------------------------------------
		Collection downloads = new LinkedHashSet();
		Iterator i = rawDownloads.iterator();
		int previousProductID = 0;
		Map download = null;

		while (i.hasNext()) {

			//---------------------------------------------
			//	create objects from array   
			//---------------------------------------------
			Object rawDownload[] = (Object []) i.next();
			ProductSetting ps = (ProductSetting)rawDownload[0];
			Order o = (Order)rawDownload[1];
			OrderItem oi = (OrderItem)rawDownload[2];
			
			//---------------------------------------------
			//	if current product ID is not same as previous, then need to save
			//	previous row and create a new row
			//---------------------------------------------
			int productID = ps.getProductID();
			if (productID != previousProductID) {
				
				//---------------------------------------------
				//	since not first row in loop, then save previous row
				//---------------------------------------------
				if (download != null) {
					downloads.add(download);
				}
				
				//---------------------------------------------
				//	create a new row and populate with properties from classes and store
				//---------------------------------------------
				download = new HashMap();				
				download.putAll(PropertyUtils.describe(ps));
				download.putAll(PropertyUtils.describe(o));
				download.putAll(PropertyUtils.describe(oi));
			}
			
			//---------------------------------------------
			//	get setting code and value from collection and add to map entry
			//---------------------------------------------
			String settingCode = ps.getCode();
			String settingValue = ps.getValue();
			download.put(settingCode, settingValue);
			
			//---------------------------------------------
			//	save ProductID as looping through collection
			//---------------------------------------------
			previousProductID = productID;
		}
		
		//---------------------------------------------
		//	add last map entry to the collection
		//---------------------------------------------
		if (download != null) {
			downloads.add(download);
		}
		
		return downloads;	
	}


	/**
	 * Save Cart for a customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map saveCart(Map parameters) throws Exception {
		if (log.isInfoEnabled())
			log.info("Saving cart");
			
		//---------------------------------------------
		//	check to see if the customer is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot save cart.");
		}
		
		//---------------------------------------------
		//	set status to saved and process a save of the order
		//---------------------------------------------
		getUser().getOrder().setStatus("Saved");
		
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO("orderDAOImplementer");
		orderDAO.setOrder(getUser().getOrder());
		orderDAO.updateOrder(true);	
		
		Map result = new HashMap();
		result.put("resultCode", "0");
		return result;
	}


	/**
	 * Load the saved carts for a customer.
	 *
	 * @return Object Indication of operation results.
	 */
	@Override
	public Collection loadSavedCarts()
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading customer's saved carts.");
		
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load saved carts.");
		}
		
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		customerDAO.setCustomer(getUser().getCustomer());
		return customerDAO.loadSavedCarts();
	}


	/**
	 * Load a saved cart for a customer.
	 *
	 * @param parameters 
	 * @return Object Indication of operation results.
	 */
	@Override
	public Map loadSavedCart(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading saved cart for order ID: " + parameters.get("orderID"));
		
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load saved cart.");
		}
		
		//---------------------------------------------
		//	create an order and set customer and id
		//---------------------------------------------
		Order order = (Order)getBusinessObjectFactory().createObject("orderImplementer");
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		order.setOrderID(Integer.parseInt((String)parameters.get("orderID")));
		
		//---------------------------------------------
		//	create an orderDAO and get the order
		//---------------------------------------------		
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO("orderDAOImplementer");
		orderDAO.setOrder(order);
		orderDAO.loadSavedCart();
		
		getUser().setOrder(null);  // reset user's order to null, process will add items to empty order
		OrderProcessor orderProcessor = (OrderProcessor)getBusinessObjectFactory().createObject(OrderProcessor.class);
		if (getSettings().getValue("refreshSavedCarts").equals("1")) 
			return orderProcessor.reprocessOrder(orderDAO.getOrder());

		// else run processor to clone the original order
		Order dupeOrder = orderProcessor.duplicateOrder(orderDAO.getOrder());
		dupeOrder.setStatus("Copied");
		
		getUser().setOrder(dupeOrder);
		orderDAO.setOrder(dupeOrder);
		orderDAO.insertOrder(true);
		
		return null;
	}


	/**
	 * Remove a saved cart for a customer.
	 *
	 * @param parameters 
	 * @return Object Indication of operation results.
	 */
	@Override
	public Map removeSavedCart(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Removing saved cart for order ID: " + parameters.get("orderID"));
		
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load saved cart.");
		}
		
		//---------------------------------------------
		//	get the order from the orderID
		//---------------------------------------------
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO("orderDAOImplementer");
		Order order = orderDAO.loadOrderFromID(Integer.parseInt((String)parameters.get("orderID")));
		
		//---------------------------------------------
		//	if it's the users's order, set status to removed and save
		//---------------------------------------------
		if ((order.getCustomerID() != null) && (order.getCustomerID().intValue() == getUser().getCustomer().getCustomerID())) {
			order.setStatus("Removed");
			orderDAO.setOrder(order);
			orderDAO.updateOrder(true);
		} else {
			// wrong order, give a warning
			if (log.isWarnEnabled())
				log.warn("Attempt by customerID " + getUser().getCustomer().getCustomerID() + " to remove an order that does not belong to him, orderID: " + parameters.get("orderID"));

			throw new ApplicationException("Wrong order, cannot remove.");			
		}

			
		return null;
	}


	/**
	 * Load the previous order for a customer.
	 *
	 * @param parameters 
	 * @return Object Indication of operation results.
	 */
	@Override
	public Map loadPreviousOrder(Map parameters)
		throws Exception {
		
		Map results = new HashMap();
			
		if (log.isInfoEnabled())
			log.info("Loading previous order for order ID: " + parameters.get("orderID"));
		
		//---------------------------------------------
		//	check to make sure user is logged in
		//---------------------------------------------
		if (getUser().getCustomer() == null) {
			throw new ApplicationException("User is not logged in; cannot load previous order.");
		}
		
		//---------------------------------------------
		//	create an order and set customer and id
		//---------------------------------------------
		Order order = (Order)getBusinessObjectFactory().createObject("orderImplementer");
		order.setCustomerID(new Integer(getUser().getCustomer().getCustomerID()));
		order.setOrderID(Integer.parseInt((String)parameters.get("orderID")));
		
		//---------------------------------------------
		//	create an orderDAO and get the order
		//---------------------------------------------		
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO("orderDAOImplementer");
		orderDAO.setOrder(order);
		orderDAO.loadPreviousOrder();
		
		
		getUser().setOrder(null);  // reset user's order to null, process will add items to empty order
		OrderProcessor orderProcessor = (OrderProcessor)getBusinessObjectFactory().createObject(OrderProcessor.class);
		if (getSettings().getValue("refreshReorders").equals("1")) { 
			results = orderProcessor.reprocessOrder(orderDAO.getOrder());
			results.put("previousOrder", orderDAO.getOrder());
		} else {
			// else run processor to clone the original order
			Order dupeOrder = orderProcessor.duplicateOrder(orderDAO.getOrder());
			
			if (dupeOrder != null) {    // use the duplicate order as the new shopping cart
				dupeOrder.setStatus("Copied");
				getUser().setOrder(dupeOrder);
				orderDAO.setOrder(dupeOrder);
				orderDAO.insertOrder(true);
			}

			results.put("previousOrder", orderDAO.getOrder());
		}
		
		return results;
	}


	/**
	 * Loads customers and count.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map loadCustomersAndCount(Map parameters) throws Exception {		

		if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading customers and count");

		//---------------------------------------------
		//	process a find via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO gatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		return gatewayDAO.loadCustomersAndCount(parameters);
	}	


	/**
	 * Adds Customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map addCustomer(Map parameters) throws Exception {		
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String)parameters.get("userName");
			log.info(getUser().getAdministrator().getUserName() + ": Adding customer: " + code);
		}

		//---------------------------------------------
		//	initialize results returned in Map
		//---------------------------------------------
		Map results = new HashMap();

		//---------------------------------------------
		//	create new Customer and copy properties
		//---------------------------------------------
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		BeanUtils.copyProperties(customer, parameters);
		customer.setCreated(formatDateTime(new java.util.Date()));
		
		//---------------------------------------------
		//	insert the Customer
		//---------------------------------------------
		CustomerDAO dao = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.insertCustomer(true);
		
		//---------------------------------------------
		//	save the new record to results and return
		//---------------------------------------------
		results.put("newRecord", dao.getCustomer());
		return results;
	}
	
	/**
	 * Loads Customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public Customer loadCustomerFromID(Map parameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Loading customer from id");
		}

		//---------------------------------------------
		//	create customer
		//---------------------------------------------
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		
		//---------------------------------------------
		//	set customerDAO, copy properties, get customer
		//---------------------------------------------
		CustomerDAO dao = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		BeanUtils.copyProperties(customer, parameters);
		dao.setCustomer(customer);
		dao.loadCustomerFromID();
		
		//---------------------------------------------
		//	reset customer to returned customer
		//---------------------------------------------
		customer = dao.getCustomer();
		return customer;
	}
	
	/**
	 * Edits Customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map editCustomer(Map parameters) throws Exception {		
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("userName");
            log.info(getUser().getAdministrator().getUserName() + ": Editing customer: " + code);
        }
        
		//---------------------------------------------
		//	initialize return Map and add values to it
		//---------------------------------------------
		Map results = new HashMap();

		//---------------------------------------------
		//	load copy and overwite modified properties
		//---------------------------------------------
		Customer customer = loadCustomerFromID(parameters);
		BeanUtils.copyProperties(customer, parameters);
		
		//---------------------------------------------
		//	update the edited Customer
		//---------------------------------------------
		CustomerDAO dao = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.updateCustomer(true);
		
		//---------------------------------------------
		//	add object back in map and return map
		//---------------------------------------------
		results.put("updatedRecord", dao.getCustomer());
		return results;
	}	


	/**
	 * Edit/Deletes Customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map editDeleteCustomers(Map parameters) throws Exception {		
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple customers");
        }
        
        
		//---------------------------------------------
		//	process edits/deletes via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO dao = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		Map results = dao.editDeleteCustomers(parameters, getBusinessObjectFactory());
		return results;
	}	

	
	/**
	 * Deletes Customer.
	 * 
	 * @param parameters 
	 */
	@Override
	public void deleteCustomer(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("userName");
            log.info(getUser().getAdministrator().getUserName() + ": Deleting customer: " + code);
        }
        
		//---------------------------------------------
		//	create new Customer and copy properties
		//---------------------------------------------
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		BeanUtils.copyProperties(customer, parameters);
		
		//---------------------------------------------
		//	delete the Customer
		//---------------------------------------------
		CustomerDAO dao = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		dao.setCustomer(customer);
		dao.deleteCustomer(true);
		
	}

	
	/**
	 * Loads the maximum customer ID.
	 */
	@Override
	public int loadMaxCustomerID()
		throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading max customer ID.");
        }

		//---------------------------------------------
		//	process a find via gateway DAO
		//---------------------------------------------
		CustomerGatewayDAO gatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO(CustomerGatewayDAO.class);
		return gatewayDAO.loadMaxCustomerID();
	}


	/**
	 * Load the lost password by the user name and generate a password token.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map loadCustomerAdvancedLostPassword(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading customer advanced lost password.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		customerDAO.setCustomer(customer);
		if (parameters != null)
			BeanUtils.copyProperties(customer, parameters);
		customerDAO.loadFromUserName();
		customer = customerDAO.getCustomer();
		
		
		//---------------------------------------------
		//	see if the user name was found
		//---------------------------------------------
		if (customerDAO.getCustomer() == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		
		
		//---------------------------------------------
		// save the password token
		//---------------------------------------------
		if (log.isInfoEnabled())
			log.info("Updating password token for: " + customer.getUserName());
			
		// get the token expire window and computer the expiration date value
		String period = getSettings().getValue("tokenExpirationPeriod"); 
		customer.setPasswordTokenDate(DateUtils.dateTimeAdd(DateUtils.dateTimeGet(Calendar.getInstance()), Integer.valueOf(period), 0, 0));
		
		// generate and save a random token of 8 characters
		Random random = new SecureRandom();
		byte bytes[] = new byte[8];
		random.nextBytes(bytes);
		String randomString = new String(DigestUtils.md5Hex(bytes));
		customer.setPasswordToken(randomString.substring(0, 8));
		customerDAO.updateCustomer(true, false);

		// setup return values
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		return result;
	}


	/**
	 * Load the customer record based on the password token.
	 * 
	 * @param parameters 
	 */
	@Override
	public Map loadCustomerFromResetToken(Map parameters)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Loading customer from resets token.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	create a customerDAO
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		customerDAO.setCustomer(customer);
		if (parameters != null)
			BeanUtils.copyProperties(customer, parameters);
		customerDAO.loadCustomerByPasswordToken();
		customer = customerDAO.getCustomer();
		
		//---------------------------------------------
		//	see if a customer was found for the token
		//---------------------------------------------
		if (customer == null) {
			result.put("resultCode", "errors.userNameNotFound");
			return result;
		}
		
		// make sure the token date is still in the future
		if (customer.getPasswordTokenDate().compareTo(DateUtils.now()) < 0) {
			result.put("resultCode", "errors.passwordTokenWindowExpired");
			return result;
		}

		// setup return values
		result.put("resultCode", "0");
		result.put("customer", customerDAO.getCustomer());
		return result;
	}


	/**
	 * Update the customer record with the new password.
	 * 
	 * @param token 
	 * @param newPassword 
	 */
	@Override
	public Map resetPassword(String token, String newPassword)
		throws Exception {
			
		if (log.isInfoEnabled())
			log.info("Reseting password from token.");
		
		Map result = new HashMap();
			
		//---------------------------------------------
		//	create a customerDAO and load from password token
		//---------------------------------------------
		CustomerDAO customerDAO = (CustomerDAO)getDaoFactory().createDAO("customerDAOImplementer");
		Customer customer = (Customer)getBusinessObjectFactory().createObject("customerImplementer");
		customer.setPasswordToken(token);
		customerDAO.setCustomer(customer);
		customerDAO.loadCustomerByPasswordToken();
		customer = customerDAO.getCustomer();
		
		//---------------------------------------------
		//	see if the token was found
		//---------------------------------------------
		if (customer == null) {
			result.put("resultCode", "errors.tokenNotFound");
		} else {
	
			// make sure the token date is still in the future
			if (customer.getPasswordTokenDate().compareTo(DateUtils.now()) < 0) {
				result.put("resultCode", "errors.tokenExpired");
			} else {
		
				// clear the token information
				customer.setPasswordTokenDate(null);
				customer.setPasswordToken(null);
				customer.setDecryptedPassword(newPassword);
				customerDAO.updateCustomer(true, true);
				
				// setup return values
				result.put("resultCode", "0");
				result.put("customer", customer);
			}
		}
		
		return result;
	}

}
