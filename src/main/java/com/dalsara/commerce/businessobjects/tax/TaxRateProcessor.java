/*
 * Administrative operations on tax rate rows, each taking the request parameter map.
 * BasicTaxRateProcessor implements them; its loadMaxBasicTaxRateID() is not part of this contract.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

public interface TaxRateProcessor extends BusinessObject
{
    public Map loadBasicTaxRatesAndCount(final Map parameters) throws Exception;

    public Map addTaxRate(final Map parameters) throws Exception;

    public BasicTaxRate loadBasicTaxRateFromID(final Map parameters) throws Exception;

    public Map editTaxRate(final Map parameters) throws Exception;

    public Map editDeleteTaxRates(final Map parameters) throws Exception;

    public void deleteTaxRate(final Map parameters) throws Exception;
}
