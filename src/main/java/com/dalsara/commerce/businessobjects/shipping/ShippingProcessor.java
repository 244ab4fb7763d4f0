/*
 * Contract with two parameter-map operations: loading the available shipping options as a
 * collection, and processing shipping into a result map.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Map;

public interface ShippingProcessor extends BusinessObject {

    public Collection loadShippingOptions(Map parameters) throws Exception;

    public Map processShipping(Map parameters) throws Exception;

}
