/*
 * Builds the list of shipping options offered for the current user's order. It loads shipping
 * methods joined with their rate bands, prices each method from the order's package weight,
 * subtotal or item quantity, and returns one map per priced method. loadShippingOptions prices all
 * active methods, while loadContingencyShippingOption prices only the method named by the
 * contingencyShippingMethodCode setting. Both feed computeShippingOptions, which reads the order
 * from getUser() and settings from getSettings(), then applies each method's minimum charge and a
 * currency code to the result.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.daos.shipping.ShippingMethodGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an basic implementation of the ShippingProcessor interface. It
 * performs common gateway operations associated with the shipping object.
 */
public class BasicShippingProcessor extends BaseShippingProcessor implements ShippingProcessor
{
    /** Logger for this class */
    static Log log = LogFactory.getLog(BasicShippingProcessor.class);


    /**
     * {@inheritDoc}
     */
    public Collection loadShippingOptions() throws Exception
    {
        if (log.isInfoEnabled())
        {
            log.info("Loading shipping options.");
        }

        // Loading and pricing are kept as separate steps so the contingency path can price a
        // different set of methods with the same logic.
        Collection methodsAndRates = loadActiveMethodsAndRates();
        Collection shippingOptions = computeShippingOptions(methodsAndRates);
        
        return shippingOptions;
    }



    /**
     * {@inheritDoc}
     */
    public int processShipping() throws Exception
    {
        if (log.isInfoEnabled())
        {
            log.info("Processing shipping.");
        }

        return 0;
    }


    /**
     * Loads all active shipping methods and rates.
     * 
     * @return A collection of shipping methods with rates.
     * @throws Exception Exception.
     */
    public Collection loadActiveMethodsAndRates() throws Exception
    {
        ShippingMethodGatewayDAO dao = (ShippingMethodGatewayDAO) getDaoFactory().createDAO(ShippingMethodGatewayDAO.class);
        // Only active methods come back, and a method may appear once per rate;
        // computeShippingOptions collapses those repeats.
        return dao.loadActiveMethodsAndRates();
    }


    /**
     * Loads all active shipping methods and rates by a code.
     * 
     * @param code Method code.
     * @return A collection of shipping methods with rates.
     * @throws Exception Exception.
     */
    public Collection loadActiveRatesByMethodCode(String code) throws Exception
    {
        ShippingMethodGatewayDAO dao = (ShippingMethodGatewayDAO) getDaoFactory().createDAO(ShippingMethodGatewayDAO.class);
        // Narrows the active method and rate rows to the method with the given code.
        return dao.loadActiveRatesByMethodCode(code);
    }


    /**
     * Loads the shipping options of the contingency shipping method, if one is
     * defined.
     * 
     * @return A collection of shipping options, or null if no contingency method is defined.
     * @throws Exception Exception.
     */
    public Collection loadContingencyShippingOption() throws Exception
    {
        // Stays null when the setting is missing or empty, so callers can tell "no contingency
        // method" apart from an empty list of options.
        Collection options = null;

        // validate the contingency method
        if (contingencyShippingMethodCodeDefined())
        {
            String contingencyShippingMethodCode = (String) getSettings().getValue("contingencyShippingMethodCode");
            log.info("Going with contingency method " + contingencyShippingMethodCode);

            // This uses loadRatesByMethodCode, the lookup without "active" in its name, rather
            // than loadActiveRatesByMethodCode, and gets the gateway from the factory by
            // implementer name.
            Collection methodsAndRates = loadRatesByMethodCode(contingencyShippingMethodCode);
            options = computeShippingOptions(methodsAndRates);
        }

        return options;
    }


    /**
     * Determines if the contingency shipping method has a code defined.
     * 
     * @return TRUE if defined, FALSE otherwise.
     */
    public boolean contingencyShippingMethodCodeDefined()
    {
        String contingencyShippingMethodCode = (String) getSettings().getValue("contingencyShippingMethodCode");

        // An empty string counts as undefined, the same as a missing setting.
        return (contingencyShippingMethodCode != null && contingencyShippingMethodCode.length() > 0);
    }


    /**
     * Loads a single shipping method by code and all of its rates.
     * 
     * @param code Method code.
     * @return Shipping method with rates.
     * @throws Exception Exception.
     */
    public Collection loadRatesByMethodCode(String code) throws Exception
    {
        ShippingMethodGatewayDAO dao = (ShippingMethodGatewayDAO) getDaoFactory().createDAO("shippingMethodGatewayDAOImplementer");
        return dao.loadRatesByMethodCode(code);
    }


    /**
     * Computes shipping options from a list of methods and rates.
     * 
     * @param methodsAndRates Shipping methods with rates.
     * @return Computed shipping options.
     * @throws Exception Exception.
     */
    public Collection computeShippingOptions(Collection methodsAndRates) throws Exception
    {
        // get total order weight
        double totalWeight = 0;
        // Total weight is the sum of pkgWeight over the order's rules of type "[package]"; other
        // rule types are ignored. With no order or no rules the weight stays 0, so a weight band
        // can match only if its floor is 0 or below.
        if (getUser().getOrder() != null && getUser().getOrder().getOrderShippingRules() != null
                && !getUser().getOrder().getOrderShippingRules().isEmpty())
        {
            Iterator i = getUser().getOrder().getOrderShippingRules().iterator();
            while (i.hasNext())
            {
                OrderShippingRule osr = (OrderShippingRule) i.next();
                if (osr.getRuleType().equals("[package]"))
                {
                    totalWeight += osr.getPkgWeight();
                }
            }
        }

        // build a list of shipping methods with rates
        Collection options = new ArrayList();
        Iterator i = methodsAndRates.iterator();
        // Rows arrive flattened, one per method and rate; a row whose method ID equals the
        // previous row's is skipped, so the rates priced are those held by the first row of each
        // method. This assumes rows of the same method arrive next to each other.
        int previousMethodID = 0;
        Map option = null;
        // rawPrice and minimum are declared outside the loop, reset to 0 for each method and
        // reassigned when base or minimum is non-null. Rates are added onto that base.
        double rawPrice = 0;
        double minimum = 0;
        while (i.hasNext())
        {
            ShippingMethod method = (ShippingMethod) i.next();

            // the method and rates are flattened out into a series of
            // select records, so we need to post process it structurally
            if (previousMethodID == method.getShippingMethodID())
            {
                continue;
            }

            previousMethodID = method.getShippingMethodID();
            if (log.isDebugEnabled())
            {
                log.debug("methodType: " + method.getMethodType());
            }

            // if gift certificates only is the method and order is not all gift order, skip
            if (method.getCode().equals("gift_certificates_only"))
            {
                // The gift_certificates_only method is offered only when
                // orderHasGiftCertificatesOnly reports that the current order qualifies; every
                // other code skips this test.
                if (orderHasGiftCertificatesOnly(getUser().getOrder()) == false)
                {
                    continue;
                }
            }

            // process this record
            boolean priceFound = false;

            // describe turns the method bean's readable properties into a map keyed by property
            // name. The extra keys name the processor and keep the bean itself alongside its
            // properties.
            option = PropertyUtils.describe(method);
            option.put("processorClass", "BasicShippingProcessor");
            option.put("processorName", "Basic");
            option.put("shippingMethodObject", method);

            // The delivery date key is added only when an estimate can be made from the method's
            // days-to-ship.
            String estimatedDeliveryDate = doEstimatedDeliveryDateWithShipDateToday(method.getNumberDaysToShip());
            if (estimatedDeliveryDate != null)
            {
                option.put("DeliveryDate", estimatedDeliveryDate);
            }

            // Reset for each method so one method's base and minimum never carry into the next; a
            // null base or minimum counts as 0.
            rawPrice = 0;
            minimum = 0;
            if (method.getBase() != null)
            {
                rawPrice = method.getBase().doubleValue();
            }

            if (method.getMinimum() != null)
            {
                minimum = method.getMinimum().doubleValue();
            }

            // compute price conditionally by type
            if (method.getMethodType().equals("flatRate"))
            {
                // A flat-rate method is priced at its base alone and its rate bands are never
                // read; for example, base 7.50 with minimum 0 gives 7.50.
                priceFound = true;
            }
            else
            {
                // Rates are scanned in the order the method holds them. For the four band types
                // that end in break, the first matching band wins, so overlapping bands resolve to
                // the earlier one.
                if (method.getShippingRates() != null)
                {
                    Iterator j = method.getShippingRates().iterator();
                    while (j.hasNext())
                    {
                        ShippingRate rate = (ShippingRate) j.next();

                        if (log.isDebugEnabled())
                        {
                            log.debug("floor: " + rate.getFloor());
                        }
                        if (log.isDebugEnabled())
                        {
                            log.debug("ceiling: " + rate.getCeiling());
                        }
                        if (log.isDebugEnabled())
                        {
                            log.debug("amount: " + rate.getAmount());
                        }

                        if (method.getMethodType().equals("perWeightUnitTable"))
                        {
                            if (totalWeight >= rate.getFloor().doubleValue())
                            {
                                // A ceiling of 0 means the band has no upper limit. Here the
                                // amount is a price per weight unit: weight 12 in band 10 to 20 at
                                // 0.5, with base 5, gives 5 + 12 * 0.5 = 11.
                                if (totalWeight <= rate.getCeiling().doubleValue() || rate.getCeiling().doubleValue() == 0)
                                {
                                    rawPrice += totalWeight * rate.getAmount().doubleValue();
                                    priceFound = true;
                                    break;
                                }
                            }
                        }
                        else if (method.getMethodType().equals("weightTable"))
                        {
                            if (totalWeight >= rate.getFloor().doubleValue())
                            {
                                if (totalWeight <= rate.getCeiling().doubleValue() || rate.getCeiling().doubleValue() == 0)
                                {
                                    // The amount is a fixed charge for the whole band: weight 12
                                    // in band 10 to 20 with amount 8, plus base 5, gives 13.
                                    rawPrice += rate.getAmount().doubleValue();
                                    priceFound = true;
                                    break;
                                }
                            }
                        }
                        else if (method.getMethodType().equals("priceTable"))
                        {
                            // Price bands compare against the order subtotal; with no order or no
                            // subtotal no band matches, so the method is not offered.
                            if (getUser().getOrder() != null && getUser().getOrder().getSubtotal() != null)
                            {
                                if (getUser().getOrder().getSubtotal().doubleValue() >= rate.getFloor().doubleValue())
                                {
                                    if (getUser().getOrder().getSubtotal().doubleValue() <= rate.getCeiling().doubleValue() || rate.getCeiling().doubleValue() == 0.0)
                                    {
                                        rawPrice += rate.getAmount().doubleValue();
                                        priceFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                        else if (method.getMethodType().equals("quantityTable"))
                        {
                            // Quantity bands work the same way on the order's item quantity,
                            // compared as an int against the band bounds.
                            if (getUser().getOrder() != null && getUser().getOrder().getQuantity() != null)
                            {
                                if (getUser().getOrder().getQuantity().intValue() >= rate.getFloor().doubleValue())
                                {
                                    if (getUser().getOrder().getQuantity().intValue() <= rate.getCeiling().doubleValue() || rate.getCeiling().doubleValue() == 0.0)
                                    {
                                        rawPrice += rate.getAmount().doubleValue();
                                        priceFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                        else if (method.getMethodType().equals("cumulativeQuantityTable"))
                        {
                            if (getUser().getOrder() != null && getUser().getOrder().getQuantity() != null)
                            {
                                // Cumulative bands do not stop at the first match: each band the
                                // quantity reaches adds its own share. A band the quantity fully
                                // passes (at or above a nonzero ceiling) adds its full width times
                                // the amount; otherwise only the units from its floor up to the
                                // quantity count. For example, quantity 12 with bands 1 to 5 at 2
                                // and 6 to 0 at 1 gives (5 - 1 + 1) * 2 + (12 - 6 + 1) * 1 = 17 on
                                // top of the base.
                                if (getUser().getOrder().getQuantity().intValue() >= rate.getFloor().doubleValue())
                                {
                                    if (getUser().getOrder().getQuantity().intValue() >= rate.getCeiling().doubleValue()
                                            && rate.getCeiling().doubleValue() != 0.0)
                                    {
                                        rawPrice += (rate.getCeiling() - rate.getFloor() + 1) * rate.getAmount().doubleValue();
                                        priceFound = true;
                                    }
                                    else if (getUser().getOrder().getQuantity() != null)
                                    {
                                        rawPrice += (getUser().getOrder().getQuantity().intValue() - rate.getFloor() + 1)
                                                * rate.getAmount().doubleValue();
                                        priceFound = true;
                                    }
                                    else
                                    {
                                        rawPrice = 0.0;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // if we have all we need, apply rules and enter the record in the list
            if (priceFound && option != null)
            {
                // get the currency code
                String currencyCode;
                // Only methods with a found price reach this point; a method of an unknown type,
                // or one with no matching band, is left out of the result. The currency falls back
                // to USD only when reading the setting throws.
                try
                {
                    currencyCode = getSettings().getValue("currencyCode");
                }
                catch (Exception e)
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("Couldn't get currencyCode setting, using USD.");
                    }
                    currencyCode = "USD";
                }

                // The minimum acts as a floor on the computed price: base 5 plus band charges of 6
                // with minimum 15 gives 15, while a raw price of 20 stays 20.
                if (minimum > rawPrice)
                {
                    // Price and original price are set to the same value, both as a Double and as
                    // text formatted for the user's locale and currency, and discounts start as an
                    // empty list.
                    option.put("priceDouble", new Double(minimum));
                    option.put("price", formatPrice(minimum, currencyCode, getUser().getLocale()));
                    option.put("originalPriceDouble", new Double(minimum));
                    option.put("originalPrice", formatPrice(minimum, currencyCode, getUser().getLocale()));
                    option.put("currencyCode", currencyCode);

                    Collection discounts = new ArrayList();
                    option.put("discounts", discounts);
                }
                else
                {
                    option.put("priceDouble", new Double(rawPrice));
                    option.put("price", formatPrice(rawPrice, currencyCode, getUser().getLocale()));
                    option.put("originalPriceDouble", new Double(rawPrice));
                    option.put("originalPrice", formatPrice(rawPrice, currencyCode, getUser().getLocale()));
                    option.put("currencyCode", currencyCode);

                    Collection discounts = new ArrayList();
                    option.put("discounts", discounts);
                }

                if (log.isDebugEnabled())
                {
                    log.debug("price: " + option.get("price"));
                }

                // Options are added one per priced method, in the order the methods were loaded.
                options.add(option);
            }
        }

        return options;
    }
}
