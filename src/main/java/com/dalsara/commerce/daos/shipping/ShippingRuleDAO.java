package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRule;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * This DAO has state. Set the current ShippingRule first, then call the CRUD methods, which act on
 * that object. Load and delete read only its ID. The no-argument insert, update and delete never
 * commit, so the caller owns the transaction. Loading and deleting swap the current object for the
 * instance the session returned.
 */
public interface ShippingRuleDAO extends DAOInterface {

	// -------------------------------------------------------------------------
	// Master Business Object
	// -------------------------------------------------------------------------
	
	/**
	 * This method returns the current ShippingRule BO.
	 * 
	 * @return ShippingRule   ShippingRule schema database type.
	 */
	public ShippingRule getShippingRule();

	/**
	 * This method sets the current ShippingRule BO for the DAO.
	 * 
	 * @param shippingRule   ShippingRule schema database type.
	 */
	public void setShippingRule(ShippingRule shippingRule);
	
	// -------------------------------------------------------------------------
	// CRUDS Methods
	// -------------------------------------------------------------------------

	/**
	 * This method loads an entity by the ID of the current
	 * ShippingRule BO.
	 */
	public void loadShippingRuleFromID() throws Exception;

	/**
	 * This method inserts the current entity.
	 * This is equivalent to calling insertShippingRule(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void insertShippingRule() throws Exception;

	/**
	 * This method inserts the current entity.
	 */
	public void insertShippingRule(boolean commit) throws Exception;
	
	/**
	 * This method updates the current entity.
	 * This is equivalent to calling updateShippingRule(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void updateShippingRule() throws Exception;

	/**
	 * This method updates the current entity.
	 */
	public void updateShippingRule(boolean commit) throws Exception;
	
	/**
	 * This method deletes the entity with the ID of the current
	 * ShippingRule BO.
	 * This is equivalent to calling deleteShippingRule(boolean commit)
	 * using 'false' and letting the caller to commit the transaction.
	 */
	public void deleteShippingRule() throws Exception;

	/**
	 * This method deletes the entity with the ID of the current
	 * ShippingRule BO.
	 */
	public void deleteShippingRule(boolean commit) throws Exception;
}
