/*
 * Contract for a stateful customer data-access object: callers set a Customer carrying the
 * relevant key (ID, user name, password, auto-login token or password token), call a load, write
 * or delete, then read the held customer back. Collection loaders return the customer's addresses,
 * orders, download files, saved carts and wish lists.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;

public interface CustomerDAO extends DAOInterface {

    public Customer getCustomer ();
    public void setCustomer (Customer customer);
    public int getUserNameCount () throws Exception;
    public int getUserNameCount (boolean commit) throws Exception;
    public void insertCustomer () throws Exception;
    public void insertCustomer (boolean commit) throws Exception;
    public void updateCustomer () throws Exception;
    public void updateCustomer (boolean commit) throws Exception;
    /**
     * forcePassword makes the update encrypt and write the held plaintext password even where the
     * stored one would otherwise be kept.
     */
    public void updateCustomer (boolean commit, boolean forcePassword) throws Exception;
    public void loadFromUserName () throws Exception;
    public void loadFromUserNameAndPassword () throws Exception;
    public void loadFromAutoLoginToken () throws Exception;
    public Collection loadAddressCollection () throws Exception;
    public Collection loadOrderHistory () throws Exception;
    public Collection loadDownloadFiles () throws Exception;
    public Collection loadSavedCarts () throws Exception;
    public void loadCustomerFromID () throws Exception;
    public void deleteCustomer () throws Exception;
    public void deleteCustomer (boolean commit) throws Exception;
    public Collection loadCustomerWishLists () throws Exception;
    public void loadCustomerByPasswordToken () throws Exception;

}
