/*
 * Handles discount maintenance by copying a request parameter map onto a fresh Discount with
 * BeanUtils, handing it to a DAO from the DAO factory, and returning the DAO's record in a result
 * map under "newRecord" or "updatedRecord". addDiscount and editDiscount first run
 * validateDiscount, which looks up the discount code, and they return its map unchanged when it
 * reports a duplicate. addDiscount can also tie the new discount to a product's SKU, creating a
 * SKU when the product has none. Listing and bulk edit/delete go straight to the gateway DAO.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.daos.product.DiscountDAO;
import com.dalsara.commerce.daos.product.DiscountGatewayDAO;
import com.dalsara.commerce.daos.product.SKUDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Business processor implementation for discounts.
 */
public class BasicDiscountProcessor extends BaseBusinessProcessor implements DiscountProcessor {
	/** Logging class */
	static Log log = LogFactory.getLog(BasicDiscountProcessor.class); 
	
	/**
	 * Returns the gateway DAO's store discounts directly; unlike the admin methods, its log line
	 * does not read the current user.
	 */
	public Collection loadStoreDiscounts() throws Exception { 
		
		if (log.isInfoEnabled())
			log.info("Loading store discounts");
		
		DiscountGatewayDAO gatewayDAO = (DiscountGatewayDAO) getDaoFactory().createDAO(DiscountGatewayDAO.class);
		
		return gatewayDAO.loadStoreDiscounts();
				
	}
	public Map loadDiscountsAndCount(Map parameters) throws Exception {

        // The administrator check keeps getUserName from being called when no administrator is
        // present, so non-admin callers simply skip the log line.
        if (log.isInfoEnabled() && (getUser().getAdministrator() != null))
			log.info(getUser().getAdministrator().getUserName() + ": Loading discounts and count");

		DiscountGatewayDAO gatewayDAO = (DiscountGatewayDAO) getDaoFactory().createDAO(DiscountGatewayDAO.class);

		return gatewayDAO.loadDiscountsAndCount(parameters);
	}

	/**
	 * Validates the code, inserts the discount, then optionally links it to a SKU of the product
	 * named by "productID"; returns the validation map with "newRecord" added.
	 */
	public Map addDiscount(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": Adding discount: " + code);
        }

        // This map is replaced by the one validateDiscount returns, so a successful add returns
        // that map with "newRecord" put into it.
        Map results = new HashMap();

		//get a Discount business object
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");
		
		//copy properties from parameters to obj
		BeanUtils.copyProperties(discount, parameters);
		
		//validate Discount
		results = this.validateDiscount(discount);
		// validateDiscount sets only "DuplicateRecord" or nothing, so an empty map falls through;
		// e.g. adding code "SPRING" already held by discount 7 returns resultCode, duplicateField
		// "code" and existingRecord 7 without inserting.
		if (results != null && results.get("resultCode") != null)
			if (!(results.get("resultCode").equals("0"))) {
				return results;
			}

        // An order item ID of null or zero leaves the discount unlinked; a positive ID is wrapped
        // in an OrderItem carrying only that ID so the DAO can store the link.
        if (discount.getOrderItemID() != null && discount.getOrderItemID().intValue() > 0) {
            OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);
            orderItem.setOrderItemID(discount.getOrderItemID());
            discount.setOrderItem(orderItem);
        }

		//insert the record
		DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");
		// The DAO holds the discount, and after the insert dao.getDiscount() is the saved record
		// that is returned and later linked to the SKU.
		dao.setDiscount(discount);
		dao.insertDiscount(true);
		
		//return new record
		results.put("newRecord",dao.getDiscount());

        // A blank or missing "productID" skips all SKU work, so the discount is saved without a
        // SKU link.
        if (parameters.get("productID") != null && !parameters.get("productID").equals("")) {

            SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
            // Every parameter whose name matches a SKU property is copied, so the lookup below
            // uses whatever SKU fields the request carried, such as productID.
            BeanUtils.copyProperties(sku, parameters);

            SKUDAO skuDao = (SKUDAO) getDaoFactory().createDAO("skuDAOImplementer");
            skuDao.setSKU(sku);
            skuDao.loadProductSKU();
            // The loaded SKU is evicted from the DAO factory's session before it is reused for the
            // link below.
            if (skuDao.getSKU() != null)
                skuDao.getDaoFactory().getSession().evict(skuDao.getSKU());

            sku = skuDao.getSKU();

            // When the product has no SKU, one is created from the product's code and name with
            // inventory tracking off, and the SKU processor's "newRecord" is used.
            if (sku == null) {
                ProductProcessor productProcessor = (ProductProcessor) getBusinessObjectFactory().createObject(ProductProcessor.class);

                Product product = productProcessor.loadProductFromID(parameters);

                SKUProcessor skuProcessor = (SKUProcessor) getBusinessObjectFactory().createObject(SKUProcessor.class);

                Map skuParameters = new HashMap();
                skuParameters.put("productID", parameters.get("productID"));
                skuParameters.put("skuNumber", product.getCode());
                skuParameters.put("skuName", product.getName());
                skuParameters.put("trackInventory", "false");

                Map skuResults = skuProcessor.addSKU(skuParameters);

                sku = (SKU) skuResults.get("newRecord");
            }

            // If no SKU could be found or created, the discount stays saved but unlinked.
            if (sku != null) {
                SKUDiscount sd = (SKUDiscount) getBusinessObjectFactory().createObject(SKUDiscount.class);

                DiscountGatewayDAO gatewayDAO = (DiscountGatewayDAO) getDaoFactory().createDAO(DiscountGatewayDAO.class);

                sd.setSku(sku);
                // The link pairs the SKU with the discount just inserted, taken from the insert
                // DAO rather than the pre-insert object.
                sd.setDiscount(dao.getDiscount());

                gatewayDAO.insertSKUDiscount(sd, true);
            }
        }

		return results;
	}
	/**
	 * Copies the parameters (normally "discountID") onto a blank Discount, lets the DAO load by ID
	 * and returns its result; editDiscount treats a null return as not found.
	 */
	public Discount loadDiscountFromID(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading discount from id");
		
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");
		DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");
		
		//copy from parameters to a business object
		BeanUtils.copyProperties(discount, parameters);

		//get the object
		dao.setDiscount(discount);
		dao.loadDiscountFromID();
		
		return dao.getDiscount();
	}
	/**
	 * Same pattern as loadDiscountFromID but the DAO looks the discount up by its code.
	 */
	public Discount loadDiscountFromCode(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading discount from code");
		
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");
		DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");

		//copy from parameters to a business object
		BeanUtils.copyProperties(discount, parameters);

		//get the object
		dao.setDiscount(discount);
		dao.loadDiscountFromCode();
		
		return dao.getDiscount();
	}
	/**
	 * Validates only when "discountID" is supplied, loads the stored record by ID or else by code,
	 * overlays the parameters and updates it.
	 */
	public Map editDiscount(Map parameters) throws Exception {
		
        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": Editing discount: " + code);
        }

        Map results = new HashMap();

		if (parameters.get("discountID") != null) {
			//get a Discount business object
			Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");
			
			//copy properties from parameters to obj
			BeanUtils.copyProperties(discount, parameters);

			//validate Discount
			results = this.validateDiscount(discount);
			// A duplicate code returns the validation map at once and nothing is updated.
			if (results != null && results.get("resultCode") != null)
				if (!(results.get("resultCode").equals("0"))) {
					return results;
				}
		}

		// The ID lookup is tried first; the code lookup runs only if no ID was given or the ID
		// found nothing.
		Discount discount = null;
		
		//load record
		if (parameters.get("discountID") != null)
			discount = this.loadDiscountFromID(parameters);
		if (discount == null && parameters.get("code") != null)
			discount = this.loadDiscountFromCode(parameters);
		
		//copy the rest of the params into the object
		BeanUtils.copyProperties(discount, parameters);

        // Same order item linking as in addDiscount: only a positive ID attaches an OrderItem
        // carrying that ID.
        if (discount.getOrderItemID() != null && discount.getOrderItemID().intValue() > 0) {
            OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);
            orderItem.setOrderItemID(discount.getOrderItemID());
            discount.setOrderItem(orderItem);
        }

        DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");
		
		//update the record
		dao.setDiscount(discount);
		dao.updateDiscount(true);

		//return updated record
		results.put("updatedRecord",dao.getDiscount());
		
		return results;	
	}
	/**
	 * The business object factory is passed so the gateway DAO can build the objects it edits or
	 * deletes.
	 */
	public Map editDeleteDiscounts(Map parameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple discounts");

		DiscountGatewayDAO dao = (DiscountGatewayDAO) getDaoFactory().createDAO(DiscountGatewayDAO.class);

		Map results = dao.editDeleteDiscounts(parameters, getBusinessObjectFactory());
		
		return results;
	}
	/**
	 * Builds a Discount from the parameters, normally just its ID, and deletes it; nothing is
	 * returned.
	 */
	public void deleteDiscount(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": Deleting discount: " + code);
        }

		//get a Discount business object
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");
		
		//copy properties from parameters to obj
		BeanUtils.copyProperties(discount, parameters);

		//delete the discount
		DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");
		dao.setDiscount(discount);
		dao.deleteDiscount(true);
		
		return;
	}
	
	
    /**
     * Looks up any stored discount with the same code and reports a duplicate when it belongs to
     * another record; returns an empty map when there is no clash.
     */
    public Map validateDiscount(Discount discount) throws Exception {
		
		Map results = new HashMap();
		
		DiscountDAO dao = (DiscountDAO) getDaoFactory().createDAO("discountDAOImplementer");
		
		//see if a Discount with the same code exists
		dao.setDiscount(discount);
		// After this call dao.getDiscount() holds whatever the code lookup found, which the checks
		// below compare with the discount passed in.
		dao.loadDiscountFromCode();
		
		//if the record exists..and the ID doesn't match...this is a duplicate
		if (dao.getDiscount() != null)
			dao.getDaoFactory().getSession().evict(dao.getDiscount());

		// An ID of 0 means a new discount, so any stored match with a positive ID is a duplicate.
		boolean insertingButExists = ((discount.getDiscountID() == 0) && ((dao.getDiscount() != null) && (dao.getDiscount().getDiscountID() > 0)));
		// A positive ID means an update; e.g. editing discount 5 to a code owned by discount 9 is
		// a duplicate, while matching itself (5 = 5) is not.
		boolean updatingButExists = ((discount.getDiscountID() > 0) && (dao.getDiscount() != null) && (discount.getDiscountID() != dao.getDiscount().getDiscountID()));

		if (insertingButExists || updatingButExists) {
			results.put("resultCode", "DuplicateRecord");
			results.put("duplicateField", "code");
			results.put("existingRecord",dao.getDiscount());
		}

		return results;
	}
    /**
     * Returns the gateway DAO's coupon collection unchanged.
     */
    public Collection loadAllCoupons() throws Exception {
		
		if (log.isInfoEnabled() && (getUser().getAdministrator() != null))
			log.info(getUser().getAdministrator().getUserName() + ": Loading all coupons");
		
		DiscountGatewayDAO gatewayDAO = (DiscountGatewayDAO) getDaoFactory().createDAO(DiscountGatewayDAO.class);
		
		return gatewayDAO.loadAllCoupons();
				
	}
}
