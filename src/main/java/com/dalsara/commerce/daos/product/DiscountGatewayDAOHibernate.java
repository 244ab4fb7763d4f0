package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUDiscount;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate DAO to load (with count), edit and delete discounts, their
 * sku assignments and coupons, building on BaseAdminGatewayDAOHibernate.
 */

public class DiscountGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
		implements DiscountGatewayDAO {

	static Log log = LogFactory.getLog(DiscountGatewayDAOHibernate.class);


	/**
	 * Clearing the session drops all cached entities so the query reads fresh data. An error is
	 * logged with its stack trace and null is returned.
	 */
	public Collection loadStoreDiscounts() throws Exception {

		Collection results = null;

		Session session = getDaoFactory().startSession();
		session.clear();
		
	    try {
	    	Query q = getNamedQuery(session,"discounts.selectStoreDiscounts");
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
	    	log.error("Hibernate error: " + he.toString(),he);
	    }
	    return results;

	}

	public Map loadDiscountsAndCount(Map parameters)
	throws Exception {
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteDiscounts(Map parameters, BusinessObjectFactory bof)
	throws Exception {
		Map result = editDeleteItems(parameters, bof);
		evictCache();
		return result;
	}

	/**
	 * Discount-to-SKU assignments keyed by productID are handled here; every other parent goes to
	 * the base class. In this branch the result is always null.
	 */
	public Map editDeleteAssignments(Map parameters, Object item, 
			BusinessObjectFactory bof, int index) throws Exception {

		Map result = null;

		String idField = (String)parameters.get("idField");
		Integer[] idIntegers = (Integer[])parameters.get("idIntegers");
		String parentIDField = (String)parameters.get("parentIDField");
		String parentID =  (String)parameters.get("parentID");
		String manyToManyKey = (String)parameters.get("manyToManyKey");
		String manyToManyClass = (String)parameters.get("manyToManyClass");
		String entityProperty = (String)parameters.get("entityProperty");
		String[] assigned = (String[])parameters.get("assigned");
		String[] skuIDs = (String[])parameters.get("skuIDs");

		if (parentID!=null && parentIDField.equals("productID")) {
			
			Session session = getDaoFactory().getSession();

			// skuIDs[index] holds pipe-delimited SKU IDs, for example "12|15" gives 12 and 15.
			// Blank entries are skipped.
			if (assigned!=null && assigned.length>index) {
				// Get the pipe delimited string of skuIDs for the current
				// product and split it into an array
				String skuIDsPipeList = skuIDs[index];
				String[] skuIDsArray = skuIDsPipeList.split("\\|");
				// Now iterate through the skuIDs assigned
				for (int i=0; i<skuIDsArray.length; i++) {
					
					String skuID = skuIDsArray[i];
					skuID = skuID.trim();

					if (skuID.length()>0) {

						if(log.isDebugEnabled()) {
							log.debug("index:"+index+" skuID: "+skuID+" discountID: "+
									idIntegers[index]);
						}

	
						boolean deleteAssignment;
						boolean insertAssignmeent;
						boolean updateAssignment;

						// Get the class of the many to many entity/table
						Class m2m = Class.forName(manyToManyClass);

						// Use a criteria query to determine if there is
						// an existing record for this id combination in
						// the many to many table
						Criteria m2mCrit = session.createCriteria(m2m);
						m2mCrit.add(Restrictions.eq(idField, idIntegers[index]));
						// Each SKU ID must parse as an integer, or NumberFormatException is
						// thrown.
						m2mCrit.add(Restrictions.eq("skuID", 
								new Integer(Integer.parseInt(skuID))));
						Object o = m2mCrit.uniqueResult();

						// If a many to many record exists but the relationship
						// was unselected by the user, then we set flag to
						// delete it;
						// If a many to many record did not exist but the
						// relationship was selected by the user, then we set flag
						// to insert it;
						// If a many to many record exists and is not being
						// deleted, we set the update flag so that it is
						// saved again;
						deleteAssignment = o!=null && 
								(assigned[index].equals("0") || 
								assigned[index].equals("false"));
						insertAssignmeent = o==null &&
								(assigned[index].equals("1") || 
								assigned[index].equals("true"));
						updateAssignment = o!=null && !deleteAssignment;

						if(log.isDebugEnabled()) {
							log.debug("Delete/Insert/Update assignment: "+
									deleteAssignment+"/"+insertAssignmeent
									+"/"+updateAssignment);
						}

						if (deleteAssignment) {
							// There was a record in the table but it is 
							// unchecked now - so we delete it
							session.delete(o);
						} else if (insertAssignmeent || updateAssignment) {
							// The record isn't in the table and it is checked,
							// so we create a new one; otherwise the existing
							// record is updated
							if (insertAssignmeent) {
								o = bof.createObject(manyToManyKey);
							}

							// Set the appropriate members
							Object p = bof.createObject("skuImplementer");

							BeanUtils.copyProperty(p,"skuID",skuID);

							BeanUtils.copyProperty(o,"sku",p);
							BeanUtils.copyProperty(o,entityProperty, item);

							// Save the instance to the session
							session.saveOrUpdate(o);
						}
				
					}
				}
			}

			return result;
			
		} else {
			return super.editDeleteAssignments(parameters, item, bof, index);
		}

	}

	public void insertSKUDiscount(SKUDiscount sd)
	throws DataAccessException {
		insertSKUDiscount(sd,false);
	}

	/**
	 * The cache is evicted after the save, whether or not a commit happens.
	 */
	public void insertSKUDiscount(SKUDiscount sd, boolean commit)
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();

	    try {
	    	session.save(sd);
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    	evictCache();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	/**
	 * Errors are rethrown as DataAccessException. Query order is kept and duplicates are dropped.
	 */
	public Collection loadAllCoupons() throws DataAccessException{

		Collection coupons = null;

	    Session session = getDaoFactory().startSession();

	    try {
	    	Query q = getNamedQuery(session,"discount.selectAllCoupons");
	    	coupons = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }

	    return coupons;
}

}
