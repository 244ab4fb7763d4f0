package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.Product;

import java.util.Collection;
import java.util.Map;

/**
 * Processes the carts for discounts.
 */
public interface CartDiscountProcessor extends BusinessProcessor {
    /**
     * Process on adding the items to the cart.
     * 
     * @param cartItems the cart items
     * 
     * @return the applied discounts
     * 
     * @throws Exception the exception
     */
    public Map processAddItems(Collection cartItems) throws Exception;

    /**
     * Process the discounts on every checkout.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processOnCheckout(Map parameters) throws Exception;

    /**
     * Runs the discount pass that must happen once taxes have been computed, separate from the
     * checkout pass.
     */
    public Map processAfterTaxes(Map parameters) throws Exception;

    /**
     * Applies a customer-entered coupon code taken from the parameters.
     */
    public Map processCouponCode(Map parameters) throws Exception;

    /**
     * Process customer login.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processCustomerLogin(Map parameters) throws Exception;

    /**
     * Processes the customer logout.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processCustomerLogout(Map parameters) throws Exception;

    /**
     * Runs discount handling when the order is placed.
     */
    public Map processOrderComplete(Map parameters) throws Exception;

    /**
     * Removes the automatic discounts from the order (ones that don't need to be entered manually).
     * Doesn't take any parameters.
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map processRemoveDiscounts() throws Exception;

    /**
     * Checks if is discount ok.
     * 
     * @param discount the discount
     * @param total the total
     * 
     * @return true, if is discount ok
     * 
     * @throws Exception the exception
     */
    public boolean isDiscountOk(Discount discount, Double total) throws Exception;

    /**
     * Checks if is discount ok if item in cart.
     * 
     * @param discount the discount
     * @param total the total
     * @param customProduct the custom product
     * 
     * @return true, if is discount ok if item in cart
     * 
     * @throws Exception the exception
     */
    public boolean isDiscountOkIfItemInCart(Discount discount, Double total, String customProduct)
            throws Exception;

    /**
     * Process on getting the shipping options. Goes through all the shipping discounts checks if they should
     * apply to this shipping option and if so, puts them on all the delivery methods.
     * 
     * @param deliveryMethods the delivery methods of the order
     * 
     * @return the collection
     * 
     * @throws Exception the exception
     */
    public Collection processShippingDiscountsOnShippingOptions(Collection deliveryMethods) throws Exception;

    /**
     * Define discount settings.
     * 
     * @param product the product
     * @param cartItems the cart items
     * @param ids the ids
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    public Map defineDiscountSettings(Product product, Collection cartItems, Collection ids) throws Exception;
}
