package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * Checks the current order's delivery address with an outside address service.
 */
public interface AddressValidationProcessor extends BusinessProcessor {
    /**
     * Arguments and results are untyped maps, so callers depend on their keys.
     */
    public Map validateAddress(Map parameters) throws Exception;
}
