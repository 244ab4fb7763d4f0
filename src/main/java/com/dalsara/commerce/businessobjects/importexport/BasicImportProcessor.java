/*
 * Imports rows of named field values into catalog and tax records, one table per call. The batch
 * processImport sets the shared insert and update flags from the importBehavior parameter. It
 * hands each row to the table-name dispatcher, tallies the returned INSERT, UPDATE, SKIP or FAIL
 * codes, and commits once at the end. Each per-table handler checks its required codes, builds a
 * bean from the row, looks up referenced records by code and writes them into both the bean and
 * the row. The handler then calls the generic processImport(dao, map, bean, commit), which inserts
 * new records or copies the row onto existing ones, while DAOs are created on first use and kept
 * in fields and every warning, skip or failure text is appended to the shared resultMessages
 * collection.
 */
package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.order.CountryDAO;
import com.dalsara.commerce.daos.order.StateDAO;
import com.dalsara.commerce.daos.product.AttributeDAO;
import com.dalsara.commerce.daos.product.CategoryDAO;
import com.dalsara.commerce.daos.product.ManufacturerDAO;
import com.dalsara.commerce.daos.product.OptionDAO;
import com.dalsara.commerce.daos.product.ProductDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.ProductSettingDAO;
import com.dalsara.commerce.daos.product.SKUDAO;
import com.dalsara.commerce.daos.tax.BasicTaxRateDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicImportProcessor extends BasicImportExportProcessor implements ImportProcessor{

	static Log log = LogFactory.getLog(BasicImportProcessor.class);

	/**
	 * Collects warning, skip and failure texts from every handler. The batch method returns this
	 * same instance under resultMessages, and nothing in these methods clears it, so messages from
	 * several batches run on one processor accumulate.
	 */
	protected Collection resultMessages = new ArrayList();
	/**
	 * Both flags start true, meaning insert and update, and are overwritten by each batch call.
	 * The per-record methods read whatever values were last set, so calling them directly uses the
	 * previous batch's behavior.
	 */
	protected boolean insertBehavior = true;
	protected boolean updateBehavior = true;
	
	/**
	 * Result codes returned by every per-record method and tallied by the batch method. FAIL is
	 * also what the dispatcher returns for a null table name.
	 */
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int SKIP = 3;
	public static final int FAIL = -1;
	
	/**
	 * Each DAO field stays null until the handler that needs it creates it, and is then reused for
	 * later rows.
	 */
	protected ProductGatewayDAO productGatewayDAO = null;
	protected CountryDAO countryDAO = null;
	protected StateDAO stateDAO = null;
	protected BasicTaxRateDAO basicTaxRateDAO = null;
	
	/**
	 * Runs one batch, where each element of businessObjects must be a Map of field names to values
	 * for the named table. The returned map holds the four counts plus the message collection. A
	 * null collection skips all processing and the commit but still returns zero counts, and an
	 * exception thrown while dispatching a row, such as for an unsupported table, propagates
	 * before the commit.
	 */
	@Override
	public Map processImport(String tableName, Collection businessObjects, Map parameters) throws Exception {
		
		Map resultParams = new HashMap();
		
		// A missing or non-numeric maxRecordsProcessed setting, or any failure reading settings,
		// falls back to 100 with a logged warning.
		int maxRecordsProcessed = 100;
		try {
			maxRecordsProcessed = Integer.parseInt(this.getSettings().getValue("maxRecordsProcessed"));
		} catch (Exception e) {
			log.warn("Error setting maxRecordsProcessed, defaulting to 100: ",e);
		}
		
		// Worked values: no parameters or no importBehavior gives insert and update both true;
		// insertOnly gives insert only; updateOnly gives update only; insertAndUpdate gives both.
		// Any other string leaves both false, so every row that reaches the generic import comes
		// back SKIP.
		insertBehavior = (parameters == null || parameters.get("importBehavior") == null || parameters.get("importBehavior").equals("insertOnly") || parameters.get("importBehavior").equals("insertAndUpdate"))?true:false;
		updateBehavior = (parameters == null || parameters.get("importBehavior") == null || parameters.get("importBehavior").equals("updateOnly") || parameters.get("importBehavior").equals("insertAndUpdate"))?true:false;
		
		int totalInserts = 0;
		int totalFails = 0;
		int totalUpdates = 0;
		int totalSkipped = 0;

		// Stays false, so rows are written without per-row commits and the whole batch is
		// committed once after the loop.
		boolean commitEachQuery = false;
		if (null != businessObjects) {
			Iterator iterator = businessObjects.iterator();
			while (iterator.hasNext()) {
				// A non-Map element throws ClassCastException here and ends the batch without the
				// final commit.
				Map boMap = (Map) iterator.next();
				int resultCode = this.processImport(tableName, boMap, commitEachQuery);
				switch (resultCode) {
					case BasicImportProcessor.FAIL:
						totalFails++;
						break;
					case BasicImportProcessor.INSERT:
						totalInserts++;
						break;
					case BasicImportProcessor.UPDATE:
						totalUpdates++;
						break;
					case BasicImportProcessor.SKIP:
						totalSkipped++;
						break;
				}
				
				// force session flush
				if ((totalInserts % maxRecordsProcessed) == 0 || (totalUpdates % maxRecordsProcessed) == 0) {
					// The check runs after every row, whatever its result code. Whenever either
					// tally is a multiple of maxRecordsProcessed, the session is flushed and
					// cleared and the DAO cache evicted. With the default 100, this is reached
					// after the 100th insert, the 200th insert, and so on.
					getDaoFactory().getSession().flush();
					getDaoFactory().getSession().clear();
					getDaoFactory().evictCache();
				}
				
			}
			// Nothing is committed when businessObjects is null, because this sits inside the null
			// check.
			if (!commitEachQuery)
				this.getDaoFactory().commitTransaction();
		}
		
		
		
		// Counts are boxed as Integer under fixed keys, alongside the message collection itself.
		resultParams.put("insertRecordsCount",new Integer(totalInserts));
		resultParams.put("updateRecordsCount", new Integer(totalUpdates));
		resultParams.put("skippedRecordsCount", new Integer(totalSkipped));
		resultParams.put("failRecordsCount", new Integer(totalFails));
		resultParams.put("resultMessages", this.resultMessages);
	
		// log results
		if(log.isInfoEnabled()) {
			log.info("Import results: " + resultParams);
		}
		
		return resultParams;
	
	}
	
	/**
	 * Dispatches one row by table name, ignoring case, so SSCProduct and sscproduct both reach the
	 * product handler. A null table name returns FAIL without touching the row. An unknown name
	 * throws, which aborts the batch caller.
	 */
	public int processImport(String tableName, Map boMap, boolean commit) throws Exception {
		int returnCode = BasicImportProcessor.FAIL;
		if (null != tableName) {
			if (tableName.equalsIgnoreCase("sscproduct")) {
				returnCode = this.processProductImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("ssccategory")) {
				returnCode = this.processCategoryImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("sscattribute")) {
				returnCode = this.processAttributeImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("sscoption")) {
				returnCode = this.processOptionImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("sscsku")) {
				returnCode = this.processSKUImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("sscproductsetting")) {
				returnCode = this.processProductSettingImport(boMap, commit);
			} else if (tableName.equalsIgnoreCase("sscbasictaxrate")) {
				returnCode = this.processBasicTaxRateImport(boMap, commit);
			} else {
				throw new Exception("This table transformation not supported, Tablename : " + tableName);
			}
		}
		return returnCode;
	}
	
	/**
	 * Generic insert-or-update for one prepared bean. dao.loadObject(bean) looks up an existing
	 * record matching the bean, and a null result marks the row as new. New rows are inserted from
	 * the bean, while existing rows are updated by copying the row map onto the loaded object,
	 * which is why the handlers also write resolved reference objects and IDs into the map.
	 * Anything thrown inside is logged, recorded as a failure message and returned as FAIL.
	 */
	public int processImport(DAOInterface dao, Map objectMap, Object bean, boolean commit) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("Processing import.");
		}

		try {
			Object loadedObj = dao.loadObject(bean);
			boolean isInsert = (null == loadedObj);
			if (insertBehavior && isInsert) {

				// A SKU whose product property is null is never inserted and returns SKIP, though
				// an existing SKU can still be updated in the branch below.
				if (bean instanceof SKU && BeanUtils.getProperty(bean,"product") == null) {
					// we will not insert SKUs into the SKU table if they don't reference a product
					return BasicImportProcessor.SKIP;
				} else {
					dao.insertObject(bean, commit);
					return BasicImportProcessor.INSERT;
				}
			} else if (updateBehavior && !isInsert) {
				// Updates take their values from the map, not the bean. Only keys present in the
				// row, plus the references the handler added, change on the loaded object.
				BeanUtils.copyProperties(loadedObj, objectMap);
				dao.updateObject(loadedObj, commit);
				return BasicImportProcessor.UPDATE;

			}
		} catch (Exception ex) {
			log.error(ex.toString(), ex);
			resultMessages.add("Failure message: " + ex.toString());
			return BasicImportProcessor.FAIL;
		}
		// Reached when the flags forbid the case at hand: a new row under update-only, an existing
		// row under insert-only, or any row when both flags are false.
		return BasicImportProcessor.SKIP;
	}	

	// Resolves the primary category, manufacturer and extra category relationships around the generic import
	public int processProductImport(Map productMap, boolean commit) throws Exception {
		// A product row needs a non-empty code, which is quoted in every message.
		// primaryCategoryCode and manufacturerCode are optional references, and the columns
		// category1 to category5 can replace the product's extra category links.
		if(log.isDebugEnabled()) {
			log.debug("Processing product import for Code = " + productMap.get("code"));
		}
		if(log.isDebugEnabled()) {
			log.debug("productMap" + productMap);
		}
		
		// A missing or empty code fails the row before any DAO is created or message is added.
		if (productMap.get("code") == null || productMap.get("code").equals("")) {
			return BasicImportProcessor.FAIL;
		}

		// An empty seoCode is turned into null before the row is copied onto the bean, so an empty
		// column stores no value rather than an empty string.
		if (productMap.get("seoCode") != null && productMap.get("seoCode").equals("")) {
			productMap.put("seoCode",null);
		}

		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		
		// Handle setting the primary category relationship
		if (null == this.productDAO)
			this.productDAO = getDaoFactory().createDAO(ProductDAO.class);
		
		// The bean is filled from the raw row first, and the reference lookups below then set its
		// relationship fields.
		Product bean = (Product)bof.createObject(Product.class);
		BeanUtils.copyProperties(bean, productMap);
		
		String primaryCategoryCode = (String)productMap.get("primaryCategoryCode");
		if (primaryCategoryCode != null && primaryCategoryCode.length() > 0) {
			if (null == this.categoryDAO)
				this.categoryDAO = getDaoFactory().createDAO(CategoryDAO.class);
			
			Category category= (Category)bof.createObject(Category.class);
			category.setCode(primaryCategoryCode);
			// loadObject stores the match inside the DAO and getCategory reads it back; the result
			// is checked for null below.
			categoryDAO.loadObject(category);
			category = categoryDAO.getCategory();
			if (category != null) {
				// The reference goes into both the bean, used on insert, and the map, used on
				// update, so both paths carry it.
				bean.setPrimaryCategory(category);
				bean.setPrimaryCategoryID(new Integer(category.getCategoryID()));
				productMap.put("primaryCategory", category);
				productMap.put("primaryCategoryID", new Integer(category.getCategoryID()));
			} else {
				// An unknown category code only warns; the row is still imported without a primary
				// category. The manufacturer lookup below follows the same pattern.
				String resultMessage = "Warning message: While processing product '" + productMap.get("code") + "', the importer could not find the referenced primary category '" + primaryCategoryCode + "'. The other fields will be updated/inserted but not the primary category.";
				resultMessages.add(resultMessage);
			}
		}
		
		// Handle setting the manufacturer relationship
		String manufacturerCode = (String)productMap.get("manufacturerCode");
		if (manufacturerCode != null && manufacturerCode.length() > 0) {
			if (null == this.manufacturerDAO)
				this.manufacturerDAO = getDaoFactory().createDAO(ManufacturerDAO.class);
			
			Manufacturer manufacturer= (Manufacturer)bof.createObject(Manufacturer.class);
			manufacturer.setCode(manufacturerCode);
			manufacturerDAO.loadObject(manufacturer);
			manufacturer = manufacturerDAO.getManufacturer();
			if (manufacturer != null) {
				bean.setManufacturer(manufacturer);
				bean.setManufacturerID(new Integer(manufacturer.getManufacturerID()));
				productMap.put("manufacturer", manufacturer);
				productMap.put("manufacturerID", new Integer(manufacturer.getManufacturerID()));
			} else {
				String resultMessage = "Warning message: While processing product '" + productMap.get("code") + "', the importer could not find the referenced manufacturer '" + manufacturerCode + "'. The other fields will be updated/inserted but not the manufacturer.";
				resultMessages.add(resultMessage);
			}
		}
		
		// Relationships are resolved before this call, and extra categories are handled only after
		// it.
		int result = processImport(productDAO, productMap, bean, commit);
		
		// A SKIP under update-only means no matching record; under insert-only it means one
		// already exists. With both flags true, a product import returns INSERT, UPDATE or FAIL,
		// never SKIP, so no message is added.
		if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
			String resultMessage = "Skipped message: The record with code '" + productMap.get("code") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
			resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true) {
			String resultMessage = "Skipped message: The record with code '" + productMap.get("code") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
			resultMessages.add(resultMessage);
		}
		
		// Example: category1 = A, category2 blank and category3 = A give the set {A}. The
		// category2 key still counts as a header.
		Set<String> categories = new HashSet<String>();
		boolean hasExtraCatHeaders = false;
		// Only the keys category1 to category5 are read. A present key, even with a blank value,
		// marks the row as carrying extra category columns.
		for (int i=0;i<5;i++) {
			if (productMap.containsKey("category"+(i+1))) {
				hasExtraCatHeaders = true;
				String categoryCode = (String)productMap.get("category"+(i+1));
				if (StringUtils.isNotBlank(categoryCode)) {
					categories.add(categoryCode);
				}
			}
		}
		// This runs only when the main result was INSERT or UPDATE. A failure here adds a
		// message but leaves the returned code unchanged.
		if (hasExtraCatHeaders && (result == BasicImportProcessor.INSERT || result == BasicImportProcessor.UPDATE)) {
			// If headers are present but every value is blank, the set is empty, so the product's
			// existing associations are removed and none are added.
			try {
				int added = updateExtraCategories((String)productMap.get("code"), categories);
				
				if(this.log.isInfoEnabled()) {
					this.log.info("Added associations for productCode: " + productMap.get("code") + " Qty: " + added);
				}
			} catch (Exception ex) {
				String message = "Exception when trying to update category associations for product: " + productMap.get("code") + " ex: " + ex.getMessage();
				this.resultMessages.add(message);
				if (this.log.isErrorEnabled()) {
					this.log.error(message, ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * Replaces all category associations of the product with the given codes. It returns the sum
	 * of what the gateway reports for each added code. A blank product code changes nothing and
	 * returns 0.
	 */
	protected int updateExtraCategories(String productCode, Set<String> categoryCodes) throws Exception {
		int added = 0;
		
		if (StringUtils.isNotBlank(productCode)) {
			if (this.productGatewayDAO == null) {
				this.productGatewayDAO = (ProductGatewayDAO)this.getDaoFactory().createDAO(ProductGatewayDAO.class);
			}
			
			try {
				if (this.log.isInfoEnabled()) {
					this.log.info("Removing category associations for product: " + productCode);
				}
				// Removal comes first. If it throws, the method returns 0 before any add is
				// attempted.
				int deleted = this.productGatewayDAO.removeCategoryAssociations(productCode);
				
				if (this.log.isInfoEnabled()) {
					this.log.info("Result: " + deleted);
				}
			} catch (Exception ex) {
				if (this.log.isInfoEnabled()) {
					this.log.info("Error removing category associations.", ex);
				}
				// No associations are added if the old ones could not be removed
				return 0;
			}
			
			if (categoryCodes != null && categoryCodes.size() > 0) {
				// Each add is tried on its own. A failure for one code is logged at info level and
				// neither stops the remaining codes nor counts toward added.
				for (String categoryCode : categoryCodes) {
					if (StringUtils.isNotBlank(categoryCode)){
						try {
							if (this.log.isInfoEnabled()) {
								this.log.info("Adding category association: " + categoryCode);
							}
							int count = this.productGatewayDAO.addCategoryAssociation(productCode, categoryCode);
							if (this.log.isInfoEnabled()) {
								this.log.info("Result: " + count);
							}
							// Example: codes A and B reporting 1 each, with C throwing, give 2.
							added+=count;
						} catch (Exception ex) {
							if (this.log.isInfoEnabled()) {
								this.log.info("Error adding category association for code: " + categoryCode, ex);
							}
							// Skip this category code and continue with the next one
						}
					}
				}
			}
		}
		return added;
	}
	
	// Resolves the attribute relationship before the generic import
	public int processOptionImport(Map optionMap, boolean commit) throws Exception {
		
		// Options need both optionCode and attributeCode, and the referenced attribute must
		// already exist.
		if(log.isDebugEnabled()) {
			log.debug("Processing Option import for optionCode = " + optionMap.get("optionCode") + " and attributeCode = " + optionMap.get("attributeCode"));
		}
		if (optionMap.get("optionCode") == null || optionMap.get("optionCode").equals("") || optionMap.get("attributeCode") == null || optionMap.get("attributeCode").equals("")) {
			return BasicImportProcessor.FAIL;
		}
		
		if (null == this.optionDAO)
			this.optionDAO = getDaoFactory().createDAO(OptionDAO.class);
		if (null == this.attributeDAO)
			this.attributeDAO = getDaoFactory().createDAO(AttributeDAO.class);

		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		
		Attribute attribute = (Attribute)bof.createObject(Attribute.class);
		attribute.setAttributeCode((String)optionMap.get("attributeCode"));
		// A missing attribute makes the whole row FAIL with a message, unlike the product handler,
		// where a missing reference only warns.
		attributeDAO.loadObject(attribute);
		attribute = attributeDAO.getAttribute();
		if (null != attribute) {
			Option bean = (Option)bof.createObject(Option.class);
			BeanUtils.copyProperties(bean, optionMap);
			// The resolved attribute ID and object are set after the row is copied, so they
			// override any matching values from the row on the bean.
			bean.setAttributeID(attribute.getAttributeID());
			bean.setAttribute(attribute);
			int result = processImport(optionDAO, optionMap, bean, commit);
			if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
				String resultMessage = "Skipped message: The record with code '" + optionMap.get("optionCode") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
				this.resultMessages.add(resultMessage);
			} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true ) {
				String resultMessage = "Skipped message: The record with code '" + optionMap.get("optionCode") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
				this.resultMessages.add(resultMessage);
			}
			return result;
		} else {
			String resultMessage = "Failure message: While processing option '" + optionMap.get("optionCode") + "', the importer could not find the referenced attribute '" + optionMap.get("attributeCode");
			this.resultMessages.add(resultMessage);
			return BasicImportProcessor.FAIL;
		}
	}
	
	/**
	 * Attributes have no references to resolve. The row needs a non-empty attributeCode, is copied
	 * onto a new bean and is handed straight to the generic import.
	 */
	public int processAttributeImport(Map attributeMap, boolean commit) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("Processing Attribute import for Code = " + attributeMap.get("attributeCode"));
		}
		if (attributeMap.get("attributeCode") == null || attributeMap.get("attributeCode").equals("")) {
			return BasicImportProcessor.FAIL;
		}
		
		if (null == this.attributeDAO)
			this.attributeDAO = getDaoFactory().createDAO(AttributeDAO.class);
		
		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		Attribute bean = (Attribute)bof.createObject(Attribute.class);
		BeanUtils.copyProperties(bean, attributeMap);
		int result = processImport(attributeDAO, attributeMap, bean, commit);
		if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
			String resultMessage = "Skipped message: The record with code '" + attributeMap.get("attributeCode") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true) {
			String resultMessage = "Skipped message: The record with code '" + attributeMap.get("attributeCode") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
			this.resultMessages.add(resultMessage);
		}
		return result;
	}
	
	// Resolves the product relationship before the generic import
	public int processSKUImport(Map skuMap, boolean commit) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("Processing SKU import for SKU Number = " + skuMap.get("skuNumber"));
		}
		// Only skuNumber is required. productCode is optional here, but without a resolved product
		// a new SKU is never inserted.
		if (skuMap.get("skuNumber") == null || skuMap.get("skuNumber").equals("")) {
			return BasicImportProcessor.FAIL;
		}
		
		// strip a trailing .00 from the inventory level
		if (skuMap.get("inventoryLevel") != null) {
			// Example: 12.00 becomes 12, while 12.50 and 12 are left as they are. The value must
			// be a String at this point.
			String inventoryLevel = (String)skuMap.get("inventoryLevel");
			if (inventoryLevel.endsWith(".00")) {
				inventoryLevel = inventoryLevel.substring(0,inventoryLevel.length()-3);
				skuMap.put("inventoryLevel",inventoryLevel);
			}
		}
		
		if (null == this.skuDAO)
			this.skuDAO = getDaoFactory().createDAO(SKUDAO.class);
		
		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		SKU bean = (SKU)bof.createObject(SKU.class);
		BeanUtils.copyProperties(bean, skuMap);

		String productCode = (String)skuMap.get("productCode");
		if (productCode != null && productCode.length() > 0) {
			if (null == this.productDAO)
				this.productDAO = getDaoFactory().createDAO(ProductDAO.class);
			
			Product product = (Product)bof.createObject(Product.class);
			product.setCode(productCode);
			productDAO.loadObject(product);
			product = productDAO.getProduct();
			if (product != null) {
				bean.setProduct(product);
				bean.setProductID(new Integer(product.getProductID()));
				skuMap.put("product", product);
				skuMap.put("productID", new Integer(product.getProductID()));
			} else {
				// The row continues. The generic import will SKIP a new SKU without a product but
				// can still update an existing one.
				String resultMessage = "Warning message: While processing sku '" + skuMap.get("skuNumber") + "', the importer could not find the referenced product '" + productCode + "'. The importer will NOT insert this record. If the import behavior allows for updates and a matching record is found, the importer will attempt to update the other fields, but not the product.";
				this.resultMessages.add(resultMessage);
			}
		}
		
		int result = processImport(skuDAO, skuMap, bean, commit);
		
		// Messages are chosen in order. Under update-only, SKIP means no match. Under insert-only,
		// a missing product is reported first, even if a match also exists; otherwise it means a
		// match exists. Any remaining SKIP without a product is the missing-parent case, under
		// insert-and-update or with both flags off.
		if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
			String resultMessage = "Skipped message: The record with SKU number '" + skuMap.get("skuNumber") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true && bean.getProduct() == null) {
			String resultMessage = "Skipped message: The record with SKU number '" + skuMap.get("skuNumber") + "' was skipped because no parent product couldnot be found. (Attribute-only SKUs may not be inserted through the importer.)";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true ) {
			String resultMessage = "Skipped message: The record with SKU number '" + skuMap.get("skuNumber") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && bean.getProduct() == null ) {
			String resultMessage = "Skipped message: The record with SKU number '" + skuMap.get("skuNumber") + "' was skipped because no parent product could not be found. (Attribute-only SKUs may not be inserted through the importer.)";
			this.resultMessages.add(resultMessage);
		}
		return result;
	}
	
	// Resolves the parent category relationship before the generic import
	public int processCategoryImport(Map categoryMap, boolean commit) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("Processing Category import for Code = " + categoryMap.get("code"));
		}
		// A category row needs a non-empty code; parentCategoryCode is an optional reference to
		// another category.
		if (categoryMap.get("code") == null || categoryMap.get("code").equals("")) {
			return BasicImportProcessor.FAIL;
		}
		if (null == this.categoryDAO)
			this.categoryDAO = getDaoFactory().createDAO(CategoryDAO.class);
		
		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		Category bean = (Category)bof.createObject(Category.class);
		BeanUtils.copyProperties(bean, categoryMap);
		
		//Handle setting the parent category
		String parentCategoryCode = (String)categoryMap.get("parentCategoryCode");
		if(log.isDebugEnabled()) {
			log.debug("Looking up parent category: " + parentCategoryCode);
		}
		if (parentCategoryCode != null && parentCategoryCode.length() > 0) {
			
			// A parent code equal to the row's own code is refused with a warning, so a category
			// never points at itself. The rest of the row is still imported.
			if (bean.getCode().equals(parentCategoryCode)) {
				String resultMessage = "Warning message: A category may not be a parent of itself. '" + categoryMap.get("code") + "', identifies itself as its own parent. The other fields will be updated/inserted but not the parent category.";
				this.resultMessages.add(resultMessage);
			} else {
				Category category= (Category)bof.createObject(Category.class);
				category.setCode(parentCategoryCode);
				// A fresh CategoryDAO is created for each parent lookup, leaving the cached
				// categoryDAO untouched for the generic import below.
				CategoryDAO newDAO = getDaoFactory().createDAO(CategoryDAO.class);
				newDAO.loadObject(category);
				category = newDAO.getCategory();
				if (category != null) {
					if(log.isDebugEnabled()) {
						log.debug("Found parent category: " + category.getCode());
					}
					bean.setParent(category);
					bean.setParentCategory(new Integer(category.getCategoryID()));
					categoryMap.put("parent", category);
					categoryMap.put("parentCategory", new Integer(category.getCategoryID()));
				} else {
					String resultMessage = "Warning message: While processing category '" + categoryMap.get("code") + "', the importer could not find the referenced parent category '" + parentCategoryCode + "'. The other fields will be updated/inserted but not the parent category.";
					this.resultMessages.add(resultMessage);
				}
			}
		}
		
		
		int result = processImport(categoryDAO, categoryMap, bean, commit);

		if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
			String resultMessage = "Skipped message: The record with code '" + categoryMap.get("code") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true ) {
			String resultMessage = "Skipped message: The record with code '" + categoryMap.get("code") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
			this.resultMessages.add(resultMessage);
		}
		return result;
	}
	// Resolves the product relationship before the generic import
	public int processProductSettingImport(Map productSettingMap, boolean commit) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("Processing product setting import for Code = " + productSettingMap.get("code"));
		}
		if(log.isDebugEnabled()) {
			log.debug("productSettingMap" + productSettingMap);
		}
		
		// A product setting needs both its own code and productCode. If the product is not found,
		// the row FAILs with a message and nothing is written.
		if (productSettingMap.get("code") == null || productSettingMap.get("code").equals("") || productSettingMap.get("productCode") == null || productSettingMap.get("productCode").equals("")) {
			return BasicImportProcessor.FAIL;
		}

		if (null == this.productDAO)
			this.productDAO = getDaoFactory().createDAO(ProductDAO.class);
		
		// Handle setting the product relationship
		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		Product product = (Product)bof.createObject(Product.class);
		product.setCode((String)productSettingMap.get("productCode"));
		productDAO.loadObject(product);
		product = productDAO.getProduct();
		if (null != product) {
			if (null == this.productSettingDAO)
				this.productSettingDAO = getDaoFactory().createDAO(ProductSettingDAO.class);

			ProductSetting bean = (ProductSetting)bof.createObject(ProductSetting.class);
			BeanUtils.copyProperties(bean, productSettingMap);
			// The product ID and object are set after the row is copied, so they override any such
			// values from the row on the bean.
			bean.setProductID(product.getProductID());
			bean.setProduct(product);
			int result = processImport(productSettingDAO, productSettingMap, bean, commit);
			if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
				String resultMessage = "Skipped message: The record with code '" + productSettingMap.get("code") + " and product code '" + productSettingMap.get("productCode") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
				this.resultMessages.add(resultMessage);
			} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true ) {
				String resultMessage = "Skipped message: The record with code '" + productSettingMap.get("code") + " and product code '" + productSettingMap.get("productCode") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
				this.resultMessages.add(resultMessage);
			}
			return result;
		} else {
			String resultMessage = "Failure message: While processing product setting '" + productSettingMap.get("code") + "', the importer could not find the referenced product '" + productSettingMap.get("productCode") + "'";
			this.resultMessages.add(resultMessage);
			return BasicImportProcessor.FAIL;
		}
	}

	/**
	 * Tax rates have no required field. stateCode and countryCode are optional references, each
	 * resolved on its own and then checked against each other before the generic import.
	 */
	public int processBasicTaxRateImport(Map basicTaxRateMap, boolean commit) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("Processing BasicTaxRate import.");
		}
		if (null == this.basicTaxRateDAO)
			this.basicTaxRateDAO = getDaoFactory().createDAO(BasicTaxRateDAO.class);
		
		BusinessObjectFactory bof = this.getBusinessObjectFactory();
		BasicTaxRate bean = (BasicTaxRate)bof.createObject(BasicTaxRate.class);
		BeanUtils.copyProperties(bean, basicTaxRateMap);
		
		//Handle setting the state
		String stateCode = (String)basicTaxRateMap.get("stateCode");
		
		State state = null;
		// A blank stateCode leaves state null, which the consistency check below treats as no
		// state.
		if (stateCode != null && stateCode.length() > 0) {
			
			if (null == this.stateDAO)
				this.stateDAO = getDaoFactory().createDAO(StateDAO.class);
			
			state= (State)bof.createObject(State.class);
			state.setCode(stateCode);

			// As with the other DAOs, loadObject stores the match and getState reads it back; the
			// result is checked for null below.
			stateDAO.loadObject(state);
			
			
			state = stateDAO.getState();
			if (state != null) {
				bean.setState(state);
				bean.setStateID(new Integer(state.getStateID()));
				basicTaxRateMap.put("state", state);
				basicTaxRateMap.put("stateID", new Integer(state.getStateID()));
			} else {
				String resultMessage = "Warning message: While processing a BasicTaxRate, the importer could not find the referenced state '" + stateCode + "'. The importer will NOT insert this record. If the import behavior allows for updates and a matching record is found, the importer will attempt to update the other fields, but not the state.";
				this.resultMessages.add(resultMessage);
			}
		}
		
		
		
		// Handle setting the country relationship
		String countryCode = (String)basicTaxRateMap.get("countryCode");
		Country country = null;
		// A blank countryCode leaves country null, so a resolved state alone then supplies the
		// country.
		if (countryCode != null && countryCode.length() > 0) {
			if (null == this.countryDAO)
				this.countryDAO = getDaoFactory().createDAO(CountryDAO.class);
			
			country = (Country)bof.createObject(Country.class);
			country.setCode(countryCode);
			countryDAO.loadObject(country);
			
			country = countryDAO.getCountry();
			if (country != null) {
				bean.setCountry(country);
				bean.setCountryID(new Integer(country.getCountryID()));
				basicTaxRateMap.put("country", country);
				basicTaxRateMap.put("countryID", new Integer(country.getCountryID()));
			} else {
				String resultMessage = "Warning message: While processing a BasicTaxRate, the importer could not find the referenced country '" + countryCode + "'. The importer will NOT insert this record. If the import behavior allows for updates and a matching record is found, the importer will attempt to update the other fields, but not the country.";
				this.resultMessages.add(resultMessage);
			}
		}

		//the code must either match or one of them can be null.  If they're not null and not matching then skip the record
		//otherwise set the country on the bean to be the parent of the state
		if (state != null && country != null && state.getCountryID() != country.getCountryID()) {
			// Example: a state whose country ID is 5, with a countryCode resolving to ID 7,
			// returns SKIP here before any DAO write, and the batch counts the row as skipped.
			String resultMessage = "Skipped message: The record with basicTaxRateID '" + basicTaxRateMap.get("basicTaxRateID") + "' was skipped because the submitted stateCode and countryCode do not match";
			this.resultMessages.add(resultMessage);
			return BasicImportProcessor.SKIP;
		} else if (state != null && country == null) {
			bean.setCountry(state.getCountry());
			bean.setCountryID(new Integer(state.getCountryID()));
			basicTaxRateMap.put("country", state.getCountry());
			basicTaxRateMap.put("countryID", new Integer(state.getCountryID()));
		}
		
		
		// Rows with neither reference resolved, or with both resolved and agreeing, reach the
		// generic import with whatever the lookups set.
		int result = processImport(basicTaxRateDAO, basicTaxRateMap, bean, commit);
		
		if (result == BasicImportProcessor.SKIP && insertBehavior == false && updateBehavior == true) {
			String resultMessage = "Skipped message: The record with basicTaxRateID '" + basicTaxRateMap.get("basicTaxRateID") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
			this.resultMessages.add(resultMessage);
		} else if (result == BasicImportProcessor.SKIP && updateBehavior == false && insertBehavior == true) {
			String resultMessage = "Skipped message: The record with basicTaxRateID '" + basicTaxRateMap.get("basicTaxRateID") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
			this.resultMessages.add(resultMessage);
		}
		return result;
	}
}
