/*
 * Maintains discount ranges: each method copies the request parameter map onto a DiscountRange
 * with BeanUtils and passes it to a DAO from the DAO factory. Add and edit attach a Discount
 * carrying only the range's discountID, so the saved range points at its parent discount. Results
 * go back in maps under "newRecord" or "updatedRecord". Unlike discounts, no duplicate check runs
 * before saving.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.DiscountRangeDAO;
import com.dalsara.commerce.daos.product.DiscountRangeGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Business processor implementation for discount ranges.
 */
public class BasicDiscountRangeProcessor extends BaseBusinessProcessor implements DiscountRangeProcessor {
	/** Logging class */
	static Log log = LogFactory.getLog(BasicDiscountRangeProcessor.class); 

	/**
	 * Passes the paging and filter parameters straight to the gateway DAO and returns its map.
	 */
	public Map loadDiscountRangesAndCount(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading discounts and count");

		DiscountRangeGatewayDAO gatewayDAO = (DiscountRangeGatewayDAO) getDaoFactory().createDAO(DiscountRangeGatewayDAO.class);

		return gatewayDAO.loadDiscountRangesAndCount(parameters);
	}

	/**
	 * Creates a range from the parameters, links it to its parent discount by ID and inserts it.
	 */
	public Map addDiscountRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("discountRangeID");
			log.info(getUser().getAdministrator().getUserName() + ": Adding discount range: " + code);
        }

        Map results = new HashMap();

		DiscountRange discountRange = (DiscountRange) getBusinessObjectFactory().createObject(DiscountRange.class);

		BeanUtils.copyProperties(discountRange, parameters);

		// The Discount built here carries only the ID copied into the range, serving as the link
		// to the parent discount.
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");

		discount.setDiscountID(discountRange.getDiscountID());

		discountRange.setDiscount(discount);

		DiscountRangeDAO dao = (DiscountRangeDAO) getDaoFactory().createDAO("discountRangeDAOImplementer");
		dao.setDiscountRange(discountRange);
		dao.insertDiscountRange(true);

		// The returned record is the DAO's copy after the insert.
		results.put("newRecord", dao.getDiscountRange());

		return results;
	}
	/**
	 * Copies the parameters (normally "discountRangeID") onto a blank range and returns what the
	 * DAO loads by that ID.
	 */
	public DiscountRange loadDiscountRangeFromID(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading discount range from id");

		DiscountRange discountRange = (DiscountRange) getBusinessObjectFactory().createObject(DiscountRange.class);
		DiscountRangeDAO dao = (DiscountRangeDAO) getDaoFactory().createDAO("discountRangeDAOImplementer");

		// copy from parameters to a business object
		BeanUtils.copyProperties(discountRange, parameters);

		// get the object
		dao.setDiscountRange(discountRange);
		dao.loadDiscountRangeFromID();

		return dao.getDiscountRange();
	}
	/**
	 * Loads the stored range by ID, overlays the parameters, re-links the parent discount and
	 * updates it.
	 */
	public Map editDiscountRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("discountRangeID");
			log.info(getUser().getAdministrator().getUserName() + ": Editing discount range: " + code);
        }

        Map results = new HashMap();

		// Loading first means fields absent from the parameter map keep their stored values after
		// the overlay below.
		DiscountRange discountRange = this.loadDiscountRangeFromID(parameters);

		// copy the rest of the params into the object
		BeanUtils.copyProperties(discountRange, parameters);

		// The parent link is rebuilt from the range's discountID after the overlay, so a new
		// discountID in the parameters moves the range to that discount.
		Discount discount = (Discount) getBusinessObjectFactory().createObject("discountImplementer");

		discount.setDiscountID(discountRange.getDiscountID());

		discountRange.setDiscount(discount);

		DiscountRangeDAO dao = (DiscountRangeDAO) getDaoFactory().createDAO("discountRangeDAOImplementer");

		// update the record
		dao.setDiscountRange(discountRange);
		dao.updateDiscountRange(true);

		// return updated record
		results.put("updatedRecord", dao.getDiscountRange());

		return results;
	}
	/**
	 * The business object factory is passed so the gateway can build the ranges it edits or
	 * deletes.
	 */
	public Map editDeleteDiscountRanges(Map parameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple discount ranges");

		// This gateway DAO is created by its registered name, whereas loadDiscountRangesAndCount
		// creates it by class.
		DiscountRangeGatewayDAO dao = (DiscountRangeGatewayDAO) getDaoFactory().createDAO("discountRangeGatewayDAOImplementer");

		Map results = dao.editDeleteDiscountRanges(parameters, getBusinessObjectFactory());
		
		return results;
	}
	/**
	 * Builds a range from the parameters, normally just its ID, and deletes it.
	 */
	public void deleteDiscountRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("discountRangeID");
			log.info(getUser().getAdministrator().getUserName() + ": Deleting discount range: " + code);
        }

        DiscountRange discountRange = (DiscountRange) getBusinessObjectFactory().createObject(DiscountRange.class);

		BeanUtils.copyProperties(discountRange, parameters);

		DiscountRangeDAO dao = (DiscountRangeDAO) getDaoFactory().createDAO("discountRangeDAOImplementer");
		dao.setDiscountRange(discountRange);
		dao.deleteDiscountRange(true);

		return;
	}
}
