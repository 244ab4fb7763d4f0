/*
 * Declares the per-session user state that business processors read through getUser(): locale,
 * current order, logged-in customer, coupon codes entered so far, logged-in administrator and a
 * free-form map for extra values. The processors treat a null customer as not logged in, and they
 * log administrator actions only when an administrator is set.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * Maintains session objects for users.  Includes methods to store session attributes, such 
 * as the current order, current customer, etc.  
 */
public interface User extends BusinessObject
{
   public Locale getLocale();

   public void setLocale( Locale locale );

   public Order getOrder();

   public void setOrder( Order order );

   public Customer getCustomer();

   public void setCustomer( Customer customer );

   public Collection getEnteredCouponCodes();

   public void setEnteredCouponCodes( Collection enteredCouponCodes );

   public Administrator getAdministrator();

   public void setAdministrator( Administrator administrator );

   public Map getCustomMap();

   public void setCustomMap( Map customMap );

}
