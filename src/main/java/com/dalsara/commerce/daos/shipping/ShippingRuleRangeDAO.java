package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * This DAO has state. Set the current ShippingRuleRange first, then call the CRUD methods, which
 * act on that object. Load and delete read only its ID. The no-argument insert, update and delete
 * never commit, so the caller owns the transaction. Loading and deleting swap the current object
 * for the instance the session returned.
 */
public interface ShippingRuleRangeDAO extends DAOInterface {

	// -------------------------------------------------------------------------
	// Master Business Object
	// -------------------------------------------------------------------------
	
	/**
	 * This method returns the current ShippingRuleRange BO.
	 * 
	 * @return ShippingRuleRange   ShippingRuleRange schema database type.
	 */
	public ShippingRuleRange getShippingRuleRange();

	/**
	 * This method sets the current ShippingRuleRange BO for the DAO.
	 * 
	 * @param shippingRuleRange   ShippingRuleRange schema database type.
	 */
	public void setShippingRuleRange(ShippingRuleRange shippingRuleRange);
	
	// -------------------------------------------------------------------------
	// CRUDS Methods
	// -------------------------------------------------------------------------

	/**
	 * This method loads an entity by the ID of the current
	 * ShippingRuleRange BO.
	 */
	public void loadShippingRuleRangeFromID() throws Exception;

	/**
	 * This method inserts the current entity.
	 * This is equivalent to calling insertShippingRuleRange(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void insertShippingRuleRange() throws Exception;

	/**
	 * This method inserts the current entity.
	 */
	public void insertShippingRuleRange(boolean commit) throws Exception;
	
	/**
	 * This method updates the current entity.
	 * This is equivalent to calling updateShippingRuleRange(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void updateShippingRuleRange() throws Exception;

	/**
	 * This method updates the current entity.
	 */
	public void updateShippingRuleRange(boolean commit) throws Exception;
	
	/**
	 * This method deletes the entity with the ID of the current
	 * ShippingRuleRange BO.
	 * This is equivalent to calling deleteShippingRuleRange(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void deleteShippingRuleRange() throws Exception;

	/**
	 * This method deletes the entity with the ID of the current
	 * ShippingRuleRange BO.
	 */
	public void deleteShippingRuleRange(boolean commit) throws Exception;
}
