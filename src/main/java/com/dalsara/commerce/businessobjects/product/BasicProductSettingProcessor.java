package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.ProductSettingDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the default implementation of the ProductSettingProcessor interface.
 */
public class BasicProductSettingProcessor
extends BaseBusinessProcessor
implements ProductSettingProcessor {

	// class variables
	static Log log = LogFactory.getLog(BasicProductSettingProcessor.class);



	/**
	 * No-argument constructor.
	 */
	public BasicProductSettingProcessor() {	}



	/**
	 * Adds a product setting to the database.
	 * Properties should be set for a <code>ProductSetting</code> bean in 
	 * the parameters map prior to calling this method.
	 * 
	 * @param parameters Map containing parameters used to create a new product setting
	 * @return void
	 * @exception Exception
	 */
	public Map addProductSetting(Map parameters) throws Exception {
		
		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			String code = (String)parameters.get("code");
			log.info(this.getUser().getAdministrator().getUserName()+": Adding product setting: "+code);
		}//if
		
		// create the new product setting bean
		ProductSetting productSetting = (ProductSetting)this.getBusinessObjectFactory().createObject("productSettingImplementer");
		BeanUtils.copyProperties(productSetting,parameters);
		
		// set the parent product
		Product product = (Product)this.getBusinessObjectFactory().createObject(Product.class);
		// The product ID is taken from the bean after the copy, so it comes from the "productID"
		// parameter; only the ID is set on the parent.
		product.setProductID(productSetting.getProductID());
		productSetting.setProduct(product);
		
		// insert the new product setting
		ProductSettingDAO dao = this.getDaoFactory().createDAO(ProductSettingDAO.class);
		dao.setProductSetting(productSetting);
		dao.insertProductSetting(true);

		Map results = new HashMap();
		results.put("newRecord", dao.getProductSetting());
		return results;
	}//addProductSetting
	
	
	
	/**
	 * Returns the ProductSetting bean for the specified product setting ID.
	 * 
	 * @param parameters Map containing parameters for a product setting lookup
	 * @return ProductSetting
	 * @exception Exception
	 */
	public ProductSetting loadProductSettingFromID(Map parameters) throws Exception {
		
		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading product setting from id");
		}//if

		// create a product setting bean with persistent data.
		ProductSetting productSetting = (ProductSetting)this.getBusinessObjectFactory().createObject("productSettingImplementer");
		
		ProductSettingDAO dao = this.getDaoFactory().createDAO(ProductSettingDAO.class);
		BeanUtils.copyProperties(productSetting,parameters);
		dao.setProductSetting(productSetting);
		dao.loadProductSettingFromID();

		// return the product setting bean
		return (productSetting);
		
	}//loadProductSettingFromID

	/**
	 * Returns the ProductSetting for the code and productID in the parameters, or null.
	 */
	public ProductSetting loadProductSettingFromCode(Map parameters) throws Exception {
		ProductSetting productSetting = (ProductSetting)this.getBusinessObjectFactory().createObject("productSettingImplementer");
		BeanUtils.copyProperties(productSetting,parameters);
		ProductSettingDAO dao = this.getDaoFactory().createDAO(ProductSettingDAO.class);
		dao.setProductSetting(productSetting);
		dao.loadProductSettingFromCode();
		return dao.getProductSetting();
	}//loadProductSettingFromCode

	/**
	 * Loads the list page of product settings through the generic admin list DAO; the parameters
	 * carry the entity and filters of the list form.
	 */
	public Map loadProductSettingsAndCount(Map<String,Object> parameters) throws Exception {
		ProductGatewayDAO gatewayDAO = (ProductGatewayDAO)this.getDaoFactory().createDAO(ProductGatewayDAO.class);
		return gatewayDAO.loadProductsAndCount(parameters);
	}//loadProductSettingsAndCount
	
	
	
	/**
	 * Edits an existing product setting in the database.
	 * <p>
	 * Properties in a new product setting bean are populated by
	 * the passed <code>parameters</code> map and then the bean is saved.
	 * <p>
	 * The required key for the <code>parameters</code> Map for this method
	 * is the product setting ID.
	 * 
	 * @param parameters Map containing parameters for the editing of the product setting
	 * @return void
	 * @exception Exception
	 */
	public Map editProductSetting(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			// The name "code" is read only for the log message.
			String code = (String)parameters.get("code");
			log.info(this.getUser().getAdministrator().getUserName()+": Editing product setting: "+code);
		}//if

		// create a product setting bean populated from the parameters
		ProductSetting productSetting = (ProductSetting)this.getBusinessObjectFactory().createObject("productSettingImplementer");
		// A new bean is built from the parameters rather than loaded first, so a property missing
		// from the map is saved with the bean's default value.
		BeanUtils.copyProperties(productSetting,parameters);
		
		// set the parent product
		Product product = (Product)this.getBusinessObjectFactory().createObject(Product.class);
		// The parent is rebuilt from the ID alone, as in addProductSetting.
		product.setProductID(productSetting.getProductID());
		productSetting.setProduct(product);		
		
		// update the product setting
		ProductSettingDAO dao = this.getDaoFactory().createDAO(ProductSettingDAO.class);
		dao.setProductSetting(productSetting);
		dao.updateProductSetting(true);

		Map results = new HashMap();
		results.put("updatedRecord", dao.getProductSetting());
		return results;
	}//editProductSetting
	
	
	
	/**
	 * Delete an existing product setting.
	 * <p>
	 * Properties in a new product setting bean are populated by
	 * the passed <code>parameters</code> map and then the bean is deleted.
	 * <p>
	 * The required key for the <code>parameters</code> Map for this method
	 * is the product setting ID.
	 * 
	 * @param parameters Map containing parameters
	 * @return void
	 * @exception Exception
	 */
	public void deleteProductSetting(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			String code = (String)parameters.get("code");
			log.info(this.getUser().getAdministrator().getUserName()+": Deleting product setting: "+code);
		}//if

		// create a product setting bean populated from the parameters
		ProductSetting productSetting = (ProductSetting)this.getBusinessObjectFactory().createObject("productSettingImplementer");
		// Only the ID is needed for the delete; no parent product is set here.
		BeanUtils.copyProperties(productSetting,parameters);

		// delete the product setting from the database
		ProductSettingDAO dao = this.getDaoFactory().createDAO(ProductSettingDAO.class);
		dao.setProductSetting(productSetting);
		dao.deleteProductSetting(true);

	}//deleteProductSetting
	
	
	
	/**
	 * Calls a gateway DAO to load the maximum product setting ID.
	 * 
	 * @return int
	 * @exception Exception
	 */
	public int loadMaxProductSettingID() throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading max product setting ID.");
		}//if
		
		// get the data access object and load the max product setting ID.
		ProductGatewayDAO gatewayDAO = (ProductGatewayDAO)this.getDaoFactory().createDAO(ProductGatewayDAO.class);		
		// The maximum ID comes from the product gateway DAO, not from a product setting DAO.
		return(gatewayDAO.loadMaxProductSettingID());
		
	}//loadMaxProductSettingID	
	
	
	
} //BasicProductSettingProcessor
