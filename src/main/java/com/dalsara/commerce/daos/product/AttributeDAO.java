/*
 * Declares the single-attribute data access contract. A caller stores an Attribute with
 * setAttribute, runs one of the load, insert, update or delete operations, and reads the outcome
 * back with getAttribute, because the operations take no entity argument.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

public interface AttributeDAO extends DAOInterface {

	// accessors and mutators
	public Attribute getAttribute();
	public void setAttribute(Attribute attribute);

	// DB Operations
  public void loadAttributeFromID() throws Exception;
	public void insertAttribute() throws Exception;
	/**
	 * The Hibernate implementation commits the transaction when this flag is true.
	 */
	public void insertAttribute(boolean removeCache) throws Exception;
	public void loadAttributeFromCode() throws DataAccessException;
	public void updateAttribute() throws Exception;
	public void updateAttribute(boolean removeCache) throws Exception;
	public void deleteAttribute() throws Exception;
	public void deleteAttribute(boolean removeCache) throws Exception;

}
