/*
 * Contract for a stateful data-access object around one CustomerAddress: callers set the address,
 * then insert, update, load it by its ID or delete it. Each write has a no-argument form and a
 * form whose boolean says whether to commit.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface CustomerAddressDAO extends DAOInterface {

    public CustomerAddress getCustomerAddress ();
    public void setCustomerAddress (CustomerAddress customerAddress);
    public void insertCustomerAddress () throws Exception;
    public void insertCustomerAddress (boolean commit) throws Exception;
    public void updateCustomerAddress () throws Exception;
    public void updateCustomerAddress (boolean commit) throws Exception;
    public void loadCustomerAddressFromID () throws Exception;
    public void deleteCustomerAddress () throws Exception;
    public void deleteCustomerAddress (boolean commit) throws Exception;
    public void handleNewDefaultCustomerAddress () throws Exception;

}
