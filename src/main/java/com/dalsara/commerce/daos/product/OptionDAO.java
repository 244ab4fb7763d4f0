/*
 * Declares persistence for one current Option. Callers set it, then load it by ID or by code, or
 * insert, update or delete it. Each write has a variant that commits on request and one that
 * leaves the transaction open.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * A DAO for Option data manipulation.
 * 
 */
public interface OptionDAO extends DAOInterface
{
	public Option getOption();
	public void setOption(Option option);
	
	public void loadOptionFromID() throws Exception;
	public void loadOptionFromCode() throws Exception;
	
	public void insertOption() throws Exception;
	public void insertOption(boolean commit) throws Exception;
	
	public void updateOption() throws Exception;
	public void updateOption(boolean commit) throws Exception;
	
	public void deleteOption() throws Exception;
	public void deleteOption(boolean commit) throws Exception;
		
}
