package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.daos.order.OrderDAO;
import com.dalsara.commerce.daos.shipping.ShippingRuleDAO;
import com.dalsara.commerce.daos.shipping.ShippingRuleGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * BasicShippingRuleProcessor is an implementation of the shipping rule processing system to
 * handle processing the shipping rules.
 * </p>
 *
 */
public class BasicShippingRuleProcessor extends BaseBusinessProcessor implements ShippingRuleProcessor {

    //======================================================================================
    //Variables
    //======================================================================================
    /** Log for this object. */
    static Log log = LogFactory.getLog(BasicShippingRuleProcessor.class);

    //======================================================================================
    //System Methods
    //======================================================================================
    /**
     * Load the shipping rules and count of all rows.
     * @throws Exception
     */
    @Override
    public Map loadShippingRulesAndCount(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            // Logging needs an administrator on the user. Shopper sessions skip it.
            log.info(getUser().getAdministrator().getUserName()+": Loading shipping rules and count");
        }
        //get the DAO
        ShippingRuleGatewayDAO dao = (ShippingRuleGatewayDAO) getDaoFactory().createDAO(ShippingRuleGatewayDAO.class);
        //return the result from the DAO
        return dao.loadShippingRulesAndCount(parameters);
    }

    /**
     * Add a new shipping rule to the system.
     * @param parameters
     * @return newRecord=newShippingRule
     * @throws Exception
     */
    @Override
    public Map addShippingRule(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            // The code is read only for the log message.
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Adding shipping rule: " + code);
        }
        //the results
        Map results = new HashMap();
        //create a new shipping rule domain object
        ShippingRule shippingRule = (ShippingRule) getBusinessObjectFactory().createObject(ShippingRule.class);
        //copy the properties
        BeanUtils.copyProperties(shippingRule, parameters);
        //get a dao to handle the insert method
        ShippingRuleDAO dao = (ShippingRuleDAO) getDaoFactory().createDAO("shippingRuleDAOImplementer");
        //set the domain object on the dao
        dao.setShippingRule(shippingRule);
        //perform the insert
        dao.insertShippingRule(true);
        //get the new shipping rule from the dao
        shippingRule = dao.getShippingRule();
        //put the new record in the request
        results.put("newRecord", shippingRule);
        //return the result
        return results;
    }

    /**
     * Load a shipping rule from an ID.
     * @param parameters containing an "id" object.
     * @return a populated ShippingRule object
     * @throws Exception
     */
    @Override
    public ShippingRule loadShippingRuleFromID(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading shipping rule from id");
        }
        // The parameters must carry the id that the DAO load reads. BeanUtils copies only the
        // properties whose names match.
        ShippingRule shippingRule = (ShippingRule) getBusinessObjectFactory().createObject(ShippingRule.class);
        ShippingRuleDAO dao = (ShippingRuleDAO) getDaoFactory().createDAO("shippingRuleDAOImplementer");
        BeanUtils.copyProperties(shippingRule,parameters);
        dao.setShippingRule(shippingRule);
        dao.loadShippingRuleFromID();
        shippingRule = dao.getShippingRule();
        return shippingRule;
    }

    /**
     * Edit an existing shipping rule in the system.
     * @param parameters The parameters needed for the shipping rule.
     * @return updatedRecord=updatedShippingRule
     * @throws Exception
     */
    @Override
    public Map editShippingRule(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Editing shipping rule: " + code);
        }
        //the results
        Map results = new HashMap();
        //load the shipping rule
        ShippingRule shippingRule = loadShippingRuleFromID(parameters);
        //copy the properties
        BeanUtils.copyProperties(shippingRule, parameters);
        //get the DAO
        ShippingRuleDAO dao = (ShippingRuleDAO) getDaoFactory().createDAO("shippingRuleDAOImplementer");
        //set the domain object on the DAO
        dao.setShippingRule(shippingRule);
        //perform the edit
        dao.updateShippingRule(true);
        //get the updated shipping rule from the DAO
        shippingRule = dao.getShippingRule();
        //add the shipping rule to the results
        results.put("updatedRecord",shippingRule);
        //return the results
        return results;
    }
    
    /**
     * Edit/Delete multiple shipping rules.
     * @throws Exception
     */
    @Override
    public Map editDeleteShippingRules(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Editing/deleting multiple shipping rules");
        }
        //get the dao
        ShippingRuleGatewayDAO dao = (ShippingRuleGatewayDAO) getDaoFactory().createDAO("shippingRuleGatewayDAOImplementer");
        //perform the edit/delete
        Map results = dao.editDeleteShippingRules(parameters, getBusinessObjectFactory());
        //return the results
        return results;
    }

    /**
     * Provides services for deleting a shipping rule.
     * @param parameters
     * @throws Exception
     */
    @Override
    public void deleteShippingRule(Map parameters) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Deleting shipping rule: " + code);
        }
        //create a shipping rule
        ShippingRule shippingRule = (ShippingRule) getBusinessObjectFactory().createObject(ShippingRule.class);
        //copy the properties
        BeanUtils.copyProperties(shippingRule, parameters);
        //get the dao
        ShippingRuleDAO dao = (ShippingRuleDAO) getDaoFactory().createDAO("shippingRuleDAOImplementer");
        //set the domain object on the DAO
        dao.setShippingRule(shippingRule);
        //perform the delete
        dao.deleteShippingRule(true);
    }

    /**
     * System method to get available shipping processors.
     * @return
     * @throws Exception
     */
    @Override
    public Collection findAvailableShippingProcessors(Collection availableMethods, int orderID) throws Exception {
        //log the action
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Finding available shipping processors ");
        }
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Get Available Shipping Processors.");
        }

        /*
         * At this point, the list of available shipping methods has been generated
         * Shipping processor rules must now be processed to filter the list based on
         * any conditions
         */

        //process the allow rules which affect shipping
        if ( getUser().getOrder() != null && getUser().getOrder().getOrderShippingRules() != null) {
            // Allow and disallow filtering runs before discounts, so discounts are applied only to
            // the methods that remain. The caller's collection is changed in place and also
            // returned.
            processAllowMethods(getUser().getOrder().getOrderShippingRules(), availableMethods);
        }

        //process the discount rules which affect shipping
        if (getUser().getOrder() != null && getUser().getOrder().getOrderShippingRules() != null) {
            applyShippingDiscountsToAvailableMethods(getUser().getOrder().getOrderShippingRules(), availableMethods);
        }

        //return the methods
        return availableMethods;
    }

    /**
     * Apply all shipping discount rules.
     * @param orderShippingRules
     * @throws Exception
     */
    public void applyShippingDiscountsToAvailableMethods(Collection orderShippingRules, Collection availableMethods) throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Applying discounts to show on shipping methods.");
        }

        //see if we have any rules or not
        if (!orderShippingRules.isEmpty()) {
            //iterate over the rules
            Iterator i = orderShippingRules.iterator();
            //while we have a next rule
            while (i.hasNext()) {
                //get the next shipping rule
                OrderShippingRule osr = (OrderShippingRule) i.next();
                //see if we have a discount or not
                if (osr.getRuleType().equals("[discount]")) {
                    //see if we have an allow type
                    if (osr.getLimitType().equals("[allow]")) {
                        //let's find what we have to discount
                        applyDiscountToMatchingMethods(availableMethods,osr);
                    } else if (osr.getLimitType().equals("[disallow]")) {
                        //disallow let's process these
                        applyDiscountToNotMatchingMethods(availableMethods,osr);
                    }
                }
            }
        }
    }

    /**
     * Generalized method to apply a discount to a method.
     * @param method
     * @param osr
     * @throws Exception
     */
    public void applyDiscount(Map method, OrderShippingRule osr) throws Exception {
        //totals
        Double discountTotal = new Double(0);
        // Each method map must supply priceDouble, originalPriceDouble and currencyCode. A missing
        // currencyCode throws a NullPointerException.
        Double priceDouble = (Double) method.get("priceDouble");
        Double originalPriceDouble = (Double) method.get("originalPriceDouble");
        String currencyCode = method.get("currencyCode").toString();
        //get the list of discounts if it exists
        Collection discounts = (Collection) method.get("discounts");
        //we have a percentage discount
        if (osr.getDiscountType().equals("[percentage]")) {
            // Percentages are taken from the original price, not the already discounted one.
            // Example: 10 percent on an original price of 20.0 is 2.0, however many discounts came
            // before.
            double shippingTotal = originalPriceDouble.doubleValue();
            discountTotal = new Double(osr.getDiscount().doubleValue() * shippingTotal / 100);
        } else if (osr.getDiscountType().endsWith("[amount]")) {
            discountTotal = osr.getDiscount();
        }
        //see if we have anything to do
        if (discountTotal > 0) {
            //apply the discount
            if ((priceDouble - discountTotal) >= 0) {
                priceDouble = new Double(priceDouble.doubleValue() - discountTotal.doubleValue());
                method.put("priceDouble", priceDouble);
            } else {
                priceDouble = new Double(0);
                method.put("priceDouble", priceDouble);
            }
            //format the price
            method.put("price", formatPrice(priceDouble, currencyCode, getUser().getLocale()));
            //add the discount to the list
            Map discount = BeanUtils.describe(osr);
            // The discount is recorded only when the method map already has a discounts
            // collection. Otherwise the price still changes but no record is kept.
            if (discounts != null) {
                discounts.add(discount);
            }
        }
    }

    /**
     * Apply a discount to any methods that match the rule
     * @param availableMethods
     * @param osr
     * @throws Exception
     */
    public void applyDiscountToMatchingMethods(Collection availableMethods, OrderShippingRule osr) throws Exception {
        //check to see if we have any rule where a specific methodcode/processorID limits
        if (osr.getLimitMethods() != null && osr.getLimitMethods().length() != 0) {
            //split the rows into individual processor class/method Code sets
            String [] processorArray = osr.getLimitMethods().split(",");
            //iterate over the limits that we have specified
            for (int pa = 0; pa < processorArray.length; pa++) {
                //the individual limit
                Map limit = new HashMap();
                //get the processor string
                String processor = processorArray[pa].trim();
                //split the rows into individual processor class/method Code sets
                String [] methodArray = processor.split("\\|");
                //process the limits
                if (methodArray.length == 2) {
                    limit.put("processorClass",methodArray[0].trim());
                    limit.put("methodCode",methodArray[1].trim());
                    //iterate over the available methods
                    for (Iterator i = availableMethods.iterator(); i.hasNext(); ) {
                        //the method from the list
                        Map method = (Map) i.next();
                        //default no match
                        boolean match = false;
                        //check for wildcard first
                        if (limit.get("processorClass").equals("*")) {
                            //apply the discount to any
                            match = true;
                        } else if (limit.get("processorClass").equals(method.get("processorClass")) &&
                                limit.get("methodCode").equals("*")) {
                            //match on the processorClass only
                            match = true;
                        } else if (limit.get("processorClass").equals(method.get("processorClass")) &&
                                limit.get("methodCode").equals(method.get("code"))) {
                            //match on the processorClass and the methodCode
                            match = true;
                        }
                        //see if we have a match or not
                        if (match) {
                            //apply the discount
                            applyDiscount(method,osr);
                        }
                    }
                } else {
                    //don't do anything - invalid entry
                }
            }
        }
    }

    /**
     * Apply a discount to all methods that don't match.
     * @param availableMethods
     * @param osr
     */
    public void applyDiscountToNotMatchingMethods(Collection availableMethods, OrderShippingRule osr) throws Exception {
        //split the rows into individual processor class/method Code sets
        String [] processorArray = osr.getLimitMethods().split(",");
        //iterate over the limits that we have specified
        for (int pa = 0; pa < processorArray.length; pa++) {
            //get the processor string
            String processor = processorArray[pa].trim();
            //the individual limit
            Map limit = new HashMap();
            //split the rows into individual processor class/method Code sets
            String [] methodArray = processor.split("\\|");
            // The disallow variant does not check for null or for the pipe count. An entry without
            // a pipe throws ArrayIndexOutOfBoundsException, and a null limitMethods throws a
            // NullPointerException.
            limit.put("processorClass",methodArray[0].trim());
            limit.put("methodCode",methodArray[1].trim());
            //iterate over the available methods
            for (Iterator i = availableMethods.iterator(); i.hasNext(); ) {
                //the method from the list
                Map method = (Map) i.next();
                //default no match
                boolean match = false;
                //check for wildcard first
                if (limit.get("processorClass").equals("*")) {
                    //limit any
                    match = true;
                } else if (limit.get("processorClass").equals(method.get("processorClass")) &&
                        limit.get("methodCode").equals("*")) {
                    //match on the processorClass only
                    match = true;
                } else if (limit.get("processorClass").equals(method.get("processorClass")) &&
                        limit.get("methodCode").equals(method.get("code"))) {
                    //match on the processorClass and the methodCode
                    match = true;
                }
                //see if we have a match or not
                if (!match) {
                    //since we didn't match, apply the discount
                    applyDiscount(method,osr);
                }
            }
        }
    }

    /**
     * Process the allow methods rules.
     * @param orderShippingRules
     * @throws Exception
     */
    public void processAllowMethods(Collection orderShippingRules, Collection availableMethods) throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Processing allowed shipping methods.");
        }

        //see if we have any rules or not
        if (!orderShippingRules.isEmpty()) {
            //iterate over the rules
            Iterator i = orderShippingRules.iterator();
            //while we have a next rule
            while (i.hasNext()) {
                //get the next shipping rule
                OrderShippingRule osr = (OrderShippingRule) i.next();
                //get the list of matching rules
                if (osr.getLimitMethods() != null && osr.getLimitMethods().length() > 0) {
                    //see if the rule type can limit methods
                    if (osr.getRuleType().equals("[package]") ||
                            osr.getRuleType().equals("[methodlimit]") ||
                            osr.getRuleType().equals("[limitByLocation]")) {
                        //split the rows into individual processor class/method Code sets
                        String [] processorArray = osr.getLimitMethods().split(",");
                        //iterate over the limits that we have specified
                        for (int pa = 0; pa < processorArray.length; pa++) {
                            //get the processor string
                            String processor = processorArray[pa].trim();
                            //the individual limit
                            Map limit = new HashMap();

                            //split the rows into individual processor class/method Code sets
                            String [] methodArray = processor.split("\\|");
                            // Entries without a pipe are skipped. Any text after a second pipe is
                            // ignored.
                            if (methodArray.length >= 2) {
                                //specify the processorClass/methodCode
                                limit.put("processorClass",methodArray[0].trim());
                                limit.put("methodCode",methodArray[1].trim());

                                boolean removeMethod = false;
                                
                                //see if we have a disallow to remove
                                if ((osr.getLimitType().equals("[disallow]")) &&
                                	(!osr.getRuleType().equals("[limitByLocation]") ||
                                			doesLimitByLocationRuleApply(osr))) removeMethod = true;
                                
                                if(removeMethod){
                                    /*
                                     * Loop over the available methods and removed any that match
                                     */
                                    if (log.isDebugEnabled()) {
                                        log.debug("Disallow Found Shipping Method - Rule Class: " + methodArray[0].trim() + " Method: " + methodArray[1].trim());
                                    }
                                    removeShippingMethodFromAvailableList(limit,availableMethods);
                                }
                            }
                        }
                    }
                }
            }

            //iterate over the rules
            Iterator ai = orderShippingRules.iterator();
            //while we have a next rule
            while (ai.hasNext()) {
                //get the next shipping rule
                OrderShippingRule osr = (OrderShippingRule) ai.next();
                //get the list of matching rules
                if (osr.getLimitMethods() != null && osr.getLimitMethods().length() > 0) {
                    //see if the rule type can limit methods
                    if (osr.getRuleType().equals("[package]") ||
                            osr.getRuleType().equals("[methodlimit]") ||
                            osr.getRuleType().equals("[limitByLocation]")) {
                        //split the rows into individual processor class/method Code sets
                        String [] processorArray = osr.getLimitMethods().split(",");
                        // This is built separately for each rule. The methods a rule allows are
                        // intersected with what survived earlier rules, so two allow rules narrow
                        // the list in turn.
                        Collection hasToBe = new ArrayList();
                        //iterate over the limits that we have specified
                        for (int pa = 0; pa < processorArray.length; pa++) {
                            //get the processor string
                            String processor = processorArray[pa].trim();
                            //the individual limit
                            Map limit = new HashMap();

                            //split the rows into individual processor class/method Code sets
                            String [] methodArray = processor.split("\\|");
                            if (methodArray.length >= 2) {
                                //specify the processorClass/methodCode
                                limit.put("processorClass",methodArray[0].trim());
                                limit.put("methodCode",methodArray[1].trim());

                                boolean hasToBeAllowed = false;
                                
                                //see if we have a allow to be in the list
                                if ((osr.getLimitType().equals("[allow]")) &&
                                	(!osr.getRuleType().equals("[limitByLocation]") ||
                                			doesLimitByLocationRuleApply(osr))) hasToBeAllowed = true;
                                
                                if(hasToBeAllowed){
                                    /*
                                     * Generate a hasToBe list
                                     */
                                    if (log.isDebugEnabled()) {
                                        log.debug("Allow Found Shipping Method - Rule Class: " + methodArray[0].trim() + " Method: " + methodArray[1].trim());
                                    }
                                    hasToBe.add(limit);
                                }
                            }
                        }
                        // A rule that allows nothing, such as a location rule that does not match,
                        // leaves the list unchanged instead of emptying it.
                        if (!hasToBe.isEmpty()) {
                            removeShippingMethodFromAvailableList(hasToBe,availableMethods);
                        }
                    }
                }
            }
        }
    }

    /**
     * Remove every method that is not in the hasToBe list from the list of available methods
     * @param hasToBe
     * @param availableMethods
     * @throws Exception
     */
    public void removeShippingMethodFromAvailableList(Collection hasToBe, Collection availableMethods) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Trying to remove everything but our hasToBe shipping list");
        }
        for (Iterator i = availableMethods.iterator(); i.hasNext(); ) {
            Map availableMethod = (Map) i.next();
        	boolean found = false;
            for (Iterator ih = hasToBe.iterator(); ih.hasNext(); ) {
                Map hasTo = (Map) ih.next();
                // A method is kept when its processor class matches and the method code is "*" or
                // equal to its code. The processor class itself has no wildcard here.
                if (availableMethod.get("processorClass").equals(hasTo.get("processorClass")) &&
                        (hasTo.get("methodCode").equals("*") ||
                                hasTo.get("methodCode").equals(availableMethod.get("code")))) {
                    found = true;
                    break;
                }
            }
            // An empty hasToBe list removes nothing. The check repeats the caller's own guard.
            if(!found && !hasToBe.isEmpty()){
            	i.remove();
            }
        }
    }
    
    /**
     * Remove a method from the list of available methods
     * @param removeMethod
     * @param availableMethods
     * @throws Exception
     */
    public void removeShippingMethodFromAvailableList(Map removeMethod, Collection availableMethods) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Trying to remove method - Rule Class: " + removeMethod.get("processorClass") + " Method: " + removeMethod.get("methodCode"));
        }
        for (Iterator i = availableMethods.iterator(); i.hasNext(); ) {
            Map method = (Map) i.next();
            // A "*" processor class is not treated as a wildcard when removing. It only matches a
            // method whose processor class is literally "*".
            if (removeMethod.get("processorClass").equals(method.get("processorClass")) &&
                    (removeMethod.get("methodCode").equals("*") ||
                            removeMethod.get("methodCode").equals(method.get("code")))) {
                // This removes through the iterator, so the list is changed while it is being
                // iterated. availableMethods must be a collection whose iterator supports remove.
                i.remove();
            }
        }
    }

    //======================================================================================
    //Event Processor Methods and Processing Methods for Shipping Rules
    //======================================================================================
    /**
     * Order complete
     */
    @Override
    public Map processOrderComplete(Map parameters) throws Exception {
        //process shipping rules
        return processShippingRules(null);
    }

    /**
     * Edit item
     */
    @Override
    public Map processEditItem(Collection newOrderItems) throws Exception {
        //process shipping rules
        return processShippingRules(newOrderItems);
    }

    /**
     * Add items
     */
    @Override
    public Map processAddItems(Collection newOrderItems) throws Exception {
        //process shipping rules
        return processShippingRules(newOrderItems);
    }

    /**
     * Checkout screen
     */
    @Override
    public Map processOnCheckout(Map parameters) throws Exception {
        //process shipping rules
        return processShippingRules(null);
    }

    /**
     * Process the shipping rules.
     * @param newOrderItems Any new order item that need to be processing must be entered here.
     */
    @Override
    public Map processShippingRules(Collection newOrderItems) throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Processing shipping rules.");
        }
        //check to see if we have an order with delivery 1
        if (getUser().getOrder() != null && getUser().getOrder().firstDelivery() != null) {
            //remove all order shipping rules first
            processRemoveAllRules();
            //get the current order items for the default delivery
            Collection orderItems = getUser().getOrder().firstDelivery().getOrderItemCollection();
            //let's process our skuRules
            processSkuShippingRules(orderItems);
            //now we can process global shipping rules
            processGlobalShippingRules();

            //update the order
            OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
            // The rebuilt rule set is stored by updating the whole order.
            orderDAO.setOrder(getUser().getOrder());
            orderDAO.updateOrder(true);
        }
        //return null
        return null;
    }

    /**
     * Process the global shipping rules.
     * @return
     * @throws Exception
     */
    public Map processGlobalShippingRules() throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Processing global shipping rules.");
        }
        //create a list of global rules which limit by location
        Collection limitByLocationRules = getLimitByLocationShippingRules();
        //iterate over a list of global shipping rules
        Iterator j = limitByLocationRules.iterator();
        //while we have a next global shipping rule
        while (j.hasNext()) {
            //get the next global shipping rule
            ShippingRule rule = (ShippingRule) j.next();
            //check to see if we have shippingRuleRanges or not
            if (rule.getShippingRuleRanges() != null && !rule.getShippingRuleRanges().isEmpty()) {
                //get the range for the sku/methodType
                Iterator k = rule.getShippingRuleRanges().iterator();
                //while we have a next shipping rule range
                while (k.hasNext()) {
                    //get the next shipping rule range
                    ShippingRuleRange srr = (ShippingRuleRange) k.next();
                    //log the processing of the global rule
                    if (log.isDebugEnabled()) {
                        log.debug("Creating global shipping rule: "+rule.getCode());
                    }
                    //create the global order shipping rule
                    createGlobalOrderShippingRule(rule,srr);
                }
            }
        }
        //return null
        return null;
    }

    /**
     * Process the SKU shipping rules for the order and any items
     * that need processing.
     * @param orderItems
     * @return null
     */
    public Map processSkuShippingRules(Collection orderItems) throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Processing SKU shipping rules.");
        }
        //see if we have any order items or not
        if (orderItems != null && !orderItems.isEmpty()) {
            //create a list of productIDs and attributeIDs to load any SKUs
            Collection productIDs = getProductIDs(orderItems);
            //get the attributeIDs
            Collection attributeIDs = getAttributeIDs(orderItems);
            //check to see if we have any SKU rules by first pulling a list of skus
            Collection matchingSkus = loadMatchingSkus(orderItems, productIDs, attributeIDs);
            //prepare the totals of the leftover order items
            int leftOverQuantity = 0;
            double leftOverWeight = 0;
            double leftOverTotal = 0;
            //do we have any skus
            boolean haveSkus = true;
            //check to see if we found any skus
            if (matchingSkus == null || matchingSkus.isEmpty()) {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("No matching skus found.");
                }
                //set haveSkus to false
                haveSkus = false;
            }
            //iterate over all of our items
            Iterator i = orderItems.iterator();
            //while we have a next order item
            while (i.hasNext()) {
                //get the next orderItem
                OrderItem oi = (OrderItem) i.next();
                //set the quantity to be all of the quantity
                int unpackagedQuantity = oi.getQuantity();
                //see if we have any skus or not
                if (!haveSkus) {
                    //we have no skus - add this item to the left-overs
                } else {
                    //get the SKUs which are for this line item
                    if (log.isDebugEnabled()) {
                        log.debug("Finding Matching Line Item Skus.");
                    }
                    Collection skuIDs = getSkuIDs(oi,matchingSkus);
                    //see if we have any skuIDs which can be used
                    if (skuIDs == null || skuIDs.isEmpty()) {
                        //add this item to the left-overs
                        leftOverQuantity = leftOverQuantity + unpackagedQuantity;
                        // Per-unit weight times the unpackaged quantity, which here is the whole
                        // item. A quantity of 0 would make this a floating-point division by zero
                        // and leave NaN or infinity in the leftover totals.
                        leftOverWeight = leftOverWeight + (oi.getWeight() / oi.getQuantity()) * unpackagedQuantity;
                        leftOverTotal = leftOverTotal + (oi.getTotal() / oi.getQuantity()) * unpackagedQuantity;
                        continue;
                    } else {
                        //find the shipping rules for the skuIDs
                        if (log.isDebugEnabled()) {
                            log.debug("Finding matching shipping rules by sku.");
                        }
                        Collection rules = getShippingRulesBySkuIDs(skuIDs);
        
                        //check to see if we found any rules
                        if (rules == null || rules.isEmpty()) {
                            //log the action
                            if (log.isDebugEnabled()) {
                                log.debug("No rules found.");
                            }
                            //add this orderItem to the leftOver package
                            leftOverQuantity = leftOverQuantity + unpackagedQuantity;
                            leftOverWeight = leftOverWeight + (oi.getWeight() / oi.getQuantity()) * unpackagedQuantity;
                            leftOverTotal = leftOverTotal + (oi.getTotal() / oi.getQuantity()) * unpackagedQuantity; 
                            continue;
                        } else {
                            //process the package shipping rules
                            unpackagedQuantity = processPackages(oi,rules);

                            //process any possible discounts that may match this orderItem lineItem
                            processPossibleDiscounts(oi,rules);

                            //process any shipping methodLimits
                            processMethodLimits(oi,rules);
                        }
                    }
                }
                //add the unpackaged quantity to our left over quantity
                leftOverQuantity = leftOverQuantity + unpackagedQuantity;
                // Only the quantity that processPackages left unpackaged is added here. Example:
                // 10 ordered with 7 packed adds 3 units of weight and total.
                leftOverWeight = leftOverWeight + (oi.getWeight() / oi.getQuantity()) * unpackagedQuantity;
                leftOverTotal = leftOverTotal + (oi.getTotal() / oi.getQuantity()) * unpackagedQuantity; 
            }
            
            //create left over items package
            if (leftOverQuantity > 0) {
                //pass this to the processing method to create the order shipping rules
                createLeftOverPackage(leftOverQuantity,leftOverWeight,leftOverTotal);
            }
        }
        //return null
        return null;
    }
    
    /**
     * Get any global shipping rules that are by location.
     * @return
     * @throws Exception
     */
    public Collection getLimitByLocationShippingRules() throws Exception {
        //get a DAO
        ShippingRuleGatewayDAO shippingRuleGatewayDAO = (ShippingRuleGatewayDAO) getDaoFactory().createDAO(ShippingRuleGatewayDAO.class);
        //return a collection of global shipping rules which limit by location
        return shippingRuleGatewayDAO.loadLimitByLocationShippingRules();
    }
    
    /**
     * Check to see if the limit by location rule applies to the order based on the delivery information.
     * @param osr
     * @return
     * @throws Exception
     */
    public boolean doesLimitByLocationRuleApply(OrderShippingRule osr) throws Exception {
    	//check to see if we have an order or not
    	if (getUser().getOrder() == null || getUser().getOrder().firstDelivery() == null) {
    		//log the action
            if (log.isDebugEnabled()) {
                log.debug("Order or delivery not defined - rule does not match.");
            }
    		//neither exist, can't match a rule
    		return false;
    	} else {
    	    //we have an order and delivery
    		if ((getUser().getOrder().firstDelivery().getCountry() != null) && 
    				(getUser().getOrder().firstDelivery().getCountry().length() > 0) &&
    				(osr.getCountries() != null && osr.getCountries().indexOf(getUser().getOrder().firstDelivery().getCountry()) != -1)) {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("Rule "+osr.getCode()+" matches on country: "+getUser().getOrder().firstDelivery().getCountry());
                }
                //have a matching country
    			return true;
    		} else if ((getUser().getOrder().firstDelivery().getState() != null) && 
    				(getUser().getOrder().firstDelivery().getState().length() > 0) &&
    				(osr.getStates() != null && osr.getStates().indexOf(getUser().getOrder().firstDelivery().getState()) != -1)) {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("Rule "+osr.getCode()+" matches on state: "+getUser().getOrder().firstDelivery().getState());
                }
                //have a matching state
    			return true;
    		} else {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("Limit by location rule "+osr.getCode()+" does not match.");
                }
    			//country and state didn't match rule
    			return false;
    		}
    	}
    }

    /**
     * Add a global shipping rule to the order's rules.
     * @param sr
     * @param srr
     * @throws Exception
     */
    public void createGlobalOrderShippingRule(ShippingRule sr , ShippingRuleRange srr)  throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Adding a global order shipping rule: "+sr.getCode());
        }
        //create a new order shipping rule
        OrderShippingRule osr = (OrderShippingRule) getBusinessObjectFactory().createObject(OrderShippingRule.class);
        //copy the shipping rule and the shipping rule range
        BeanUtils.copyProperties(osr,sr);
        // Range properties are copied after the rule's properties, so any property name the two
        // share takes the range's value.
        BeanUtils.copyProperties(osr,srr);
        //set the order
        osr.setOrder(getUser().getOrder());
        //add the rule to the order
        if (getUser().getOrder().getOrderShippingRules() == null) {
            // A LinkedHashSet keeps the order rules in insertion order: SKU rules first, then the
            // leftover package, then global rules. Later passes see them in that order.
            getUser().getOrder().setOrderShippingRules(new LinkedHashSet());
        }
        getUser().getOrder().getOrderShippingRules().add(osr);
    }

    /**
     * Check whether a shipping rule range applies to the quantity of an order item.
     * @param srr
     * @param oi
     * @throws Exception
     */
    public boolean rangeMatch(ShippingRuleRange srr, OrderItem oi)  throws Exception {
        //see if the shippingRuleRange is not active
        if (!srr.getIsActive()) {
            // Inactive ranges never match, whatever the quantity.
            return false;
        }
        //see if the floor is higher than the quantity
        if (srr.getFloor() > oi.getQuantity()) {
            return false;
        }
        //see if the ceiling is less than the quantity
        if (srr.getCeiling() != 0 && srr.getCeiling() <= oi.getQuantity()) {
            return false;
        }
        return true;
    }

    /**
     * Process all package type shipping rules.
     * @param oi
     * @param rules
     * @throws Exception
     */
    public int processPackages(OrderItem oi, Collection rules) throws Exception {
        //an interator
        Iterator j = rules.iterator();
        // This starts at the full quantity and only ever decreases, so an item with no matching
        // package rule is returned whole as leftover.
        int leftOverQuantity = oi.getQuantity();
        boolean firstRule = true;
        //for all rules
        while (j.hasNext()) {
            //get the next shipping rule
            ShippingRule rule = (ShippingRule) j.next();
            //log the action
            if (log.isDebugEnabled()) {
                log.debug("Checking if rule ok: "+rule.getCode());
            }
            //are we supposed to continue to process
            if (!isShippingRuleOk(rule,oi)) {
                //do nothing
            } else if ((!rule.getRuleType().equals("[package]"))){
                //do nothing
            } else {
                //process the shipping rule for any packages required
                //set the current quantity to be the entire item's quantity
                int currentQuantity = oi.getQuantity();
                //check to see if we have shippingRuleRanges or not
                if (rule.getShippingRuleRanges() != null && !rule.getShippingRuleRanges().isEmpty()) {
                    //get the range for the sku/methodType
                    Iterator k = rule.getShippingRuleRanges().iterator();
                    //while we have a next shipping rule range
                    while (k.hasNext() && currentQuantity > 0) {
                        //get the next shipping rule range
                        ShippingRuleRange srr = (ShippingRuleRange) k.next();
                        //log the action
                        if (log.isDebugEnabled()) {
                            log.debug("srr.getFloor(): "+srr.getFloor());
                        }
                        //verify that we have a watermark to meet
                        if (currentQuantity >= srr.getFloor() && srr.getIsActive()) {
                            //process the shipping rule for any packages required
                            if (log.isDebugEnabled()) {
                                log.debug("srr.getFloor(): "+srr.getFloor());
                            }
                            //start with a value that differs from currentQuantity so we can loop
                            int newQuantity = -1;
                            //cycle until we can't allocate anymore packages for this rule
                            while (newQuantity != currentQuantity && currentQuantity >= srr.getFloor()) {
                                //create any packages
                                newQuantity = createPackage(rule,srr,oi,currentQuantity,firstRule);
                                // When createPackage returns the same quantity, newQuantity keeps
                                // that value and the while condition ends the loop. Without this
                                // check the loop would never stop on a range that packs nothing.
                                if (newQuantity != currentQuantity) {
                                    currentQuantity = newQuantity;
                                    newQuantity = -1;
                                }
                            }
                            // Only the first range that produces packages for this item gets the
                            // item's subtotal and weight. Every later range and rule passes false,
                            // which keeps the item's total and weight from being counted more than
                            // once.
                            firstRule = false;
                        }
                    }
                    //check to see the last ruleRange that was processed so we can store the left-over quantity
                    if (currentQuantity < leftOverQuantity) {
                        leftOverQuantity = currentQuantity;
                    }
                }
            }
        }

        //return the quantity that wasn't packaged
        return leftOverQuantity;
    }

    /**
     * Process any shipping discounts.
     * @param oi
     * @param rules
     * @throws Exception
     */
    public void processPossibleDiscounts(OrderItem oi, Collection rules) throws Exception {
        //an interator
        Iterator j = rules.iterator();
        //for all rules
        while (j.hasNext()) {
            //get the next shipping rule
            ShippingRule rule = (ShippingRule) j.next();
            //see if we have a discount
            if (!rule.getRuleType().equals("[discount]")) {
            } else {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("Checking if discount rule applies: "+rule.getCode());
                }
                //check to see if we have shippingRuleRanges or not
                if (rule.getShippingRuleRanges() != null && !rule.getShippingRuleRanges().isEmpty()) {
                    //get the range for the sku/methodType
                    Iterator k = rule.getShippingRuleRanges().iterator();
                    //while we have a next shipping rule range
                    while (k.hasNext()) {
                        //get the next shipping rule range
                        ShippingRuleRange srr = (ShippingRuleRange) k.next();
                        if (rangeMatch(srr,oi)) {
                            createPossibleDiscount(rule,srr,oi);
                        }
                    }
                }
            }
        }
    }

    /**
     * Process any method limits.
     * @param oi
     * @param rules
     * @throws Exception
     */
    public void processMethodLimits(OrderItem oi, Collection rules) throws Exception {
        //an interator
        Iterator j = rules.iterator();
        //for all rules
        while (j.hasNext()) {
            //get the next shipping rule
            ShippingRule rule = (ShippingRule) j.next();
            //see if we have a methodlimit
            if (!rule.getRuleType().equals("[methodlimit]")) {
            } else {
                //log the action
                if (log.isDebugEnabled()) {
                    log.debug("Checking if method limit rule applies: "+rule.getCode());
                }
                //check to see if we have shippingRuleRanges or not
                if (rule.getShippingRuleRanges() != null && !rule.getShippingRuleRanges().isEmpty()) {
                    //get the range for the sku/methodType
                    Iterator k = rule.getShippingRuleRanges().iterator();
                    //while we have a next shipping rule range
                    while (k.hasNext()) {
                        //get the next shipping rule range
                        ShippingRuleRange srr = (ShippingRuleRange) k.next();
                        if (rangeMatch(srr,oi)) {
                            createMethodLimit(rule,srr,oi);
                        }
                    }
                }
            }
        }
    }

    /**
     * Create the left over items shipping package
     * @param quantity
     * @throws Exception
     */
    public void createLeftOverPackage(int quantity, double weight, double leftOverTotal)  throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Adding leftover shipping rule: ");
        }
        //create a new order shipping rule
        OrderShippingRule osr = (OrderShippingRule) getBusinessObjectFactory().createObject(OrderShippingRule.class);
        //fill in a generic package rule
        osr.setOrder(getUser().getOrder()); 
        // This package covers many items, so it is linked to the order but not to any single order
        // item.
        osr.setOrderItem(null);
        // For the leftover package, total holds the unit count as a Double, not a money amount.
        // Floor and ceiling of 0 and shipping rule ID 0 mark it as the generic package with no
        // source rule.
        osr.setTotal(new Double(quantity));
        osr.setSubtotal(new Double(leftOverTotal));
        osr.setShippingRuleID(new Integer(0));
        osr.setCode("[generic]");
        osr.setRuleType("[package]");
        osr.setFloor(new Double(0));
        osr.setCeiling(new Double(0));
        osr.setPkgWeight(new Double(weight));
        //add the rule to the order
        if (getUser().getOrder().getOrderShippingRules() == null) {
            // The set is created lazily, since an order with no rules yet may have a null
            // collection.
            getUser().getOrder().setOrderShippingRules(new LinkedHashSet());
        }
        getUser().getOrder().getOrderShippingRules().add(osr);
    }

    /**
     * Create a package from a shipping rule range for an order item.
     * @param sr
     * @param srr
     * @param oi
     * @param currentQuantity
     * @param firstRule
     * @return the quantity left after packaging
     * @throws Exception
     */
    public int createPackage(ShippingRule sr, ShippingRuleRange srr, OrderItem oi, int currentQuantity, boolean firstRule)  throws Exception {
        //the leftover quantity after processing
        int newQuantity = currentQuantity;
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Adding shipping rule: "+sr.getCode());
        }
        //create a new order shipping rule
        OrderShippingRule osr = (OrderShippingRule) getBusinessObjectFactory().createObject(OrderShippingRule.class);
        //copy the shipping rule and the shipping rule range
        BeanUtils.copyProperties(osr,sr);
        // Range properties overwrite any same-named rule properties, so the ceiling, floor and
        // weight used below come from the range.
        BeanUtils.copyProperties(osr,srr);
        //see how much to pack
        if (osr.getCeiling() >= currentQuantity) {
            //just assign all of the quantity to the osr
            osr.setTotal(new Double(currentQuantity));
            // The whole remaining quantity fits in this package, so nothing is left. Returning 0
            // ends the caller's range loop for this rule.
            newQuantity = 0;
        } else {
            //assign what we can
            osr.setTotal(osr.getCeiling());
            // The ceiling is truncated to an int before subtracting. Example: a ceiling of 3 with
            // a currentQuantity of 10 packs 3 and returns 7, so the caller loops again with 7
            // while 7 is still at or above the floor.
            newQuantity = currentQuantity - (int) osr.getCeiling().doubleValue();
        }
        //update the subtotal only if it's the first rule in the item
        if (firstRule) { 
            // The subtotal is the item's unit price times the packed count. Example: an item total
            // of 50.0 over a quantity of 10 is 5.0 each, so a package of 3 gets 15.0.
            osr.setSubtotal(new Double((oi.getTotal().doubleValue() / oi.getQuantity()) * osr.getTotal().doubleValue()));
        } else {
            osr.setSubtotal(new Double(0));        	
        }
        //when the ceiling and floor differ, add this package's portion of the item weight

        if (firstRule) { 
            // Weight is added only when floor and ceiling differ. A range with an equal floor and
            // ceiling keeps whatever pkgWeight was copied from the rule range.
            if (srr.getCeiling().doubleValue() != srr.getFloor().doubleValue()) {
                if (osr.getPkgWeight() == null) {
                    osr.setPkgWeight(new Double(0));
                }
                // The per-unit weight is multiplied by the packed count. Example: an item weight
                // of 20.0 over a quantity of 10 is 2.0 each, so a package of 3 adds 6.0.
                double thisPackagesPortion = (oi.getWeight() / oi.getQuantity()) * osr.getTotal();
                osr.setPkgWeight(new Double(osr.getPkgWeight().doubleValue() + thisPackagesPortion));
            }
        }

        //add the order and orderItem
        osr.setOrder(getUser().getOrder());
        osr.setOrderItem(oi);
        //add the rule to the order
        if (getUser().getOrder().getOrderShippingRules() == null) {
            // Same lazy creation as in the other create methods, so the first rule added also
            // creates the set.
            getUser().getOrder().setOrderShippingRules(new LinkedHashSet());
        }
        getUser().getOrder().getOrderShippingRules().add(osr);

        // The rule is kept in both the order's set and the item's set. processRemoveAllRules
        // relies on this pairing to unlink both sides.
        if (oi.getOrderShippingRules() == null) {
            oi.setOrderShippingRules(new LinkedHashSet());
        }
        oi.getOrderShippingRules().add(osr);

        //return the leftover quantity
        return newQuantity;
    }

    /**
     * Create a possible discount.
     * @param sr
     * @param srr
     * @param oi
     * @throws Exception
     */
    public void createPossibleDiscount(ShippingRule sr, ShippingRuleRange srr, OrderItem oi)  throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Adding discount shipping rule: "+sr.getCode());
        }
        //create a new order shipping rule
        OrderShippingRule osr = (OrderShippingRule) getBusinessObjectFactory().createObject(OrderShippingRule.class);
        //copy the shipping rule and the shipping rule range
        BeanUtils.copyProperties(osr,sr);
        BeanUtils.copyProperties(osr,srr);
        // Discount rules carry no subtotal, so the item's price is not counted again through this
        // rule.
        osr.setSubtotal(new Double(0));
        //add the order and orderItem
        osr.setOrder(getUser().getOrder());
        osr.setOrderItem(oi);
        //add the rule to the order
        if (getUser().getOrder().getOrderShippingRules() == null) {
            getUser().getOrder().setOrderShippingRules(new LinkedHashSet());
        }
        getUser().getOrder().getOrderShippingRules().add(osr);
        if (oi.getOrderShippingRules() == null) {
            oi.setOrderShippingRules(new LinkedHashSet());
        }
        oi.getOrderShippingRules().add(osr);
    }

    /**
     * Create a method limit from a shipping rule.
     * @param sr
     * @param srr
     * @param oi
     * @throws Exception
     */
    public void createMethodLimit(ShippingRule sr, ShippingRuleRange srr, OrderItem oi)  throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Adding method limit shipping rule: "+sr.getCode());
        }
        //create a new order shipping rule
        OrderShippingRule osr = (OrderShippingRule) getBusinessObjectFactory().createObject(OrderShippingRule.class);
        //copy the shipping rule and the shipping rule range
        BeanUtils.copyProperties(osr,sr);
        BeanUtils.copyProperties(osr,srr);
        //add the order and orderItem
        osr.setOrder(getUser().getOrder());
        osr.setOrderItem(oi);
        //add the rule to the order
        if (getUser().getOrder().getOrderShippingRules() == null) {
            getUser().getOrder().setOrderShippingRules(new LinkedHashSet());
        }
        getUser().getOrder().getOrderShippingRules().add(osr);
        if (oi.getOrderShippingRules() == null) {
            oi.setOrderShippingRules(new LinkedHashSet());
        }
        oi.getOrderShippingRules().add(osr);
    }

    /**
     * Method which could be extended to check if the shipping rule should be processed or not.
     * @param shippingRule
     * @return
     * @throws Exception
     */
    public boolean isShippingRuleOk(ShippingRule shippingRule, OrderItem oi) throws Exception {
        // Always true, so only the rule type limits which package rules run.
        return true;
    }

    /**
     * Get a list of shipping rules for a list of skuIDs
     * @return
     */
    public Collection getShippingRulesBySkuIDs(Collection skuIDs) throws Exception {
        ShippingRuleGatewayDAO shippingRuleGatewayDAO = (ShippingRuleGatewayDAO) getDaoFactory().createDAO(ShippingRuleGatewayDAO.class);
        return shippingRuleGatewayDAO.getShippingRulesBySkuIDs(skuIDs);
    }

    /**
     * Get a collection of skuIDs from a list of matchingSkus based on a given orderItem
     * @param oi
     * @param matchingSkus
     * @return
     */
    public Collection getSkuIDs(OrderItem oi, Collection matchingSkus) {
        //an array to hold our Integers
        Collection skuIDs = new ArrayList();
        //iterate over the matching skus
        for (Iterator j = matchingSkus.iterator(); j.hasNext(); ) {
            //get the sku
            Map sku = (Map) j.next();
            //see if we have a matching orderItem
            if (oi.equals( (OrderItem) sku.get("orderItem"))) {
                //add a entry to our skuID list for this sku
                skuIDs.add(new Integer( (String) sku.get("skuID")));
            }
        }
        //return the array
        return skuIDs;
    }

    /**
     * Remove all shipping rules from the order whether they are at the item or order level.
     * @throws Exception
     */
    public Map processRemoveAllRules() throws Exception {
        //log the action
        if (log.isDebugEnabled()) {
            log.debug("Removing all existing shipping rules for the order");
        }
        //get the orderShippingRules for the order
        Collection orderShippingRules = getUser().getOrder().getOrderShippingRules();
        //check to see if we have any orderShippingRules
        if (orderShippingRules == null) {
            //quit since there is nothing left to do
            return null;
        } else {
            //iterate over a list of rules and remove any order rules that match
            Iterator i = orderShippingRules.iterator();
            //while we have a next shipping rule
            while (i.hasNext()) {
                //get the shipping rule
                OrderShippingRule osr = (OrderShippingRule) i.next();
                //set the orderShippingRules.orderItem.orderShippingRules
                if (osr.getOrderItem() != null && osr.getOrderItem().getOrderShippingRules() != null) {
                    osr.getOrderItem().getOrderShippingRules().remove(osr);
                }
                //remove the rule from the order
                i.remove();
            }
        }
        return null;
    }
}
