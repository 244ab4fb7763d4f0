package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.order.OrderGatewayDAO;
import com.dalsara.commerce.daos.product.AttributeDAO;
import com.dalsara.commerce.daos.product.AttributeGatewayDAO;
import com.dalsara.commerce.daos.product.CategoryDAO;
import com.dalsara.commerce.daos.product.CategoryGatewayDAO;
import com.dalsara.commerce.daos.product.ManufacturerDAO;
import com.dalsara.commerce.daos.product.OptionDAO;
import com.dalsara.commerce.daos.product.OptionGatewayDAO;
import com.dalsara.commerce.daos.product.ProductDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.ProductSettingDAO;
import com.dalsara.commerce.daos.product.SKUDAO;
import com.dalsara.commerce.daos.product.SKUGatewayDAO;

import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class acts as the business logic to load table column names as well as the columns of each row to be exported 
 * for each table supported for export/import.
 */
public class 	BasicImportExportProcessor extends BaseBusinessProcessor implements ImportExportProcessor
{
    /**
     * Logger shared by every instance; the info and debug calls below are guarded so that messages
     * are only built when that level is enabled.
     */
    static Log log = LogFactory.getLog(BasicImportExportProcessor.class);

    // Supported table names
    public static final String PRODUCT_TABLE = "sscproduct";
    public static final String CATEGORY_TABLE = "ssccategory";
    public static final String ATTRIBUTE_TABLE = "sscattribute";
    public static final String SKU_TABLE = "sscsku";
    public static final String OPTION_TABLE = "sscoption";
    public static final String ORDER_TABLE = "sscorder";
    public static final String SHIPPINGRULE_TABLE = "sscshippingrule";
    public static final String SHIPPINGRULERANGE_TABLE = "sscshippingrulerange";
    public static final String CUSTOMER_TABLE = "ssccustomer";
    public static final String PRODUCT_SETTING_TABLE = "sscproductsetting";
    public static final String BASIC_TAX_RATE_TABLE = "sscbasictaxrate";
    
	/**
	 * These DAO fields are never read or assigned by the methods below, which create their own
	 * DAOs through the DAO factory.
	 */
	public ProductDAO productDAO = null;
	public CategoryDAO categoryDAO = null;
	public AttributeDAO attributeDAO = null;
	public OptionDAO optionDAO = null;
	public ManufacturerDAO manufacturerDAO = null;
	public SKUDAO skuDAO = null;
	public ProductSettingDAO productSettingDAO = null;
    
	/** Method to load the column names of an exportable table
     * 
     * @param tableName The table for which the column names are to be loaded
     */	
    public Collection loadColumnNames(String tableName, boolean filterId) throws Exception  {
        // The administrator can be null, for example when no admin user is signed in, and then
        // nothing is logged.
        if (log.isInfoEnabled() && (getUser().getAdministrator() != null)) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading column names for " + tableName);
        }
        
        Collection columns = new ArrayList();
        // An unsupported table name throws here, before any class lookup is attempted.
        String type = getImplementorNameFromTableName(tableName);
        String className = getAppComponents().getProperty(type);
        // The implementer key is resolved to a concrete class name through the application
        // components, so the columns follow whichever business object class is configured.
        Class  classDefinition = Class.forName(className);
        // A fresh instance is needed only so its bean properties can be introspected; its values
        // are never read.
        BusinessObject businessObject = (BusinessObject)classDefinition.newInstance();
        PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(businessObject);

        // A class with no introspectable properties yields an empty collection, and filterId is
        // then ignored.
        if ( (null != descriptors) && (descriptors.length > 0)) {
            columns = new ArrayList();
            
            for (int i = 0; i < descriptors.length; i++) {
                 // Indexed-only properties report a null property type and are skipped.
                 if (descriptors[i].getPropertyType() != null)
                 {
                     String pType = descriptors[i].getPropertyType().getName();
                     // Only simple values are kept as columns: Class-typed properties, other
                     // business objects, collections and maps are excluded because they cannot be
                     // written as one flat cell.
                     if (!pType.endsWith("Class") && !pType.startsWith("com.dalsara.commerce.businessobjects")
                             && !pType.equalsIgnoreCase("java.util.Collection") && !pType.equalsIgnoreCase("java.util.Map"))
                     {
                       columns.add(descriptors[i].getName());
                     }
                 }
             }

            // The lines below add code columns that carry relations by code instead of by internal
            // ID, so an export can be imported into a store whose IDs differ.
            if (tableName.equalsIgnoreCase(OPTION_TABLE))
            {
                columns.add("attributeCode");
            }
            if (tableName.equalsIgnoreCase(PRODUCT_TABLE))
            {
                // Up to five extra category codes are exported per product, in addition to the
                // primary category.
                columns.add("primaryCategoryCode");
                columns.add("manufacturerCode");
                columns.add("category1");
                columns.add("category2");
                columns.add("category3");
                columns.add("category4");
                columns.add("category5");
            }
            if (tableName.equalsIgnoreCase(CATEGORY_TABLE))
            {
                columns.add("parentCategoryCode");
            }
            if (tableName.equalsIgnoreCase(SKU_TABLE))
            {
                columns.add("productCode");
            }       
            if (tableName.equalsIgnoreCase(SHIPPINGRULERANGE_TABLE))
            {
            	columns.add("shippingRuleCode");
            }
            if (tableName.equalsIgnoreCase(PRODUCT_SETTING_TABLE))
            {
                columns.add("productCode");
            }
            if (tableName.equalsIgnoreCase(BASIC_TAX_RATE_TABLE))
            {
                columns.add("countryCode");
                columns.add("stateCode");
            }
            // Filtering runs after the synthetic columns are added, so those columns must avoid
            // names in the filter lists, and must not end in "Collection" or start with "parent",
            // except parentCategoryCode.
            if ( filterId )
            	columns = filterColumns(columns,tableName);
        }
        return columns;
    }

	/**
     * Returns the implementer component name for the supported tables
     * 
     * @param tableName Name of table
     * @return implementor Name
     * @throws Exception
     */
    public String getImplementorNameFromTableName(String tableName) throws Exception {
    	// Matching is exact and case-sensitive here, while loadColumnNames compares table names
    	// case-insensitively, so a name in a different case passes those checks but throws at this
    	// point.
    	if ( tableName.equals(PRODUCT_TABLE) )
    		return "productImplementer";
    	else if ( tableName.equals(CATEGORY_TABLE) )
    		return "categoryImplementer";
    	else if ( tableName.equals(ATTRIBUTE_TABLE) )
    		return "attributeImplementer";
    	else if ( tableName.equals(OPTION_TABLE) )
    		return "optionImplementer";
    	else if ( tableName.equals(SKU_TABLE) )
    		return "skuImplementer";
    	else if ( tableName.equals(PRODUCT_SETTING_TABLE) )
    		return "productSettingImplementer";
    	else if ( tableName.equals(ORDER_TABLE) )
    		return "ordersExportImplementer";
    	else if ( tableName.equals(SHIPPINGRULE_TABLE) )
    		return "shippingRuleImplementer";
    	else if ( tableName.equals(SHIPPINGRULERANGE_TABLE) )
    		return "shippingRuleRangeImplementer";
    	else if ( tableName.equals(CUSTOMER_TABLE) )
    		return "customerImplementer";
    	else if ( tableName.equals(BASIC_TAX_RATE_TABLE) )
    		return "basicTaxRateImplementer";
    	else
    		throw new Exception("This table transformation not supported, Tablename : " + tableName);
    }

	/**
     * Filter (Skip) IDs specific columns from being exported (these columns are useful only internally for a store)
     * 
     * @param columns Column Names 
     * @param tableName Name of table
     * @return filtered column Names
     * @throws Exception
     */
	public Collection filterColumns(Collection columns, String tableName) throws Exception {
		// A null table name returns null instead of the collection passed in.
		if ( null != tableName) {
			String filterColumnNames[] = null;
			if ( tableName.equals(PRODUCT_TABLE) )
				filterColumnNames = new String[]{"productid","primarycategoryid","manufacturerid"};
			else if ( tableName.equals(CATEGORY_TABLE) )
				filterColumnNames = new String[]{"categoryid","categorytreeid","categoryLevel", 
						"categorySettings","productCategories","firstRow","itemCount","itemsPerPage"};
			else if ( tableName.equals(ATTRIBUTE_TABLE) )
				filterColumnNames = new String[]{"attributeid","defaultoptionid"};
			else if ( tableName.equals(OPTION_TABLE) )
				filterColumnNames = new String[]{"attribute","optionid","attributeid"};
			else if ( tableName.equals(SKU_TABLE) )
				filterColumnNames = new String[]{"skuid","productid","attributeid1","attributeid2","attributeid3","attributeid4","attributeid5","optionid1","optionid2","optionid3","optionid4","optionid5"};
			else if ( tableName.equals(PRODUCT_SETTING_TABLE) )
				filterColumnNames = new String[]{"productSettingID","product", "productID", "value"};
			else if ( tableName.equals(ORDER_TABLE) )
				filterColumnNames = new String[]{"orderid","customerid"};
			else if ( tableName.equals(SHIPPINGRULE_TABLE) )
				filterColumnNames = new String[]{"shippingruleid","shippingRuleRanges"};
			else if ( tableName.equals(SHIPPINGRULERANGE_TABLE) )
				filterColumnNames = new String[]{"shippingrulerangeid","shippingruleid","shippingRule"};
			else if ( tableName.equals(CUSTOMER_TABLE) )
				filterColumnNames = new String[]{"customerid","customerAddressCollection", "billingAddress1", "billingAddress2", "billingCity", "billingState", "billingCountry",
					"billingEmail1","billingEmail2", "billingExtra1", "billingExtra2", "billingExtra3", "billingExtra4", "billingExtra5",
					"billingFirstName", "billingLastName", "billingNotes", "billingOrganization", "billingPhone1", "billingPhone2", "billingPostalCode"};
			else if ( tableName.equals(BASIC_TAX_RATE_TABLE) )
				filterColumnNames = new String[]{"basicTaxRateID","countryID","stateID"};
			else
				throw new Exception("This table transformation not supported, Tablename : " + tableName);
			// The collection given is changed in place and also returned.
			return filterColumns(columns,filterColumnNames);
		}
		return null;
	}
	
	/** Method to filter the ID specific columns for any entity table 
	 * These ID columns are useful internally only to the sscommerce instance.
	 * For export and import purpose, they are not of any use.
     * 
     * @param columns The table columns to be filtered 
     */	
	public Collection filterColumns(Collection columns, String[] filterColumnNames) {
		// A null filter array leaves the columns untouched, including "class" and the other
		// generic exclusions below.
		if ( null != filterColumnNames ) {
	        for (Iterator iterator=columns.iterator(); iterator.hasNext();) {
	            String columnName = (String)iterator.next();
	            // Names are compared case-insensitively, so "productid" also removes a property
	            // called "productID".
	            if ( columnName.equalsIgnoreCase("class")) 
		        	iterator.remove();
	            else if ( columnName.startsWith("parent") && !columnName.equalsIgnoreCase("parentCategoryCode") )
		        	iterator.remove();
	            else if ( columnName.endsWith("Collection") )
		        	iterator.remove();
	            else {
			        // The loop does not break after a match, so two equal filter names would call
			        // remove twice on the iterator and throw IllegalStateException.
			        for (int i = 0; i < filterColumnNames.length; i++) {
			            if (columnName.equalsIgnoreCase(filterColumnNames[i])) {
				        	iterator.remove();
				        }
					}
	            }
	        }
	    }
	    return columns;
	}

	/** Method to  find the maxId column for any table (for any entity actually) 
     * 
     * @param parameters Parameters containing the table name
     */	
	public int loadMaxID(Map parameters) throws Exception {
		// Only the product, category, attribute, option, SKU, order, customer and product setting
		// tables are handled; the shipping rule tables supported elsewhere throw here.
		String tableName = (String)parameters.get("tableName");

    	if ( null != tableName) {
    		if ( tableName.equals(PRODUCT_TABLE) )
    			return loadMaxProductID(parameters);
    		else if ( tableName.equals(CATEGORY_TABLE) )
    			return loadMaxCategoryID(parameters);
    		else if ( tableName.equals(ATTRIBUTE_TABLE) )
    			return loadMaxAttributeID(parameters);
    		else if ( tableName.equals(OPTION_TABLE) )
    			return loadMaxOptionID(parameters);
    		else if ( tableName.equals(SKU_TABLE) )
    			return loadMaxSKUID(parameters);
    		else if ( tableName.equals(ORDER_TABLE) )
    			return loadMaxOrderID(parameters);
    		else if ( tableName.equals(CUSTOMER_TABLE) )
    			return loadMaxCustomerID(parameters);
    		else if ( tableName.equals(PRODUCT_SETTING_TABLE) )
    			return loadMaxProductSettingID(parameters);
    		else
    			throw new Exception("This table transformation not supported, Tablename : " + tableName);
    	}
    	// A missing table name gives 0, not an exception.
    	return 0;
	}
	
	/** Method to  find the maxId column for product table or entity 
     * @param parameters  
     */	
	public int loadMaxProductID(Map parameters) throws Exception {
		// The parameters map is not used; the maximum ID comes from the processor alone.
		ProductProcessor processor = (ProductProcessor)this.getBusinessObjectFactory().createObject("productProcessorImplementer");
		return processor.loadMaxProductID();
	}
	/** Method to  find the maxId column for category table or entity 
     * @param parameters  
     */	
	public int loadMaxCategoryID(Map parameters) throws Exception {
		CategoryProcessor processor = (CategoryProcessor)this.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
		return processor.loadMaxCategoryID();
	}
	/** Method to  find the maxId column for attribute table or entity 
     * @param parameters  
     */	
	public int loadMaxAttributeID(Map parameters) throws Exception {
		AttributeProcessor processor = (AttributeProcessor)this.getBusinessObjectFactory().createObject("attributeProcessorImplementer");
		return processor.loadMaxAttributeID();
	}
	/** Method to  find the maxId column for option table or entity 
     * @param parameters  
     */	
	public int loadMaxOptionID(Map parameters) throws Exception {
		OptionProcessor processor = (OptionProcessor)this.getBusinessObjectFactory().createObject("optionProcessorImplementer");
		return processor.loadMaxOptionID();
	}

	/** Method to  find the maxId column for sku table or entity 
     * @param parameters  
     */	
	public int loadMaxSKUID(Map parameters) throws Exception {
		// SKU and product setting processors are looked up by interface class, the others by
		// implementer key.
		SKUProcessor processor = (SKUProcessor)this.getBusinessObjectFactory().createObject(SKUProcessor.class);
		return processor.loadMaxSKUID();
	}
	
	/** Method to  find the maxId column for order table or entity 
     * @param parameters  
     */	
	public int loadMaxOrderID(Map parameters) throws Exception {
		OrderProcessor processor = (OrderProcessor)this.getBusinessObjectFactory().createObject("orderProcessorImplementer");
		return processor.loadMaxOrderID();
	}

	/** Method to  find the maxId column for customer table or entity 
     * @param parameters  
     */	
	public int loadMaxCustomerID(Map parameters) throws Exception {
		CustomerProcessor processor = (CustomerProcessor)this.getBusinessObjectFactory().createObject("customerProcessorImplementer");
		return processor.loadMaxCustomerID();
	}
	
	public int loadMaxProductSettingID(Map parameters) throws Exception {
		ProductSettingProcessor processor = (ProductSettingProcessor)this.getBusinessObjectFactory().createObject(ProductSettingProcessor.class);
		return processor.loadMaxProductSettingID();
	}

	/** Method to export the data from any table 
     * 
     * @param parameters  
     */	
	public Collection processExport(Map parameters) throws Exception {
		// The persistence session is cleared before each export so that entities cached from
		// earlier batches are not returned stale or held in memory.
		this.getDaoFactory().getSession().clear();

		// Decide which table to export next
    	String tableName = (String)parameters.get("tableName");
		if ( null != tableName) {
			if ( tableName.equals(PRODUCT_TABLE) )
				return processProductExport(parameters);
			else if ( tableName.equals(CATEGORY_TABLE) )
				return processCategoryExport(parameters);
			else if ( tableName.equals(ATTRIBUTE_TABLE) )
				return processAttributeExport(parameters);
			else if ( tableName.equals(OPTION_TABLE) )
				return processOptionExport(parameters);
			else if ( tableName.equals(SKU_TABLE) )
				return processSKUExport(parameters);
			else if ( tableName.equals(ORDER_TABLE) )
				return processOrderExport(parameters);
			else if ( tableName.equals(CUSTOMER_TABLE) )
				return processCustomerExport(parameters);
			else if ( tableName.equals(PRODUCT_SETTING_TABLE) )
				return processProductSettingExport(parameters);
			else
				throw new Exception("This table transformation not supported, Tablename : " + tableName);
		}
    	return null;
	}

	/** Method to export the data from the product table 
     * 
     * @param parameters  
     */	
	public Collection processProductExport(Map parameters) throws Exception {
		// First Load all Products for the categories and product id range specified
		// Then if productsAll = ALL(true) then use all these returned products for return
		// else filter them based on productsStartCount and productsEndCount
		String categoriesAll = (String)parameters.get("categoriesAll");
		// firstID and lastID must be present as Integer values; a missing key causes a
		// NullPointerException when it is unboxed.
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection products = null;
		ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
		// A null categoriesAll means all categories; only an explicit value other than "true"
		// restricts the export to the selected ones.
		if ( null != categoriesAll && !categoriesAll.equalsIgnoreCase("true") ) {
			String selectedCategories = (String)parameters.get("selectedCategory");
			// selectedCategory must be present when categories are restricted, or split throws; a
			// value such as "A, B" becomes the codes "A" and "B".
			String[] categories = selectedCategories.split(","); 
			List categoryList = new ArrayList();
			// split never returns null or an empty array, so this branch always runs once it is
			// reached.
			if ( null != categories && categories.length > 0 ) {
				for (int i=0; i<categories.length; i++) {
					categoryList.add(categories[i].trim());
				}
				products = gatewayDAO.loadProductsForCategories(categoryList,firstID,lastID);
			}
		}
		else {
			products = gatewayDAO.loadAllProductsInRange(firstID,lastID);
		}
		if ( null != products) {
			String productsAll = (String)parameters.get("productsAll");
			// Paging by position is applied after the ID range query, on top of it.
			if ( null != productsAll && !productsAll.equalsIgnoreCase("true") ) {
	    		String productsStartCount = (String)parameters.get("productsStartCount");
	    		String productsEndCount = (String)parameters.get("productsEndCount");
	    		int startPoint = Integer.parseInt(productsStartCount);
	    		int endPoint = Integer.parseInt(productsEndCount);
	    		Object[] objProducts = products.toArray();
	    		// With start 10, end 20 and 15 products, items 10 to 14 are kept; a start at or
	    		// past the end of the list, or an end not greater than the start, leaves the list
	    		// unpaged.
	    		if ( startPoint < objProducts.length && endPoint > startPoint ) {
	    			ArrayList list = new ArrayList();
	    			for (int i=startPoint; i<endPoint && i<objProducts.length; i++) {
	    				list.add(objProducts[i]);
	    			}
	    			// retainAll removes by equality, so any product equal to a kept product also
	    			// survives, even if it sits outside the window.
	    			products.retainAll(list);
	    		}
			}
		}
		return products;
    }
	
	/** Method to export the data from the category table 
     * 
     * @param parameters  
     */	
	public Collection processCategoryExport(Map parameters) throws Exception {
		// Fetch all the categories in the specified ID range
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection categories = null;
		CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO) this.getDaoFactory().createDAO(CategoryGatewayDAO.class);
		categories = gatewayDAO.loadAllCategoriesInRange(firstID,lastID);
		return categories;
    }
	
	/** Method to export the data from the attribute table 
     * 
     * @param parameters  
     */	
	public Collection processAttributeExport(Map parameters) throws Exception {
		// Fetch all the attributes in the specified ID range
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection attributes = null;
		AttributeGatewayDAO gatewayDAO = (AttributeGatewayDAO) this.getDaoFactory().createDAO("attributeGatewayDAOImplementer");
		attributes = gatewayDAO.loadAllAttributesInRange(firstID,lastID);
		return attributes;
    }
	
	/** Method to export the data from the option table 
     * 
     * @param parameters  
     */	
	public Collection processOptionExport(Map parameters) throws Exception {
		// Fetch all the options in the specified ID range
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection options = null;
		OptionGatewayDAO gatewayDAO = (OptionGatewayDAO) this.getDaoFactory().createDAO(OptionGatewayDAO.class);
		options = gatewayDAO.loadAllOptionsInRange(firstID,lastID);
		return options;
    }
	
	/** Method to export the data from the sku table 
     * 
     * @param parameters  
     */	
	public Collection processSKUExport(Map parameters) throws Exception {
		// Fetch all the skus in the specified ID range
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection skus = null;
		SKUGatewayDAO gatewayDAO = (SKUGatewayDAO) this.getDaoFactory().createDAO(SKUGatewayDAO.class);
		skus = gatewayDAO.loadAllSKUsInRange(firstID,lastID);
		return skus;
    }
	
	/** Method to export the data from the order table 
     * 
     * @param parameters  
     */	
	public Collection processOrderExport(Map parameters) throws Exception {
		// Unless ordersAll is "true", the given start and end dates limit the export;
		// unless statusAll is "true", not all order statuses are included
		String ordersAll = (String)parameters.get("ordersAll");
		String statusAll = (String)parameters.get("statusAll");
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		// With ordersAll null or "true", orders are taken from 1900-01-01 through today's date in
		// the default locale.
		String startDate = "1900-01-01";
		String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()); 
		if (null != ordersAll && !ordersAll.equalsIgnoreCase("true") ) {
			// When dates are restricted, startDate and endDate are read straight from the
			// parameters and are not checked; they may be null.
			startDate = (String)parameters.get("startDate");
			endDate = (String)parameters.get("endDate");
		}
		Collection orders = null;
		OrderGatewayDAO dao = (OrderGatewayDAO)this.getDaoFactory().createDAO(OrderGatewayDAO.class);
		boolean allOrders = true;
		// Only a non-null statusAll other than "true" limits which order statuses are loaded.
		if(null != statusAll && !statusAll.equalsIgnoreCase("true")) {
			allOrders = false;
		}
		if(log.isDebugEnabled()) {
			log.debug("endDate: " + endDate);
		}
		if(log.isDebugEnabled()) {
			log.debug("startDate: " + startDate);
		}
		orders = dao.loadExport(startDate, endDate, allOrders, firstID, lastID);
		
		// Callers always receive a non-null collection here, which is empty when the DAO returns
		// null.
		Collection results = new ArrayList();
		if(null != orders) {
			results = new ArrayList();
			for(Iterator i = orders.iterator(); i.hasNext();) {
				Map row = (Map)i.next();
				// A new bean is created for every row so that rows do not share state; BeanUtils
				// copies the map entries whose keys match bean property names.
				OrdersExportBean oeb = (OrdersExportBean)this.getBusinessObjectFactory().createObject("ordersExportImplementer");
				BeanUtils.populate(oeb, row);
				results.add(oeb);
			}
		}

		return results;
    }
	
	/** Method to export the data from the customer table 
     * 
     * @param parameters  
     */	
	public Collection processCustomerExport(Map parameters) throws Exception {
		// Fetch all the customers in the specified ID range
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection customers = null;
		CustomerGatewayDAO gatewayDAO = (CustomerGatewayDAO) this.getDaoFactory().createDAO(CustomerGatewayDAO.class);
		customers = gatewayDAO.loadAllCustomersInRange(firstID,lastID);
		return customers;
    }
	
	public Collection processProductSettingExport(Map parameters) throws Exception {
		int firstID = ((Integer) parameters.get("firstID")).intValue();
		int lastID = ((Integer) parameters.get("lastID")).intValue();
		Collection productSettings = null;
		// Product settings are loaded through the product gateway DAO; no separate settings
		// gateway is used.
		ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
		productSettings = gatewayDAO.loadAllProductSettingsInRange(firstID,lastID);
		return productSettings;
	}
}
