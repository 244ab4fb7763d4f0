package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/**
 * Uses an <code>Order</code> object and applies business rules to it.
 */
public interface CartProcessor extends BusinessProcessor {

    /**
     * Process on adding the items to the cart.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processAddItems(Map parameters) throws Exception;

    /**
     * Process on adding the items to the cart.
     * 
     * @param cartItems the cart items
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processAddItems(Collection cartItems) throws Exception;

    /**
     * Process on changed quantities in the cart.
     * 
     * @param cartItems the cart items
     * 
     * @throws Exception the exception
     */
    public void processQuantities(Collection cartItems) throws Exception;

    /**
     * Process on selecting an edit item for the cart.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processEditItem(Map parameters) throws Exception;

    /**
     * Process on removing an item from the cart.
     * 
     * @param item the order item
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processRemoveItem(OrderItem item) throws Exception;

    /**
     * Initialize the cart with all the information from the customer. This includes the billing address,
     * shipping address, e-mail, first name, last name, etc.
     * 
     * @throws Exception the exception
     */
    public void initializeCart() throws Exception;

    /**
     * Process checkout addresses for billing and shipping.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processCheckoutAddresses(Map parameters) throws Exception;

    /**
     * Process order complete for placing an order.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processOrderComplete(Map parameters) throws Exception;

    /**
     * Mark order complete.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map markOrderComplete(Map parameters) throws Exception;

    /**
     * Totals the taxes, calculates the sub-total, taxes and shipping, and discounts to give us a grand-total
     * and also formats all the monetary amounts.
     * 
     * @param items the order items
     * 
     * @throws Exception the exception
     */
    public void processTotalsAndFormatting(Collection items) throws Exception;

    /**
     * Post process cart changed.
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map postProcessCartChanged() throws Exception;

    /**
     * Send order complete emails.
     * 
     * @param order the order to send e-mails with
     * @param results the results from the process all task that sent it to here.
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map sendOrderCompleteEmails(Order order, Map results) throws Exception;
}
