/*
 * Shared tax flow for an order: it copies request parameters onto the processor, recomputes the
 * taxable subtotal, and lets a subclass set the tax through processTax(). It then updates totals
 * and status and persists the order with its first delivery. The subtotal step writes its value
 * onto both the order and its first delivery, and BasicTaxProcessor reads it from the delivery, so
 * that step must run before processTax(). Settings decide whether global discounts reduce the
 * subtotal and which states tax shipping.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.daos.order.OrderGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseTaxProcessor extends BaseBusinessProcessor implements TaxProcessor
{
    static Log log = LogFactory.getLog(BaseTaxProcessor.class);

    /**
     * This needs to return 0 for 'ok' or non-0 for error
     * @return int
     * @throws Exception ex
     */
    public abstract int processTax() throws Exception;

    /**
     * @param parameters (Map) the parameters
     * @return Map
     * @throws Exception ex
     */
    public Map processTax(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            log.info("Processing tax.");
        }
        Map results = new HashMap();
        int result = 0;
        try
        {
            // Populates this processor's bean properties from the map, matching keys to setter
            // names, before any later step reads them.
            BeanUtils.copyProperties(this, parameters);
            if (log.isDebugEnabled())
            {
                log.debug("Updating taxable subtotal.");
            }
            // Must come before processTax(), because the subclass computes tax from the delivery's
            // taxable subtotal set here.
            updateTaxableSubtotal();
            if (log.isDebugEnabled())
            {
                log.debug("Setting tax costs.");
            }
            result = processTax();
            if (log.isDebugEnabled())
            {
                log.debug("Updating totals and statuses.");
            }
            updateOrderTotals();
            // A completed order keeps its status; only open orders are marked as tax processed.
            if (getUser().getOrder().getCompleted() == null)
            {
                getUser().getOrder().setStatus("Tax processed");
            }
            OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory().createDAO(OrderGatewayDAO.class);
            // Persists the order together with its first delivery only.
            orderGatewayDAO.updateOrderAndDelivery(true,getUser().getOrder(),getUser().getOrder().firstDelivery());
        }
        catch(Exception e)
        {
            // On any failure an open order is marked Corrupted and the exception is rethrown, so
            // no result map is returned. This status is not persisted in this path.
            if (getUser().getOrder().getCompleted() == null)
            {
               getUser().getOrder().setStatus("Corrupted");
            }
            throw e;
        }
        // The result code is the subclass's int as a string, for example "0" on success or "1"
        // when BasicTaxProcessor finds no delivery.
        results.put("resultCode",Integer.toString(result));
        return results;
    }

    /**
     * Updates the taxable subtotal
     * @throws Exception if an error occurs
     */
    public void updateTaxableSubtotal() throws Exception
    {
        updateTaxableSubtotal(getUser().getOrder());
    }

    /**
     * Updates the taxable subtotal
     * @param order
     * @throws Exception if an error occurs
     */
    public void updateTaxableSubtotal(final Order order) throws Exception
    {
        // Worked example: taxed items of 50 and 30 give 80. A 10 SKU discount on a taxed item
        // brings it to 70. A 5 global discount is subtracted only when
        // applyDiscountsToTaxableSubtotal is "1", giving 65. With 8 shipping in a state that taxes
        // shipping, the result is 73.
        double taxableSubtotal = 0.0;
        // Only items of the first delivery are counted.
        final Collection ois = order.firstDelivery().getOrderItemCollection();
        for(Iterator i = ois.iterator();i.hasNext();)
        {
            OrderItem oi = (OrderItem)i.next();
            if (oi.getIsTaxed())
            {
                taxableSubtotal += oi.getTotal();
            }
        }
        if (order.getOrderDiscounts() != null)
        {
            String applyDiscountsToTaxableSubtotal = getSettings().getValue("applyDiscountsToTaxableSubtotal");
            final Collection ods = order.getOrderDiscounts();
            for(Iterator j = ods.iterator();j.hasNext();)
            {
                OrderDiscount od = (OrderDiscount)j.next();
                // SKU discounts reduce the subtotal only when tied to a taxed item. Discounts with
                // any other applies type are ignored.
                if (od.getItemsAppliesType().equals("[skus]") && od.getOrderItem() != null && od.getOrderItem().getIsTaxed())
                {
                    taxableSubtotal -= od.getTotal();
                }
                else if (od.getItemsAppliesType().equals("[global]") && applyDiscountsToTaxableSubtotal != null && applyDiscountsToTaxableSubtotal.equals("1"))
                {
                    taxableSubtotal -= od.getTotal();
                }

            }
        }
        boolean isStateWhereShippingIsTaxable = isStateWhereShippingIsTaxable(order);
        if (isStateWhereShippingIsTaxable)
        {
            final Double dShip = order.firstDelivery().getShipping();
            if (dShip != null)
            {
                taxableSubtotal += dShip.doubleValue();
            }
        }
        // Discounts larger than the taxed amount would make the subtotal negative, so it is
        // floored at zero.
        if (taxableSubtotal < 0)
        {
            taxableSubtotal = 0;
        }
        // Stored on both the order and its first delivery; BasicTaxProcessor reads the delivery
        // copy.
        order.setTaxableSubtotal(new Double(taxableSubtotal));
        order.firstDelivery().setTaxableSubtotal(new Double(taxableSubtotal));        
    }

    /**
     * Determines if the user's state is one that charges tax on shipping.
     * @param order
     * @return boolean indicating that the user's state charges tax on shipping
     */
    protected boolean isStateWhereShippingIsTaxable(Order order)
    {
        boolean isStateWhereShippingIsTaxable;
        String statesWhereShippingIsTaxable = getSettings().getValue("statesWhereShippingIsTaxable");
        boolean isUSOrCanada = order != null && order.firstDelivery() != null && order.firstDelivery().getCountry() != null && (order.firstDelivery().getCountry().equals("US") || order.firstDelivery().getCountry().equals("CA"));
        // True only for US or CA deliveries with a non-empty state that appears as a substring of
        // the statesWhereShippingIsTaxable setting, for example setting "NY,PA" with state "PA". A
        // missing or empty setting gives false.
        isStateWhereShippingIsTaxable = isUSOrCanada && statesWhereShippingIsTaxable != null && statesWhereShippingIsTaxable.length() > 0 &&
                order != null && order.firstDelivery() != null && order.firstDelivery().getState() != null && order.firstDelivery().getState().length() > 0 &&
                statesWhereShippingIsTaxable.contains(order.firstDelivery().getState());
        if (isStateWhereShippingIsTaxable)
        {
            log.info("User's state is set to tax shipping.");
            if (order != null && order.firstDelivery() != null)
            {
                log.info("User's state: " + order.firstDelivery().getState());
            }
        }
        return isStateWhereShippingIsTaxable;
    }

}
