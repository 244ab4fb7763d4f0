/*
 * Maintains manufacturers and loads one manufacturer together with a page of its products. The
 * maintenance methods copy request parameters onto a Manufacturer with BeanUtils, pass it to a
 * ManufacturerDAO and return results in maps under "newRecord" or "updatedRecord".
 * editManufacturer loads the stored record by ID or by code before overlaying the parameters.
 * getManufacturerFromCode loads by code, copies the caller's paging settings onto the loaded
 * record, then fills its product list and item count through the product gateway DAO.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.ManufacturerDAO;
import com.dalsara.commerce.daos.product.ManufacturerGatewayDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Business processor implementation for manufacturers.
 */
public class BasicManufacturerProcessor extends BaseBusinessProcessor implements ManufacturerProcessor {
	/** Logging class */
	static Log log = LogFactory.getLog(BasicManufacturerProcessor.class); 
	
    /**
     * Returns every manufacturer from the gateway DAO, logging the administrator's name when one
     * is present.
     */
    public Collection loadAllManufacturers() throws Exception {
		
		if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading all Manufacturers");
		
		ManufacturerGatewayDAO gatewayDAO = (ManufacturerGatewayDAO) getDaoFactory().createDAO("manufacturerGatewayDAOImplementer");
		
		return gatewayDAO.loadAllManufacturers();
				
	}
	/**
	 * Logs without reading the user, so it can serve requests with no administrator.
	 */
	public Collection loadActiveManufacturers() throws Exception {
		
		if (log.isInfoEnabled())
			log.info("Loading active Manufacturers");
		
		ManufacturerGatewayDAO gatewayDAO = (ManufacturerGatewayDAO) getDaoFactory().createDAO("manufacturerGatewayDAOImplementer");
		
		return gatewayDAO.loadActiveManufacturers();
				
	}
	/**
	 * Hands the paging and filter parameters to the gateway DAO and returns its map unchanged.
	 */
	public Map loadManufacturersAndCount(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading Manufacturers and count");

		ManufacturerGatewayDAO gatewayDAO = (ManufacturerGatewayDAO) getDaoFactory().createDAO("manufacturerGatewayDAOImplementer");

		return gatewayDAO.loadManufacturersAndCount(parameters);
	}

	/**
	 * Inserts a manufacturer built from the parameters with no duplicate check and returns the
	 * DAO's saved record.
	 */
	public Map addManufacturer(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": Adding manufacturer: " + code);
        }

        Map results = new HashMap();

		//get a Manufacturer business object
		Manufacturer manufacturer = (Manufacturer) getBusinessObjectFactory().createObject(Manufacturer.class);
		
		//copy properties from parameters to obj
		BeanUtils.copyProperties(manufacturer, parameters);

		//insert the record
		ManufacturerDAO dao = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);
		dao.setManufacturer(manufacturer);
		dao.insertManufacturer(true);
		
		//return new record
		results.put("newRecord",dao.getManufacturer());

		return results;
	}
	/**
	 * Copies the parameters (normally "manufacturerID") onto a blank Manufacturer and returns what
	 * the DAO loads by ID; editManufacturer treats null as not found.
	 */
	public Manufacturer loadManufacturerFromID(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading manufacturer from id");
		
		Manufacturer manufacturer = (Manufacturer) getBusinessObjectFactory().createObject(Manufacturer.class);
		ManufacturerDAO dao = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);
		
		//copy from parameters to a business object
		BeanUtils.copyProperties(manufacturer, parameters);

		//get the object
		dao.setManufacturer(manufacturer);
		dao.loadManufacturerFromID();
		
		return dao.getManufacturer();
	}
	/**
	 * Uses loadManufacturer, the same DAO lookup getManufacturerFromCode relies on to find a
	 * manufacturer by its code.
	 */
	public Manufacturer loadManufacturerFromCode(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Loading manufacturer from code");
		
		Manufacturer manufacturer = (Manufacturer) getBusinessObjectFactory().createObject(Manufacturer.class);
		ManufacturerDAO dao = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);
		
		//copy from parameters to a business object
		BeanUtils.copyProperties(manufacturer, parameters);

		//get the object
		dao.setManufacturer(manufacturer);
		dao.loadManufacturer();
		
		return dao.getManufacturer();
	}
	/**
	 * Loads the stored manufacturer, overlays the parameters and updates it.
	 */
	public Map editManufacturer(Map parameters) throws Exception {

        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            String code = (String) parameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": Editing manufacturer: " + code);
        }

        Map results = new HashMap();
				
		Manufacturer manufacturer = null;
		
		//load record
		if (parameters.get("manufacturerID") != null)
			manufacturer = this.loadManufacturerFromID(parameters);
		// The code lookup runs only if no ID was given or the ID lookup returned null.
		if (manufacturer == null && parameters.get("code") != null)
			manufacturer = this.loadManufacturerFromCode(parameters);

		//copy the rest of the params into the object
		BeanUtils.copyProperties(manufacturer, parameters);

		// The update sees the loaded record with only the supplied fields overwritten, so omitted
		// fields keep their stored values.
		ManufacturerDAO dao = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);
		
		//update the record
		dao.setManufacturer(manufacturer);
		dao.updateManufacturer(true);

		//return updated record
		results.put("updatedRecord",dao.getManufacturer());
		
		return results;	
	}
	/**
	 * The business object factory is passed so the gateway can build the manufacturers it edits or
	 * deletes.
	 */
	public Map editDeleteManufacturers(Map parameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple Manufacturers");

		ManufacturerGatewayDAO dao = (ManufacturerGatewayDAO) getDaoFactory().createDAO("manufacturerGatewayDAOImplementer");

		Map results = dao.editDeleteManufacturers(parameters, getBusinessObjectFactory());
		
		return results;
	}
	/**
	 * Builds a Manufacturer from the parameters, normally just its ID, and deletes it.
	 */
	public void deleteManufacturer(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
			log.info(getUser().getAdministrator().getUserName() + ": Deleting manufacturer");

		Manufacturer manufacturer = (Manufacturer) getBusinessObjectFactory().createObject(Manufacturer.class);
		
		//copy from parameters to a business object
		BeanUtils.copyProperties(manufacturer, parameters);

		//delete the object
		ManufacturerDAO dao = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);
		dao.setManufacturer(manufacturer);
		dao.deleteManufacturer(true);
		
		return;
	}
	
	/**
	 * Delegates with loadProducts true, so callers of this overload always get the product page.
	 */
	public Manufacturer getManufacturerFromCode(Manufacturer manufacturer) throws Exception {

		if (log.isInfoEnabled())
			log.info("Loading manufacturer: " + manufacturer.getCode());
						
		return this.getManufacturerFromCode(manufacturer, true);
	}

	/**
	 * Loads the manufacturer by the code on the given object and, if loadProducts is set, fills in
	 * one page of its products.
	 */
	public Manufacturer getManufacturerFromCode(Manufacturer manufacturer, boolean loadProducts) throws Exception {

		if (log.isInfoEnabled())
			log.info("Loading manufacturer: " + manufacturer.getCode());

        ManufacturerDAO manufacturerDAO = (ManufacturerDAO) getDaoFactory().createDAO(ManufacturerDAO.class);

		manufacturerDAO.setManufacturer(manufacturer);
		manufacturerDAO.loadManufacturer();

		// When nothing matches, the caller's own object comes back, not null, so callers cannot
		// use a null check to detect a missing manufacturer.
		if (manufacturerDAO.getManufacturer() == null)
			return manufacturer;

        // The loaded record lacks the request's paging settings, so they are copied from the
        // caller's object before it replaces that object.
        manufacturerDAO.getManufacturer().setItemsPerPage(manufacturer.getItemsPerPage());
		manufacturerDAO.getManufacturer().setFirstRow(manufacturer.getFirstRow());

		manufacturer = manufacturerDAO.getManufacturer();
		
		if (loadProducts) {

			// load the manufacturer's products

			if (log.isDebugEnabled())
				log.debug("Loading manufacturer's product list: " + manufacturer.getCode());

            // The product list is scoped to this manufacturer and uses its page size, first row
            // and item count.
            ProductList productList = (ProductList) getBusinessObjectFactory().createObject(ProductList.class);
            productList.setProductListType(4);
            productList.setManufacturerID(manufacturer.getManufacturerID());
            productList.setItemsPerPage(manufacturer.getItemsPerPage());
            productList.setFirstRow(manufacturer.getFirstRow());
            productList.setItemCount(manufacturer.getItemCount());

            ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) getDaoFactory().createDAO("productGatewayDAOImplementer");

			// The gateway fills the list's products and item count in place; they are read back
			// below.
			productGatewayDAO.loadProductList(productList);

            // Prices are formatted for the user's locale with the store's "currencyCode" setting,
            // so both must be available.
            productList.addFormatting(getUser().getLocale(), (String) getSettings().getValue("currencyCode"));

            manufacturer.setProductListCollection(productList.getProductListCollection());
            // The item count from the product query replaces the manufacturer's count so paging
            // reflects the actual number of products.
            manufacturer.setItemCount(productList.getItemCount());
		}

		return manufacturer;
	}
}
