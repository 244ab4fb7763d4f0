/*
 * Tax calculation contract; BaseTaxProcessor's implementation returns a map holding resultCode.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

public interface TaxProcessor extends BusinessObject
{
    public Map processTax(final Map parameters) throws Exception;
}
