/*
 * Declares persistence for one current Product. The caller sets it, then loads it by ID, code or
 * SEO code, fills its attributes and options, or inserts, updates or deletes it. Updates can also
 * be keyed by code. Writes have forms that commit on request.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

/**
 * A DAO for Product data manipulation.
 * 
 */
public interface ProductDAO extends DAOInterface
{
	public Product getProduct();
	public void setProduct(Product product);

	public void loadProduct() throws Exception;
	public void loadProductFromSeoCode() throws Exception;
	public void loadProductFromID() throws Exception;
	public void loadAttributesAndOptions() throws Exception;


	public void deleteProduct() throws Exception;
	public void deleteProduct(boolean commit) throws Exception;

	public void insertProduct() throws Exception;
	public void insertProduct(boolean commit) throws Exception;

	public void updateProduct() throws Exception;
	public void updateProduct(boolean commit) throws Exception;

	/**
	 * Takes the product ID and the order value directly as arguments instead of reading them from
	 * the current product.
	 */
	public void updateProductOrderByID(int productID, int order) throws Exception;

	public void updateProductByCode() throws Exception;
	public void updateProductByCode(boolean commit) throws Exception;
	
	public Collection loadSettings() throws Exception;
	public void loadProductFromCode() throws Exception;
	public void loadProductFromSeoCodeAdmin() throws Exception;
	/**
	 * Unlike most methods here, this one takes the product and a parameter map as arguments and
	 * returns its results as a map.
	 */
	public Map editProductAssignment(Product product, Map params, BusinessObjectFactory bof) throws Exception;
}
