/*
 * Contract for customer operations that span several objects: updating a customer together with an
 * address, registration, login and auto-login, address and customer updates, admin listing and
 * edit-delete through transport maps, ID-ranged loading and lookups of customers without a CIM
 * profile. Most results come back as maps.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CustomerGatewayDAO extends DAOInterface {

    public void updateCustomerAndAddress(Customer customer, CustomerAddress customerAddress) throws Exception;
    public void updateCustomerInsertAddress(Customer customer, CustomerAddress customerAddress) throws Exception;
    /**
     * Registration still accepts a User here; the Customer overload below is its replacement.
     */
    @Deprecated
    public Map processRegister (User user) throws Exception;
    public Map processRegister (Customer customer) throws Exception;
    public Map processLogin (User user) throws Exception;
    public Map processAutoLogin (User user) throws Exception;
    public Map updateAddresses (Customer customer) throws Exception;
    public Map updateCustomer (Customer customer, boolean overWritePassword) throws Exception;
    public Map loadCustomersAndCount (Map gatewayTransport) throws Exception;
    public Map editDeleteCustomers(Map gatewayTransport, BusinessObjectFactory bof) throws Exception;
    public int loadMaxCustomerID() throws Exception;
    /**
     * Returns customers whose IDs fall between the two bounds; loadMaxCustomerID gives the highest
     * ID for choosing them.
     */
    public Collection loadAllCustomersInRange(int start, int end) throws Exception;
    public Map refreshCustomerFromDatabase (User user) throws Exception;
    public Collection<Customer> loadCustomersWithNoCIMProfileByDate(String beforeDate) throws Exception;
    /**
     * Unlike the one-date form, this takes a start and an end date and returns raw row arrays
     * rather than Customer objects.
     */
    public List<Object []> loadCustomersWithNoCIMProfileByDate(String startDate, String endDate) throws Exception;
}
