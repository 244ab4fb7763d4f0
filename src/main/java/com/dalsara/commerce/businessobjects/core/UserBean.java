/*
 * Holds one user's session state as plain properties: locale, current order, customer, entered
 * coupon codes, administrator and a free-form custom map. Each getter and setter reads or writes
 * its field directly, and the bean is serializable so that it can be kept with a session.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * Session holder for a user's locale, order, customer, coupon codes, administrator and custom
 * values.
 */
public class UserBean extends BaseBusinessObject implements User, Serializable {

	/**
	 * A fixed value keeps serialized sessions readable after recompiling, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Locale locale;
	private Order order;
	private Customer customer;
	/**
	 * Every field starts as null, so callers must allow for a missing order, customer or code
	 * collection.
	 */
	private Collection enteredCouponCodes;
	/**
	 * This is null for users without an administrator; BasicRoleProcessor checks for that before
	 * logging.
	 */
	private Administrator administrator;
	/**
	 * The custom map is whatever Map the caller sets, and the bean never creates one itself.
	 */
	private Map customMap;

	public Locale getLocale() { return locale; }
	public void setLocale(Locale locale) { this.locale = locale; }
	public Order getOrder() { return order; }
	public void setOrder(Order order) { this.order = order; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public Collection getEnteredCouponCodes() { return enteredCouponCodes; }
	public void setEnteredCouponCodes(Collection enteredCouponCodes) { this.enteredCouponCodes = enteredCouponCodes; }
	public Administrator getAdministrator() { return administrator; }
	public void setAdministrator(Administrator administrator) { this.administrator = administrator; }
	public Map getCustomMap() { return customMap; }
	public void setCustomMap(Map customMap) { this.customMap = customMap; }
}
