/*
 * Contract for shipping method administration driven by parameter maps: listing with a count,
 * adding, loading by ID or by code, editing, bulk editing or deleting, and deleting.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

public interface ShippingMethodProcessor extends BusinessObject {

    public Map loadShippingMethodsAndCount(Map parameters) throws Exception;

    public Map addShippingMethod(Map parameters) throws Exception;

    public ShippingMethod loadShippingMethodFromID(Map parameters) throws Exception;

    /**
     * Besides lookup by ID, a method can also be found by its code.
     */
    public ShippingMethod loadShippingMethodFromCode(Map parameters) throws Exception;

    public Map editShippingMethod(Map parameters) throws Exception;

    public Map editDeleteShippingMethods(Map parameters) throws Exception;

    public void deleteShippingMethod(Map parameters) throws Exception;

}
