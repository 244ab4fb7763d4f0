/*
 * Implements the product and category business operations by building request objects, handing
 * them to DAOs taken from the DAO factory, and post-processing what comes back. Read paths load
 * products, categories, product lists and SKUs, then add formatting from the current user's locale
 * and the currencyCode setting. Admin write paths copy request parameter maps onto business
 * objects with BeanUtils, check code and SEO-code uniqueness, persist through the DAOs, and
 * refresh category and related-product orders when the keepOrdersInSync setting is "1". Cloning
 * duplicates a product and, on request, its attributes, categories and related products, while
 * buildMatrix expands attribute options into every combination.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.events.ChangingProductEvent;
import com.dalsara.commerce.daos.product.AttributeDAO;
import com.dalsara.commerce.daos.product.CategoryDAO;
import com.dalsara.commerce.daos.product.ProductDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Methods that need a DAO create it from the factory on each call; the only field is the shared
 * logger, so no state carries over between calls.
 */
public class BasicProductProcessor extends BaseBusinessProcessor implements
		ProductProcessor {

	// Setup a Log object
	static Log log = LogFactory.getLog(BasicProductProcessor.class);

	@Override
	public Collection loadCategoryTree() throws Exception {
		// The gateway DAO is looked up here by the "productGatewayDAOImplementer" name, while the
		// admin methods further down ask for it by ProductGatewayDAO.class.
		ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO("productGatewayDAOImplementer");
		return productGatewayDAO.loadCategoryTree();
	}
	
	@Override
	public Map createCategoryMapFromCategoryTree(Collection categoryTree) {
		// The nested tree is flattened into code-to-category entries first, so the sort below
		// orders subcategories among all categories, not within their parent.
		Map categoryMap = new HashMap();
		appendToCategoryMap(categoryMap, categoryTree);
		List<Map.Entry<String, Category>> categorylist = new LinkedList<Map.Entry<String, Category>>(categoryMap.entrySet());
        // Collections.sort is stable, so categories with equal categoryOrder keep the HashMap's
        // undefined iteration order. Example: A (order 2) with child B (order 1) and sibling C
        // (order 3) sorts to B, A, C.
        Collections.sort(categorylist, new Comparator<Map.Entry<String, Category>>() {
                @Override
                public int compare(Map.Entry<String, Category> category1, Map.Entry<String, Category> category2) {
                        Integer order1 = category1.getValue().getCategoryOrder();
                        Integer order2 = category2.getValue().getCategoryOrder();
                        return order1.compareTo(order2);
                }
        });
        // A LinkedHashMap keeps the sorted order for callers that iterate it; returning the
        // HashMap would lose it.
        Map<String, Category> sortedcategorymap = new LinkedHashMap<String, Category>();
        for (Map.Entry<String, Category> entry: categorylist) {
                sortedcategorymap.put(entry.getKey(), entry.getValue());
        }
        
        return sortedcategorymap;
	}
	
	/**
	 * Depth-first walk: each category is put before its subcategories are visited. A null
	 * collection ends that branch, and when two categories share a code the one visited later
	 * replaces the earlier entry.
	 */
	protected void appendToCategoryMap(Map categoryMap, Collection categories) {
		if (categories != null) {
			Iterator i = categories.iterator();
			while (i.hasNext()) {
				Category category = (Category) i.next();
				categoryMap.put(category.getCode(), category);
				this.appendToCategoryMap(categoryMap, category.getSubcategoryCollection());
			}
		}
	}
	
	@Override
	public Collection loadBuiltInCategories() throws Exception {
		Collection categories = new ArrayList();
		// The setting is a comma-separated list of category codes; split does not trim, so "A, B"
		// yields the codes "A" and " B".
		String builtInCategories = this.getSettings().getValue("builtInCategories");
		if (builtInCategories != null && builtInCategories.length() > 0) {
			String[] cats = builtInCategories.split(",");
	        for (int i=0;i<cats.length;i++) {
	        	Category cat = (Category) this.getBusinessObjectFactory().createObject(Category.class);
        		cat.setCode(cats[i]);
        		// Each category is loaded with its products, using builtInCategoryProductCount as
        		// the page size; the setting is read and parsed once per code.
        		cat.setItemsPerPage(Integer.parseInt(this.getSettings().getValue("builtInCategoryProductCount")));
				cat = (Category) this.getCategoryFromCode(cat);
				// getCategoryFromCode hands back the request object when nothing matches, so a
				// code that does not resolve to a category with a non-zero ID is dropped.
				if (cat.getCategoryID() != 0) {
	     			categories.add(cat);
	    		}
	        }
		}
		
		return categories;
	}
	
	@Override
	public Collection loadCategories(String categoryList) throws Exception {
		Collection categories = new ArrayList();
		// Null or empty input returns an empty list, the same result as a list where no code
		// matches.
		if (categoryList == null || categoryList.length() == 0) {
			return categories;
		}

        String[] cats = categoryList.split(",");
        for (int i=0;i<cats.length;i++) {
			Category cat = (Category) this.getBusinessObjectFactory().createObject(Category.class);
      		cat.setCode(cats[i]);
      		// A page size of 0 is passed on to the product-list load done inside
      		// getCategoryFromCode.
      		cat.setItemsPerPage(0);
			cat = (Category) this.getCategoryFromCode(cat);
			if (cat.getCategoryID() != 0) {
      			categories.add(cat);
    		}
        }
        
        return categories;
	}

	@Override
	public Product getProductFromCode(Product product) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading product: "+product.getCode());
		}
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		productDAO.setProduct(product);
		productDAO.loadProduct();
		
		// The DAO loads into the product it was given; when it finds nothing its product is null
		// and the caller's object comes back unformatted.
		if (productDAO.getProduct() == null) {
			return product;
		}
		
		product = productDAO.getProduct();
		// Formatting runs only on a product the DAO returned, using the current user's locale and
		// the currencyCode setting.
		product.addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
		
		return product;
	}
	
	@Override
	public Product getProductFromSeoCode(Product product) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading product from SEO code: "+product.getSeoCode());
		}
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		productDAO.setProduct(product);
		// Same flow as getProductFromCode, but the lookup key is the SEO code rather than the
		// product code.
		productDAO.loadProductFromSeoCode();
		
		if (productDAO.getProduct() == null) {
			return product;
		} 
		
		product = productDAO.getProduct();
		product.addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
		
		return product;
	}
	
	@Override
	public Map loadAttributeSKUs() throws Exception {
		
		if (log.isDebugEnabled()) { 
			log.debug("Loading all attribute SKUs.");
		}
		
		ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO("productGatewayDAOImplementer");
		
		Collection skus = productGatewayDAO.loadAttributeSKUs();
		// A throwaway ProductBean is created only to reach buildSkuMap, which turns the flat SKU
		// collection into the returned map.
		ProductBean product = new ProductBean();
		
		return product.buildSkuMap(skus);
	}
	
	@Override
	public Collection loadAttributeSKUCollection() throws Exception {
		
		if (log.isDebugEnabled()) { 
			log.debug("Loading all attribute SKUs.");
		}
		
		ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO("productGatewayDAOImplementer");
		
		// Returns the same collection that loadAttributeSKUs maps, without building the map.
		return productGatewayDAO.loadAttributeSKUs();
	}
	
	@Override
	public Category getCategoryFromCode(Category category) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading category: "+category.getCode());
		}
		
		// Delegates with products loaded; the delegate logs the category code a second time.
		return this.getCategoryFromCode(category, true);
 	}
	
	@Override
	public Category getCategoryFromCode(Category category, boolean loadProducts) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading category: "+category.getCode());
		}
		
		CategoryDAO categoryDAO = (CategoryDAO) this.getDaoFactory().createDAO(CategoryDAO.class);
		
		categoryDAO.setCategory(category);
		categoryDAO.loadCategory();
		
		// When no category matches, the caller's object is returned as is, with no parents,
		// settings or products loaded.
		if (categoryDAO.getCategory() == null) {
			return category;
		}
		
		// Paging values live on the request object; they are copied onto the loaded category
		// before the reference is swapped below, otherwise the product list would page with the
		// loaded object's values.
		categoryDAO.getCategory().setItemsPerPage(category.getItemsPerPage());
		categoryDAO.getCategory().setFirstRow(category.getFirstRow());
		category = categoryDAO.getCategory();
		
		if (log.isDebugEnabled()) { 
			log.debug("Loading parents: "+category.getCode());
		}
		
		// Parents are loaded through the DAO, which still holds the loaded category.
		categoryDAO.loadParents();
		
		// Both getters are called only for their effect on access; their return values are
		// ignored.
		category.getSubcategoryCollection();
		category.getCategorySettings();
		
		if (loadProducts) {
		
			if (log.isDebugEnabled()) { 
				log.debug("Loading category's product list: "+category.getCode());
			}
		
			ProductList productList = (ProductList) this.getBusinessObjectFactory().createObject(ProductList.class);
			// List type 2 together with the category's ID selects that category's products; page
			// size, first row and item count come from the category.
			productList.setProductListType(2);
			productList.setCategoryID(category.getCategoryID());
			productList.setItemsPerPage(category.getItemsPerPage());
			productList.setFirstRow(category.getFirstRow());
			productList.setItemCount(category.getItemCount());		
		
			ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO("productGatewayDAOImplementer");
			productGatewayDAO.loadProductList(productList);
		
			productList.addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
		
			// The formatted products and the item count reported by the gateway replace the
			// category's values, so callers page with the count from this load.
			category.setProductListCollection(productList.getProductListCollection());
			category.setItemCount(productList.getItemCount());
		}
		
		return category;
	}
	
	@Override
	public HashMap generateSettingsMap(Collection settings) throws Exception {
		
		Iterator i = settings.iterator();
		HashMap map = new HashMap();
		// Each setting code maps to its value as a string, taken from the field named by
		// valueType. Example: valueType "integerValue" with 5 gives "5"; any other type name, or a
		// null field, gives "". A later setting with the same code overwrites an earlier one.
		while (i.hasNext()) {
			ProductSetting setting = (ProductSetting) i.next();
			String settingCode = setting.getCode();
			String valueType = setting.getValueType();
			String settingValue = null;
	
		    if (valueType.equals("smallValue")) {
		        settingValue = setting.getSmallValue();
		      } else if (valueType.equals("mediumValue")) {
		        settingValue = setting.getMediumValue();
		      } else if (valueType.equals("textValue")) {
		        settingValue = setting.getTextValue();
		      } else if (valueType.equals("integerValue")) {
		        settingValue = Integer.toString(setting.getIntegerValue());
		      }
		      if (settingValue == null) {
		        settingValue = "";
		      }
		      map.put(settingCode, settingValue);
		}
		
		return map;
	}

	@Override
	public Collection getAllAttributesAndOptions(int productID) throws Exception {
		if (log.isInfoEnabled()) { 
			log.info("Loading attrs and options for product: "+productID);
		}

		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		product.setProductID(productID);
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);	
		productDAO.setProduct(product);
		
		productDAO.loadAttributesAndOptions();
	
		// The DAO fills attributes and options into the product it was handed, so the result is
		// read from that local object rather than from the DAO.
		return product.getAttributesAndOptions();	
	}
	
	@Override
	public ProductList getProductList(ProductList productList) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading product list");
		}
		
		ProductGatewayDAO productGatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO("productGatewayDAOImplementer");
		
		// The gateway fills the caller's list in place; that same object is formatted and
		// returned.
		productGatewayDAO.loadProductList(productList);
		
		productList.addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
		
		return productList;
	}
	
	@Override
	public Collection loadAllProducts() throws Exception {
        // The administrator's name is logged only when one is attached to the user; other callers
        // skip this log line.
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading all products");
        }

        // The gateway DAO is requested by interface class here, unlike the named lookup in
        // loadCategoryTree and getProductList.
        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadAllProducts();
	}
	
	@Override
	public int loadMaxProductID() throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading max product ID.");
        }

        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadMaxProductID();
	}
	
	@Override
	public Collection loadProductsForIndexing(int firstProductID, int lastProductID) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading products for indexing.");
          log.info("firstProductID: "+firstProductID);
          log.info("lastProductID: "+lastProductID);
        }

        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadProductsForIndexing(firstProductID, lastProductID);
	}
	
	@Override
	public Map sortProductsByName(Map parameters) throws Exception {
		Map results = new HashMap();
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);

		// The sorted collection holds product IDs as Integer, not product objects; each is cast
		// and given the next position.
		Collection products = this.loadAllProductsSortedByName();
		int sortOrder = 0;
		Iterator i = products.iterator();
		while (i.hasNext()) {
			Integer productID = (Integer) i.next();
			// Positions start at 1: three products in name order get productOrder 1, 2 and 3, and
			// productsSorted reports 3. An empty collection writes nothing and reports 0.
			sortOrder++;
			if (log.isDebugEnabled()) { 
				log.debug("Updating productOrder to "+sortOrder+" where productID is "+productID);
			}
			dao.updateProductOrderByID(productID, sortOrder);
		}
		
		String keepOrdersInSync = this.getSettings().getValue("keepOrdersInSync");
		
		// Only the exact value "1" enables the resync, and it runs only after every product order
		// has been written.
		if (keepOrdersInSync != null && keepOrdersInSync.equals("1")) {
			ProductGatewayDAO gatewayDao = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
			gatewayDao.updateProductCategoryOrders();
			gatewayDao.updateRelatedProductOrders();
		}

		results.put("productsSorted", new Integer(sortOrder));
		
		return results;
	}
	
	public Collection loadAllProductsSortedByName() throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading all products sorted by name");
        }

        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadAllProductsSortedByName();
	}
	
	@Override
	public Map sortProductsByCode(Map parameters) throws Exception {
		Map results = new HashMap();
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);

		// Same steps as sortProductsByName, except that positions follow code order.
		Collection products = this.loadAllProductsSortedByCode();
		int sortOrder = 0;
		Iterator i = products.iterator();
		while (i.hasNext()) {
			Integer productID = (Integer) i.next();
			sortOrder++;
			if (log.isDebugEnabled()) { 
				log.debug("Updating productOrder to "+sortOrder+" where productID is "+productID);
			}
			dao.updateProductOrderByID(productID, sortOrder);
		}
		
		String keepOrdersInSync = this.getSettings().getValue("keepOrdersInSync");
		
		if (keepOrdersInSync != null && keepOrdersInSync.equals("1")) {
			ProductGatewayDAO gatewayDao = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
			gatewayDao.updateProductCategoryOrders();
			gatewayDao.updateRelatedProductOrders();
		}

		results.put("productsSorted", new Integer(sortOrder));
		
		return results;
	}
	
	public Collection loadAllProductsSortedByCode() throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading all products sorted by code");
        }

        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadAllProductsSortedByCode();
	}
	
	@Override
	public Collection loadAllProductNamesCodesIDs() throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading all products");
        }

        // The cap defaults to 1000 and is replaced by maxAdminRecordsToDisplay when that setting
        // is present.
        int maxProducts = 1000;
        String maxAdminRecordsToDisplay = this.getSettings().getValue("maxAdminRecordsToDisplay");
        if (maxAdminRecordsToDisplay != null) {
		      maxProducts = Integer.parseInt(maxAdminRecordsToDisplay);
		}
          
        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        Long count = gatewayDAO.loadProductCount();
	
        // Null, not an empty list, signals too many records: with no setting, 1001 products return
        // null while exactly 1000 are loaded.
        if (count > maxProducts) {
          return null;
        }
        
        return gatewayDAO.loadAllProductNamesCodesIDs();
	}
	
	@Override
	public Collection loadActiveProductNamesCodesIDs() throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading active products");
        }

        int maxProducts = 1000;
        String maxAdminRecordsToDisplay = this.getSettings().getValue("maxAdminRecordsToDisplay");
        if (maxAdminRecordsToDisplay != null) {
		      maxProducts = Integer.parseInt(maxAdminRecordsToDisplay);
		}
          
        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        Long count = gatewayDAO.loadProductCount();
	
        // The cap is compared with the total from loadProductCount, the same count the unfiltered
        // list uses, before the active list is loaded.
        if (count > maxProducts) {
          return null;
        }
        
        return gatewayDAO.loadActiveProductNamesCodesIDs();
	}
	
	@Override
	public Map loadProductsAndCount(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading products and count");
        }

        ProductGatewayDAO gatewayDAO = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        return gatewayDAO.loadProductsAndCount(parameters);
	}
	
	@Override
	public Map addProduct(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          String code = (String) parameters.get("code");
          log.info(this.getUser().getAdministrator().getUserName()+": Adding product: "+code);
        }
        
        Map results = new HashMap();
        
		Product product =  (Product) this.getBusinessObjectFactory().createObject(Product.class);
		// BeanUtils converts the string parameters to the product's property types; keys with no
		// matching writable property are skipped.
		BeanUtils.copyProperties(product, parameters);
		
		// An empty map from validateProduct means no duplicate; a non-null resultCode other than
		// "0" stops the add before anything is written, returning the duplicate details.
		results = this.validateProduct(product);
		if (results != null && results.get("resultCode") != null && (!results.get("resultCode").equals("0"))) {
			return results;
		}
		
		// The stub category carries only the ID; a null or 0 primaryCategoryID leaves the product
		// without one.
		if (product.getPrimaryCategoryID() != null && product.getPrimaryCategoryID().intValue() != 0) {
			Category category =  (Category) this.getBusinessObjectFactory().createObject(Category.class);
			category.setCategoryID(product.getPrimaryCategoryID());
			product.setPrimaryCategory(category);
		}
		
		if (product.getManufacturerID() != null && product.getManufacturerID().intValue() != 0) {
			// The manufacturer is created through the named implementer rather than by class.
			Manufacturer manufacturer =  (Manufacturer) this.getBusinessObjectFactory().createObject("manufacturerImplementer");
			manufacturer.setManufacturerID(product.getManufacturerID());
			product.setManufacturer(manufacturer);
		}
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		dao.setProduct(product);
		// The SKU below reads product.getProductID() after this insert, so it depends on the
		// insert assigning the new ID to this same object.
		dao.insertProduct(true);
		// The validation map is reused as the result, so it gains newRecord and, when the SKU is
		// added, skuResults.
		results.put("newRecord", dao.getProduct());

		try {
			// add default SKU for this Product
			SKUProcessor processor = (SKUProcessor) this.getBusinessObjectFactory().createObject(SKUProcessor.class);
			Map skuParameters = new HashMap();
			// The default SKU takes the product's code as its number and its name as its name,
			// with inventory tracking off, all passed as strings in a request-style map.
			skuParameters.put("productID", Integer.toString(product.getProductID()));
			skuParameters.put("skuNumber", product.getCode());
			skuParameters.put("skuName", product.getName());
			skuParameters.put("trackInventory", "false");

			// add the default SKU
			Map skuResults = processor.addSKU(skuParameters);
			results.put("skuResults", skuResults);
		}
		catch (Exception e) {
			// failed to create default SKU; the product creation is not rolled back
		}
		
        return results;
	}
	
	@Override
	public Product loadProductFromID(Map parameters) throws Exception {
		
		int productID = 0;
		// The ID may arrive as a String or an Integer; any other type, or a missing key, leaves 0.
		// Example: "42" gives 42.
		if (parameters.get("productID") instanceof String) {
			productID = new Integer((String) parameters.get("productID"));
		} else if (parameters.get("productID") instanceof Integer) {
			productID = (Integer) parameters.get("productID");
		}
		
		return loadProductFromID(productID);
	}
	
	public Product loadProductFromID(int productID) throws Exception {

        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading product from id");
        }
		
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		product.setProductID(productID);
		
		dao.setProduct(product);
		dao.loadProductFromID();
		
		// The DAO's product after the load is returned as is, without formatting.
		return dao.getProduct();
	}

	@Override
	public Product loadProductFromCode(Map parameters) throws Exception {
		
		return loadProductFromCode((String) parameters.get("code"));
	}
	
	@Override
	public Product loadProductFromCode(String code) throws Exception {

        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Loading product from code");
        }
		
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		product.setCode(code);
		
		dao.setProduct(product);
		dao.loadProductFromCode();
		
		return dao.getProduct();
	}
	
	@Override
	public Map editProduct(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          String code = (String) parameters.get("code");
          log.info(this.getUser().getAdministrator().getUserName()+": Editing product: "+code);
        }
        
        Map results = new HashMap();
        
        // Uniqueness is checked on a scratch product built from the parameters, so its ID is
        // compared with any stored record already holding the submitted code or SEO code.
        if (parameters.get("productID") != null) {
			// if we are changing the product code or seoCode .. let's do a duplicate check
			Product product =  (Product) this.getBusinessObjectFactory().createObject(Product.class);
			BeanUtils.copyProperties(product, parameters);
			
			results = this.validateProduct(product);
			if (results != null && results.get("resultCode") != null && (!results.get("resultCode").equals("0"))) {
				return results;
			}
        }
	
		Product product = null;
		
		if (parameters.get("productID") != null) {
			// The stored product is looked up by ID first, and by code only when no ID was given
			// or the ID lookup yields nothing.
			product = loadProductFromID(parameters);
		}
		
		if (product == null && parameters.get("code") != null) {
			product = loadProductFromCode(parameters);
		}
		
		// The event is posted before the parameters are copied, so listeners see the stored values
		// next to the incoming parameters; from here the results map is whatever the event
		// returns.
		results = this.postChangingProductEvent(product, parameters);
		
		// Submitted fields now overwrite the loaded product's properties, with BeanUtils
		// converting the strings.
		BeanUtils.copyProperties(product, parameters);
				
		// Three cases: a non-empty value other than "0" sets a stub category carrying the ID
		// already copied onto the product; "" or "0" clears the category; an absent key leaves it
		// unchanged. The manufacturer below follows the same rule.
		if (parameters.get("primaryCategoryID") != null && (!parameters.get("primaryCategoryID").equals("")) && (!parameters.get("primaryCategoryID").equals("0"))) {
			Category category =  (Category) this.getBusinessObjectFactory().createObject(Category.class);
			category.setCategoryID(product.getPrimaryCategoryID());
			product.setPrimaryCategory(category);
		} else if (parameters.get("primaryCategoryID") != null && (parameters.get("primaryCategoryID").equals("") || parameters.get("primaryCategoryID").equals("0"))) {
			product.setPrimaryCategory(null);
		}
		
		if (parameters.get("manufacturerID") != null && (!parameters.get("manufacturerID").equals("")) && (!parameters.get("manufacturerID").equals("0"))) {
			Manufacturer manufacturer =  (Manufacturer) this.getBusinessObjectFactory().createObject("manufacturerImplementer");
			manufacturer.setManufacturerID(product.getManufacturerID());
			product.setManufacturer(manufacturer);
		} else if (parameters.get("manufacturerID") != null && (parameters.get("manufacturerID").equals("") || parameters.get("manufacturerID").equals("0"))) {
			product.setManufacturer(null);
		}
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		dao.setProduct(product);
		dao.updateProduct(true);
		
		results.put("updatedRecord", dao.getProduct());
		
		String keepOrdersInSync = this.getSettings().getValue("keepOrdersInSync");
		
		if (keepOrdersInSync != null && keepOrdersInSync.equals("1")) {
			ProductGatewayDAO gatewayDao = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
			gatewayDao.updateProductCategoryOrders();
			gatewayDao.updateRelatedProductOrders();
		}
		
		return results;
	}
	
	@Override
	public Map postChangingProductEvent(Product product, Map parameters) throws Exception {

		Map results = new HashMap();
		
		ChangingProductEvent event = (ChangingProductEvent) this.getBusinessObjectFactory().createObject(ChangingProductEvent.class);
		// The processor, product, incoming parameters and a fresh results map travel on the event;
		// the event's results are returned, so whatever listeners set there reaches the caller.
		event.setBusinessProcessor(this);
		event.setProduct(product);
		event.setIncomingParameters(parameters);
		event.setResults(results);
		
		this.getEventBus().post(event);
		
		return event.getResults();
	}
	
	@Override
	public Map editDeleteProducts(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Editing/deleting multiple products");
        }

        // idValues has one entry per row being edited; value arrays such as primaryCategoryID are
        // indexed in parallel with it.
        String[] idValues = (String[]) parameters.get("idValues");
        
        String[] displayFields = (String[]) parameters.get("displayFields");
        
        // Per-row stub arrays, index-aligned with idValues; a row stays null when its value is
        // missing, empty or "0".
        Category primaryCategory[] = new Category[idValues.length];
        Manufacturer manufacturer[] = new Manufacturer[idValues.length];
		
		for (int i=0;i<idValues.length;i++) {
			
			// clear out objects
			primaryCategory[i] = null;
			manufacturer[i] = null;
			
			for (int j = 0; j < displayFields.length; j++) {
				String displayField = displayFields[j];
      
		        // displayFields is renamed in place on the first row, from primaryCategoryID to
		        // primaryCategory; testing both names lets later rows still match the renamed
		        // entry. Example: idValues {"7","9"} with primaryCategoryID {"3","0"} gives
		        // primaryCategory {category 3, null}.
		        if (displayField.equals("primaryCategoryID") || displayField.equals("primaryCategory")) {
		        	displayFields[j] = "primaryCategory";
		        	String[] fieldValues = (String[]) parameters.get("primaryCategoryID");
		        	if (fieldValues != null && fieldValues[i] != null && (!fieldValues[i].equals("")) && (!fieldValues[i].equals("0"))) {
						if (log.isDebugEnabled()) { 
							log.debug("Creating primary category of "+fieldValues[i]+" for id: "+idValues[i]);
						}
		        		Category object =  (Category) this.getBusinessObjectFactory().createObject(Category.class);
		        		object.setCategoryID(new Integer(fieldValues[i]));
		        		primaryCategory[i] = object;
		        	}
		        }
		
		        // The manufacturer column gets the same handling, each stub built through the
		        // named implementer.
		        if (displayField.equals("manufacturerID") || displayField.equals("manufacturer")) {
		        	displayFields[j] = "manufacturer";
		        	String[] fieldValues = (String[]) parameters.get("manufacturerID");
		        	if (fieldValues != null && fieldValues[i] != null && (!fieldValues[i].equals("")) && (!fieldValues[i].equals("0"))) {
						if (log.isDebugEnabled()) { 
							log.debug("Creating manufacturer "+fieldValues[i]+" for id: "+idValues[i]);
						}
		        		Manufacturer object =  (Manufacturer) this.getBusinessObjectFactory().createObject("manufacturerImplementer");
		        		object.setManufacturerID(new Integer(fieldValues[i]));
		        		manufacturer[i] = object;
		        	}
		        }
		      }
		}
		
        // The stub arrays go back into the caller's map under the renamed field names, so the
        // gateway call receives them along with the factory.
        parameters.put("primaryCategory", primaryCategory);
        parameters.put("manufacturer", manufacturer);
        
        ProductGatewayDAO dao = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
        
        Map results = dao.editDeleteProducts(parameters, this.getBusinessObjectFactory());
        
        String keepOrdersInSync = this.getSettings().getValue("keepOrdersInSync");
        
        if (keepOrdersInSync != null && keepOrdersInSync.equals("1")) {
        	dao.updateProductCategoryOrders();
        	dao.updateRelatedProductOrders();
        }
        
        return results;
	}
		
	@Override
	public Map deleteProduct(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          String code = (String) parameters.get("code");
          log.info(this.getUser().getAdministrator().getUserName()+": Deleting product: "+code);
        }
        
		// The product is built only from the submitted parameters; nothing is loaded before the
		// delete, and the method returns null whenever it does not throw.
		Product product =  (Product) this.getBusinessObjectFactory().createObject(Product.class);
		BeanUtils.copyProperties(product, parameters);
	
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		dao.setProduct(product);
		dao.deleteProduct(true);
        
        return null;
	}

	@Override
	public Map editProductAssignment(Map parameters) throws Exception {
        if (log.isInfoEnabled() && this.getUser().getAdministrator() != null) {
          log.info(this.getUser().getAdministrator().getUserName()+": Assigning product");
        }

        Map results = new HashMap();

        // The list form submits productID and code as arrays; the first entry names the product.
        Product product = null;
        int productID = ((Integer) ConvertUtils.convert(parameters.get("productID"), Integer.class)).intValue();
        if (productID != 0) {
        	product = loadProductFromID(productID);
        }
        String code = (String) ConvertUtils.convert(parameters.get("code"), String.class);
        // The code is tried only when no product was found by ID and the converted code is
        // non-empty.
        if (product == null && code != null && code.length() > 0) {
        	product = loadProductFromCode(code);
        }
        if (product == null) {
        	// A product found by neither key returns resultCode NotFound without calling the DAO.
        	results.put("resultCode", "NotFound");
        	return results;
        }

        ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
        // The DAO builds the results map; a found product returns it unchanged.
        results = dao.editProductAssignment(product, parameters, this.getBusinessObjectFactory());

        return results;
	}
	
	public Map validateProduct(Product product) throws Exception {
		
		Map results = new HashMap();
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		dao.setProduct(product);
		// After the lookup, dao.getProduct() is the stored match or null, while product stays the
		// caller's object for the comparisons below.
		dao.loadProductFromCode();
		
		if (dao.getProduct() != null) {
			// --- evict the object from the session
			dao.getDaoFactory().getSession().evict(dao.getProduct());
		}
		
		// Inserting means the caller's ID is 0 and a stored record holds the code; updating means
		// a stored record holds the code under a different ID. Example: updating product 5 with a
		// code held by product 8 is a duplicate, while product 5 holding it is not.
		boolean insertingButExists = product.getProductID() == 0 && dao.getProduct() != null && dao.getProduct().getProductID() > 0;
		boolean updatingButExists = product.getProductID() > 0 && dao.getProduct() != null && (product.getProductID() != dao.getProduct().getProductID());
		
		if (insertingButExists || updatingButExists) {
			results.put("resultCode", "DuplicateRecord");
			results.put("duplicateField", "code");
			results.put("existingRecord", dao.getProduct());
		}
		
		// The SEO check runs only for a non-empty seoCode and uses a fresh DAO; if both checks
		// find a duplicate, the seoCode entries overwrite the code entries, so the result names
		// seoCode.
		if (product.getSeoCode() != null && product.getSeoCode().length() > 0) {

			dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
			dao.setProduct(product);
			dao.loadProductFromSeoCodeAdmin();
			
			if (dao.getProduct() != null) {
				// --- evict the object from the session
				dao.getDaoFactory().getSession().evict(dao.getProduct());
			}
			
			insertingButExists = product.getProductID() == 0 && dao.getProduct() != null && dao.getProduct().getProductID() > 0;
			updatingButExists = product.getProductID() > 0 && dao.getProduct() != null && (product.getProductID() != dao.getProduct().getProductID());
			
			if (insertingButExists || updatingButExists) {
				results.put("resultCode", "DuplicateRecord");
				results.put("duplicateField", "seoCode");
				results.put("existingRecord", dao.getProduct());
			}
		}
		
		// An empty map, with no resultCode, means no duplicate was found.
		return results;

	}
	
	@Override
	public Collection loadSettings(Map parameters) throws Exception {
		if (log.isDebugEnabled()) { 
			log.debug("About to load product settings.");
		}
		
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		// Only properties named in the parameters are set on the product whose settings the DAO
		// loads.
		BeanUtils.copyProperties(product, parameters);
		
		ProductDAO dao = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		dao.setProduct(product);
		
		return dao.loadSettings();
	}

	@Override
	public Collection processSettings(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("About to process product settings.");
		}
		
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		BeanUtils.copyProperties(product, parameters);
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		productDAO.setProduct(product);
		
		// The existing settings, and the DAO that loaded them, are placed in the parameters for
		// the gateway call at the end.
		Collection settings = productDAO.loadSettings();
		
		parameters.put("settings", settings);
		parameters.put("productDAO", productDAO);
		
		if (log.isDebugEnabled()) { 
			log.debug("Determining new product settings to insert.");
		}
		
		Collection productSettingsToInsert = new ArrayList();
		
		// Submitted rows arrive as parallel arrays indexed by i; names, descriptions and
		// valueTypes are read for every new row, values for the listed types, while the four typed
		// arrays may be absent.
		String codes[] = (String[]) parameters.get("code");
		String names[] = (String[]) parameters.get("name");
		String descriptions[] = (String[]) parameters.get("description");
		String integerValue[] = (String[]) parameters.get("integerValue");
		String smallValue[] = (String[]) parameters.get("smallValue");
		String mediumValue[] = (String[]) parameters.get("mediumValue");
		String textValue[] = (String[]) parameters.get("textValue");
		String values[] = (String[]) parameters.get("value");
		String valueTypes[] = (String[]) parameters.get("valueType");
		
		for (int i=0;i<codes.length; i++) {
			boolean insert = true;
			Iterator j = settings.iterator();
			while (j.hasNext()) {
				ProductSetting setting = (ProductSetting) j.next();
				// A submitted code matching an existing setting only re-links that setting to the
				// product built from the parameters and is not queued for insert; every match is
				// re-linked, since the loop does not stop at the first.
				if (setting.getCode().equals(codes[i])) {
					if (log.isDebugEnabled()) { 
						log.debug("Existing product setting: "+codes[i]);
					}
					setting.setProduct(product);
					insert = false;
				}
			}
			
			if (insert) {
				if (log.isDebugEnabled()) { 
					log.debug("New product setting: "+codes[i]);
				}
				ProductSetting productSetting = (ProductSetting) this.getBusinessObjectFactory().createObject("productSettingImplementer");
				// productID and type are single String parameters shared by all new rows.
				productSetting.setProductID(Integer.parseInt((String) parameters.get("productID")));
				productSetting.setCode(codes[i]);
				productSetting.setName(names[i]);
				productSetting.setDescription(descriptions[i]);
				productSetting.setValueType(valueTypes[i]);
				productSetting.setType((String) parameters.get("type"));
				
				// A bad integerValue leaves the field at its prior value; the value column below
				// can still set it.
				if (integerValue != null && (!StringUtils.isEmpty(integerValue[i]))) {
					// Tolerate integer parse errors
					try {
						productSetting.setIntegerValue(Integer.parseInt(integerValue[i]));
					}
					catch(NumberFormatException e) {
						
					}
				}
				if (smallValue != null)
					productSetting.setSmallValue(smallValue[i]);
				if (mediumValue != null)
					productSetting.setMediumValue(mediumValue[i]);
				if (textValue != null)
					productSetting.setTextValue(textValue[i]);

				// The value column is applied last and wins over the typed arrays. Example:
				// valueType smallValue, smallValue "a", value "b" stores "b". booleanValue is
				// stored as an integer, and this parse is not caught, so a non-numeric value
				// throws.
				if (valueTypes[i].equals("integerValue") || valueTypes[i].equals("booleanValue")) {
					productSetting.setIntegerValue(Integer.parseInt(values[i]));
				}
				else if (valueTypes[i].equals("smallValue")) {
					productSetting.setSmallValue(values[i]);
				}
				else if (valueTypes[i].equals("mediumValue")) {
					productSetting.setMediumValue(values[i]);
				}
				else if (valueTypes[i].equals("textValue")) {
					productSetting.setTextValue(values[i]);
				}
				
				productSetting.setProduct(product);
				productSettingsToInsert.add(productSetting);
			}
		}
		
		// New settings travel to the gateway in the same parameters map that already carries
		// settings and productDAO.
		parameters.put("productSettingsToInsert", productSettingsToInsert);
		
		ProductGatewayDAO dao = (ProductGatewayDAO) this.getDaoFactory().createDAO(ProductGatewayDAO.class);
		
		return dao.processSettings(true, parameters);		
	}
	
	@Override
	public Collection buildMatrix(Product product){
		if (log.isDebugEnabled()) { 
			log.debug("Starting matrix.");
		}
		// Empty matrix, row and used-attribute collections start the recursion; the row and the
		// used set are shared and changed by every level.
		Collection matrix = new ArrayList();
		Collection usedAttrs = new ArrayList();
		Collection row = new ArrayList();
		
		buildMatrix(matrix, row, usedAttrs, product);

		if (log.isDebugEnabled()) { 
			log.debug("Done with matrix.");
		}
		return (matrix);
	}
	
	/**
	 * Builds the cross product of active options over eligible attributes, depth-first; options is
	 * the partial row, attributes those already on it, and the return tells the caller whether
	 * this level found another attribute. Example: Color {Red, Blue} and Size {S, M} give rows
	 * Red-S, Red-M, Blue-S, Blue-M.
	 */
	public boolean buildMatrix(Collection matrix, Collection options, Collection attributes, Product product) {
		if (log.isDebugEnabled()) { 
			log.debug("Starting buildMatrix.");
		}
		boolean moreAttributes = false;
		Attribute a;
		Option o;
		Collection pas = product.getProductAttributes();
		Iterator pai = pas.iterator();
		while (pai.hasNext()) {
			ProductAttribute pa = (ProductAttribute) pai.next();
			a = pa.getAttribute();
			if (log.isDebugEnabled()) { 
				log.debug("Checking attribute: "+a.getAttributeCode());
			}
			// An eligible attribute is active, not yet on the row (checked by contains, so by
			// equals) and has at least one option.
			if (a.getAttributeIsActive() && !attributes.contains(a) && !(a.getAttributeOptions() == null) && !a.getAttributeOptions().isEmpty()) {
				if (log.isDebugEnabled()) { 
					log.debug("Procesing attribute: "+a.getAttributeCode());
				}
				moreAttributes = true;
				attributes.add(a);
				
				Collection os = a.getAttributeOptions();
				Iterator osi = os.iterator();
				while (osi.hasNext()) {
					o = (Option) osi.next();
					if (log.isDebugEnabled()) { 
						log.debug("Procesing option: "+o.getOptionCode());
					}
					// Inactive options are skipped without adding a row.
					if (o.getOptionIsActive()) {
						options.add(o);
						// A false return means no attribute is left below this one, so the row is
						// complete; it is copied because options keeps changing as the recursion
						// backs out.
						if (!buildMatrix(matrix, options, attributes, product)){
							if (log.isDebugEnabled()) { 
								log.debug("No more attributes to process. Adding row.");
							}
							Collection copyRow = new ArrayList();
							Iterator rowI = options.iterator();
							while (rowI.hasNext()) {
								Option copyO = (Option) rowI.next();
								if (log.isDebugEnabled()) { 
									log.debug("Adding option to row: "+copyO.getOptionCode());
								}
								copyRow.add(copyO);
							}
							matrix.add(copyRow);
						}
						if (log.isDebugEnabled()) { 
							log.debug("Removing option: "+o.getOptionCode());
						}
						// Backtracking: the option comes off the row before the next sibling
						// option is tried.
						options.remove(o);
					}			
				}
				if (log.isDebugEnabled()) { 
					log.debug("Removing attribute: "+a.getAttributeCode());
				}
				// The attribute is released from the used set so the caller's level can try it
				// again in other branches.
				attributes.remove(a);
				// Every call stops after the first attribute it takes, so each combination is
				// built once, and the remaining attributes are reached only through the recursion.
				if (moreAttributes) {
					break;
				}
			}
		}
		if (log.isDebugEnabled()) { 
			log.debug("Ending buildMatrix.");
		}
		// With no eligible attribute at the top level the matrix stays empty.
		return moreAttributes;
	}
	
	@Override
	public Map cloneProduct(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) {
			log.info("Cloning product: "+parameters.get("productID"));
		}
		
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		// productID is read as a String parameter and parsed here.
		product.setProductID(Integer.parseInt((String) parameters.get("productID")));
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		productDAO.setProduct(product);
		productDAO.loadProductFromID();
		
		// When the DAO holds no product, duplicateProduct returns null, nothing is inserted and
		// clonedProduct is null.
		Product dupeProduct = this.duplicateProduct(productDAO.getProduct(), parameters);
		
		if (dupeProduct != null) {
			// persist the product
			productDAO.setProduct(dupeProduct);
			productDAO.insertProduct(true);
		}
		
		Map results = new HashMap();
		results.put("clonedProduct", dupeProduct);
		
		return results;
	}
	
	public Product duplicateProduct(Product product, Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) {
			log.info("Duplicating product");
		}
		
		// Attributes accept "assign" or "copy", categories and related products "assign"; any
		// other value leaves that collection null on the copy.
		String codePrefix = (String) parameters.get("codePrefix");
		String cloneAttributes = (String) parameters.get("cloneAttributes");
		String cloneCategories = (String) parameters.get("cloneCategories");
		String cloneRelatedProducts = (String) parameters.get("cloneRelatedProducts");
		
		if (product != null) {
			Product dupeProduct = (Product) this.getBusinessObjectFactory().createObject(Product.class);
			// copyProperties is shallow, so the copy first shares the original's collections; they
			// are nulled below so rebuilding them cannot change the original's sets.
			BeanUtils.copyProperties(dupeProduct, product);
			
			dupeProduct.setProductID(0);
			// Example: prefix "copy-" turns code SHIRT into copy-SHIRT, and the SEO code likewise
			// when present; the copy starts inactive.
			dupeProduct.setCode(codePrefix+product.getCode());
			if (product.getSeoCode() != null) {
				dupeProduct.setSeoCode(codePrefix+product.getSeoCode());
			}
			dupeProduct.setIsActive(false);
			dupeProduct.setProductAttributes(null);
			dupeProduct.setProductCategories(null);
			// Settings, reviews, SKUs, admin related products and wish-list entries are never
			// carried over.
			dupeProduct.setProductSettings(null);
			dupeProduct.setRelatedProducts(null);
			dupeProduct.setRelatedProductsAdmin(null);
			dupeProduct.setProductReviews(null);
			dupeProduct.setSkus(null);
			dupeProduct.setCustomerWishListProducts(null);

			// With assign, new join rows with zeroed IDs point at the same Attribute records,
			// because the shallow copy keeps the attribute reference.
			if (cloneAttributes.equals("assign")) {
				
				// the existing Attributes are assigned to the duped Product
				if (product.getProductAttributes() != null && (!product.getProductAttributes().isEmpty())) {
					dupeProduct.setProductAttributes(new LinkedHashSet());
					Iterator i = product.getProductAttributes().iterator();
					while (i.hasNext()) {
						ProductAttribute pa = (ProductAttribute) i.next();
						ProductAttribute dupePA =  (ProductAttribute) this.getBusinessObjectFactory().createObject("productAttributeImplementer");
						BeanUtils.copyProperties(dupePA, pa);
						dupePA.setProductAttributeID(0);
						dupePA.setProductID(0);
						dupePA.setProduct(dupeProduct);
						dupeProduct.getProductAttributes().add(dupePA);
					}
				}
				
			} else if (cloneAttributes.equals("copy")) {

				// each underlying Attribute is duplicated as a new record and assigned to the duped Product
				if (product.getProductAttributes() != null && (!product.getProductAttributes().isEmpty())) {
					dupeProduct.setProductAttributes(new LinkedHashSet());
					Iterator i = product.getProductAttributes().iterator();
					while (i.hasNext()) {
						ProductAttribute pa = (ProductAttribute) i.next();
						
						// With copy, each attribute is duplicated and persisted by
						// duplicateAttribute before its join row is built, and the row's
						// attributeID is zeroed in favour of the new attribute object.
						Attribute dupeAttribute = duplicateAttribute(pa.getAttribute(), parameters);
						
						ProductAttribute dupePA =  (ProductAttribute) this.getBusinessObjectFactory().createObject("productAttributeImplementer");
						BeanUtils.copyProperties(dupePA, pa);
						dupePA.setProductAttributeID(0);
						dupePA.setProductID(0);
						dupePA.setAttributeID(0);
						dupePA.setAttribute(dupeAttribute);
						dupePA.setProduct(dupeProduct);
						dupeProduct.getProductAttributes().add(dupePA);
					}
				}
			}
			
			// Category links are only assigned, never duplicated: new rows with zeroed IDs that
			// point at the copy.
			if (cloneCategories.equals("assign") && product.getProductCategories() != null && (!product.getProductCategories().isEmpty())) {
				dupeProduct.setProductCategories(new LinkedHashSet());
				Iterator i = product.getProductCategories().iterator();
				while (i.hasNext()) {
					ProductCategory pc = (ProductCategory) i.next();
					ProductCategory dupePC =  (ProductCategory) this.getBusinessObjectFactory().createObject("productCategoryImplementer");
					BeanUtils.copyProperties(dupePC, pc);
					dupePC.setProductCategoryID(0);
					dupePC.setProductID(0);
					dupePC.setProduct(dupeProduct);
					dupeProduct.getProductCategories().add(dupePC);
				}
			}
			
			// Related products are linked with the copy as parent; the related products themselves
			// are not duplicated.
			if (cloneRelatedProducts.equals("assign") && product.getRelatedProducts() != null && (!product.getRelatedProducts().isEmpty())) {
				dupeProduct.setRelatedProducts(new LinkedHashSet());
				Iterator i = product.getRelatedProducts().iterator();
				while (i.hasNext()) {
					RelatedProduct rp = (RelatedProduct) i.next();
					RelatedProduct dupeRP =  (RelatedProduct) this.getBusinessObjectFactory().createObject("relatedProductImplementer");
					BeanUtils.copyProperties(dupeRP, rp);
					dupeRP.setRelatedProductID(0);
					dupeRP.setParentProductID(0);
					dupeRP.setParentProduct(dupeProduct);
					dupeProduct.getRelatedProducts().add(dupeRP);
				}
			}
			
			return dupeProduct;
		}
		return null;
	}
	
	public Attribute duplicateAttribute(Attribute attribute, Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) {
			log.info("Duplicating attribute");
		}
		
		// cloneProducts may be absent; only "assign" copies the attribute's product links.
		String codePrefix = (String) parameters.get("codePrefix");
		String cloneProducts = (String) parameters.get("cloneProducts");
		
		AttributeDAO attributeDAO = (AttributeDAO) this.getDaoFactory().createDAO(AttributeDAO.class);
		
		if (attribute != null) {
			Attribute dupeAttribute = (Attribute) this.getBusinessObjectFactory().createObject(Attribute.class);
			BeanUtils.copyProperties(dupeAttribute, attribute);
			
			dupeAttribute.setAttributeID(0);
			dupeAttribute.setAttributeCode(codePrefix+attribute.getAttributeCode());
			dupeAttribute.setProductAttributes(null);
			
			Option defaultOption = null;
			
			if (attribute.getAttributeOptions() != null && (!attribute.getAttributeOptions().isEmpty())) {
				dupeAttribute.setAttributeOptions(new LinkedHashSet());
				Iterator i = attribute.getAttributeOptions().iterator();
				while (i.hasNext()) {
					Option o = (Option) i.next();
					Option dupeOption = (Option) this.getBusinessObjectFactory().createObject(Option.class);
					BeanUtils.copyProperties(dupeOption, o);
					dupeOption.setOptionID(0);
					dupeOption.setAttribute(dupeAttribute);
					dupeAttribute.getAttributeOptions().add(dupeOption);
					// The source's default option is matched by its old ID; the copy's own ID is
					// known only after the insert, so the matching option object is remembered
					// instead.
					if (attribute.getDefaultOptionID() != null && (o.getOptionID() == attribute.getDefaultOptionID().intValue())) {
						defaultOption = dupeOption;
					}
				}
			}

			if (dupeAttribute != null) {
				
				// With assign, the copy gets join rows to the same products as the original, with
				// attribute IDs zeroed.
				if (cloneProducts != null && cloneProducts.equals("assign") && attribute.getProductAttributes() != null && (!attribute.getProductAttributes().isEmpty())) {
					dupeAttribute.setProductAttributes(new LinkedHashSet());
					Iterator i = attribute.getProductAttributes().iterator();
					while (i.hasNext()) {
						ProductAttribute pa = (ProductAttribute) i.next();
						ProductAttribute dupePA =  (ProductAttribute) this.getBusinessObjectFactory().createObject("productAttributeImplementer");
						BeanUtils.copyProperties(dupePA, pa);
						dupePA.setProductAttributeID(0);
						dupePA.setAttributeID(0);
						dupePA.setAttribute(dupeAttribute);
						dupeAttribute.getProductAttributes().add(dupePA);
					}
				}
				// persist the attribute
				attributeDAO.setAttribute(dupeAttribute);
				// Until the update below, defaultOptionID still holds the original's value copied
				// by copyProperties.
				attributeDAO.insertAttribute(true);
				
				// set the default option
				if (defaultOption != null) {
					// Example: if the source's default is option 12 and the insert gave its copy
					// ID 40, defaultOptionID becomes 40 and is written with a second update.
					dupeAttribute.setDefaultOptionID(new Integer(defaultOption.getOptionID()));
					// second trip to the database
					attributeDAO.updateAttribute(true);
				}
			}
			
			return dupeAttribute;
		}
		
		return null;	
	}
	
	@Override
	public Product loadProductFromCode(Product product) throws Exception {
		
		if (log.isInfoEnabled()) { 
			log.info("Loading product: "+product.getCode());
		}
		
		ProductDAO productDAO = (ProductDAO) this.getDaoFactory().createDAO(ProductDAO.class);
		productDAO.setProduct(product);
		// Same flow as getProductFromCode, except that the DAO's loadProductFromCode lookup is
		// used instead of loadProduct.
		productDAO.loadProductFromCode();
		
		if (productDAO.getProduct() == null) {
			return product;
		}
		
		product = productDAO.getProduct();
		product.addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
		
		return product;
	}
}
