/*
 * Declares the contract for working on one held ShippingMethod: callers set the target, load it by
 * ID or by code, or insert, update or delete it, then read it back through the getter. Each write
 * comes in a plain form and a form taking a commit flag.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.daos.core.DAOInterface;

//DAO for interfacing with shipping methods in the shipping store
public interface ShippingMethodDAO extends DAOInterface {

    public ShippingMethod getShippingMethod();

    public void setShippingMethod(ShippingMethod shippingMethod);

    public void loadShippingMethodFromID() throws Exception;

    public void loadShippingMethodFromCode() throws Exception;

    public void insertShippingMethod() throws Exception;

    public void insertShippingMethod(boolean commit) throws Exception;

    public void updateShippingMethod() throws Exception;

    public void updateShippingMethod(boolean commit) throws Exception;

    public void deleteShippingMethod() throws Exception;

    public void deleteShippingMethod(boolean commit) throws Exception;

}
