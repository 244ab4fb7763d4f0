/*
 * Computes sales tax from a table of active rate rows matched against the first delivery's
 * country, state, city and postal code. The base class calls processTax() after setting the
 * taxable subtotal. processTax() picks a rate through computeApplicableTaxRate(), which loads the
 * rows via loadActiveBasicTaxRates(). Settings switch between summing every matching row and
 * choosing the most specific one, and between percentage and fractional rates.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.daos.tax.BasicTaxRateGatewayDAO;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicTaxProcessor extends BaseTaxProcessor implements TaxProcessor
{
    static Log log = LogFactory.getLog(BasicTaxProcessor.class);

    /**
     * @return int
     * @throws Exception ex
     */
    public int processTax() throws Exception
    {
        log.info("Processing tax.");
        int result = 0;
        // Returns 1 without setting any tax when there is no order or first delivery; the base
        // class reports this as the result code.
        if (getUser().getOrder() == null || getUser().getOrder().firstDelivery() == null)
        {
            log.info("Order or delivery not defined.");
            result = 1;
        }
        else
        {
            log.info("Taxable Subtotal: " + getUser().getOrder().firstDelivery().getTaxableSubtotal());
            double applicableTaxRate = computeApplicableTaxRate(getUser().getOrder().firstDelivery().getCountry(),
                    getUser().getOrder().firstDelivery().getState(), getUser().getOrder().firstDelivery().getCity(), getUser().getOrder().firstDelivery().getPostalCode());
            String areTaxRatesPercentages = getSettings().getValue("areTaxRatesPercentages");
            // A missing setting counts as percentages. For example, 7.25 becomes 0.0725, and on a
            // 73.00 subtotal that gives 5.2925 before roundForMoney.
            if (areTaxRatesPercentages == null || areTaxRatesPercentages.equals("1"))
            {
                applicableTaxRate = applicableTaxRate / 100.00;
            }
            double taxAmount = applicableTaxRate * getUser().getOrder().firstDelivery().getTaxableSubtotal();
            // Only the rounded value is stored on the delivery; the log line below shows the
            // unrounded amount.
            getUser().getOrder().firstDelivery().setTax(utils().roundForMoney(taxAmount));
            log.info("Applicable tax rate: " + applicableTaxRate + "; tax computed: " + taxAmount);
        }
        return result;
    }


    /**
     * Computes the applicable tax rates using system rules.
     * @param deliveryCountry String delivery country
     * @param deliveryState String delivery state
     * @param deliveryCity String delivery city
     * @param deliveryPostalCode String delivery postal code
     * @return double that is the applicable tax rate
     * @throws java.lang.Exception
     */
    public double computeApplicableTaxRate(final String deliveryCountry, final String deliveryState, final String deliveryCity, String deliveryPostalCode) throws Exception
    {
        // US ZIP+4 codes are cut to five characters, so "12345-6789" matches a row with "12345".
        // Postal codes for other countries are compared in full.
        if (StringUtils.isNotBlank(deliveryPostalCode) && deliveryPostalCode.length() > 5 && StringUtils.isNotBlank(deliveryCountry) && deliveryCountry.equals("US"))
        {

            deliveryPostalCode = deliveryPostalCode.substring(0,5);
        }
        double applicableTaxRate = 0 ;
        String areTaxRatesCumulative = getSettings().getValue("areTaxRatesCumulative");
        // If the setting is missing, rates are not cumulative.
        boolean accumulate = "1".equals(areTaxRatesCumulative);
        int matchSpecificity = 0;
        boolean countryExactMatch;
        boolean stateExactMatch;
        boolean cityExactMatch;
        boolean postalCodeExactMatch;
        boolean countryBroadMatch;
        boolean stateBroadMatch;
        boolean cityBroadMatch;
        boolean postalCodeBroadMatch;
        // Row order matters when rates are not cumulative: a postal match stops the scan, and a
        // later city match replaces an earlier one.
        final Collection taxRates = loadActiveBasicTaxRates();
        int previousRateID = 0;
        final Iterator i = taxRates.iterator();
        while (i.hasNext())
        {
            BasicTaxRate rate = (BasicTaxRate) i.next();
            // Rates with no country or rate value are skipped, as is a row whose ID equals
            // the one before it; previousRateID is never updated, so only ID 0 is skipped.
            if (previousRateID != rate.getBasicTaxRateID() && rate != null && rate.getCountry() != null && rate.getRate() != null) {
                String countryCode = rate.getCountry().getCode();
                String stateCode = null;
                if (rate.getState() != null)
                    stateCode = rate.getState().getCode();
                String city = rate.getCity();
                String postalCode = rate.getPostalCode();
                double rateDouble = rate.getRate();

                countryExactMatch = (deliveryCountry != null && deliveryCountry.equals(countryCode));
                stateExactMatch = (deliveryState != null && deliveryState.equals(stateCode));
                cityExactMatch = (deliveryCity != null && deliveryCity.equals(city));
                postalCodeExactMatch = (deliveryPostalCode != null && deliveryPostalCode.equals(postalCode));
                // A broad match is either an exact match or a blank field on the rate row. This
                // lets a row with only a country act as the default for every state, city and
                // postal code in that country.
                countryBroadMatch = (countryExactMatch || (countryCode == null || countryCode.equals("")));
                stateBroadMatch = (stateExactMatch || (stateCode == null || stateCode.equals("")));
                cityBroadMatch = (cityExactMatch || (city == null || city.equals("")));
                postalCodeBroadMatch = (postalCodeExactMatch || (postalCode == null || postalCode.equals("")));

                if (accumulate)
                {
                    // Cumulative mode sums every row whose fields are all blank or equal to the
                    // delivery's. For example, a country row of 4.0, a state row of 4.0 and a city
                    // row of 0.5 give 8.5.
                    if (countryBroadMatch && stateBroadMatch && cityBroadMatch && postalCodeBroadMatch)
                    {
                        if (log.isDebugEnabled()) log.debug("accumulating: " + rateDouble);
                        if (log.isDebugEnabled()) log.debug("countryCode: " + countryCode);
                        if (log.isDebugEnabled()) log.debug("stateCode: " + stateCode);
                        if (log.isDebugEnabled()) log.debug("city: " + city);
                        if (log.isDebugEnabled()) log.debug("postalCode: " + postalCode);
                        applicableTaxRate += rateDouble;
                    }
                }
                else
                {
                    // Non-cumulative mode ranks matches. A postal code match (rank 4) ends the
                    // scan at once. A city match (rank 3) replaces the rate each time one is
                    // found. A state match (rank 2) applies only if nothing of rank 2 or higher
                    // was found, and a country match (rank 1) only if nothing was found yet.
                    if (countryBroadMatch && stateBroadMatch && cityBroadMatch && postalCodeExactMatch)
                    {
                        matchSpecificity = 4;
                        applicableTaxRate = rateDouble;
                        if (log.isDebugEnabled()) log.debug("postalCodeExactMatch");
                        break;
                    }
                    else if (countryBroadMatch && stateBroadMatch && cityExactMatch && postalCodeBroadMatch)
                    {
                        matchSpecificity = 3;
                        applicableTaxRate = rateDouble;
                        if (log.isDebugEnabled()) log.debug("stateExactMatch");
                    }
                    else if (matchSpecificity < 2 && countryBroadMatch && stateExactMatch && cityBroadMatch && postalCodeBroadMatch)
                    {
                        matchSpecificity = 2;
                        applicableTaxRate = rateDouble;
                        if (log.isDebugEnabled()) log.debug("countryExactMatch");
                    }
                    else if (matchSpecificity < 1 && countryExactMatch && stateBroadMatch && cityBroadMatch && postalCodeBroadMatch) {
                        matchSpecificity = 1;
                        applicableTaxRate = rateDouble;
                        if (log.isDebugEnabled()) log.debug("postalCodeExactMatch");
                    }
                }
            }
        }
        // Returns 0 when no row matches, so the order is then charged no tax.
        log.debug("applicableTaxRate: " + applicableTaxRate);
        return applicableTaxRate;
    }

    /**
     * Loads active tax rates collection from the database
     *
     * @return Collection of BasicTaxRate objects, active only
     * @throws Exception the exception
     */
    public Collection loadActiveBasicTaxRates() throws Exception
    {
        // Both the set of rows and their order come from the gateway DAO.
        BasicTaxRateGatewayDAO dao = (BasicTaxRateGatewayDAO) getDaoFactory().createDAO(BasicTaxRateGatewayDAO.class);
        return dao.loadActiveBasicTaxRates();
    }

}
