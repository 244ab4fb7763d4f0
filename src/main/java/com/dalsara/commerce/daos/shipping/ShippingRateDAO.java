/*
 * Declares the contract for working on one held ShippingRate: set the target, load it by ID, or
 * insert, update or delete it, then read it back through the getter. Unlike shipping methods,
 * there is no lookup by code.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.daos.core.DAOInterface;

//DAO for interfacing with shipping rates in the shipping store
public interface ShippingRateDAO extends DAOInterface {

    public ShippingRate getShippingRate();

    public void setShippingRate(ShippingRate shippingRate);

    public void loadShippingRateFromID() throws Exception;

    public void insertShippingRate() throws Exception;

    public void insertShippingRate(boolean commit) throws Exception;

    public void updateShippingRate() throws Exception;

    public void updateShippingRate(boolean commit) throws Exception;

    public void deleteShippingRate() throws Exception;

    public void deleteShippingRate(boolean commit) throws Exception;

}
