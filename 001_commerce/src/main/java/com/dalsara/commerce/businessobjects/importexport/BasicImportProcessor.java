/*
 * Imports rows, each given as a map of property names to values, into product catalog tables. The
 * batch entry point reads a flush limit from settings and the import behavior from the parameters.
 * It then hands each map to a dispatcher that picks a per-table method by table name. Each
 * per-table method checks the row's key fields, builds a business object from the map, and
 * resolves referenced records by code through their DAOs. It passes the map and the object to the
 * generic method, which inserts a new record or copies the map onto an existing one. The
 * insertBehavior and updateBehavior flags and the resultMessages list are instance state shared by
 * all these methods: the flags start true and keep whatever values the last batch set, and the
 * batch tallies returned codes, flushes and clears the session periodically, commits once and
 * returns counts plus messages.
 */
package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.product.AttributeDAO;
import com.dalsara.commerce.daos.product.CategoryDAO;
import com.dalsara.commerce.daos.product.ManufacturerDAO;
import com.dalsara.commerce.daos.product.OptionDAO;
import com.dalsara.commerce.daos.product.ProductDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.ProductSettingDAO;
import com.dalsara.commerce.daos.product.SKUDAO;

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

/**
 * A basic implementation of an import processor.
 */
public class BasicImportProcessor extends BasicImportExportProcessor
       implements ImportProcessor {
	
    /**
     * Shared by all instances. Each debug and info call below is guarded by a level check, so
     * their message strings are only built when that level is on.
     */
    static Log log = LogFactory.getLog(BasicImportProcessor.class);

    /** Messages collected during the import */
    protected Collection resultMessages = new ArrayList();
    
    /** Insert behavior (insertOnly or insertAndUpdate) */
    protected boolean insertBehavior = true;

    /** Update behavior (updateOnly or insertAndUpdate) */
    protected boolean updateBehavior = true;
    
    /* Record processing result codes */
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int SKIP   = 3;
    /**
     * FAIL is the only negative code, returned when a row's key fields are rejected or an error is
     * caught. The batch switch counts each of the four codes in its own total, and any other value
     * would be counted in none.
     */
    public static final int FAIL = -1;
    
    /**
     * Created on first use by updateExtraCategories and then reused for every later product row
     * handled by this instance.
     */
    protected ProductGatewayDAO productGatewayDAO = null;

    /**
     * Processes the list of business objects to be imported.
     */
    @Override
    public Map processImport(String tableName, Collection businessObjects, Map parameters) throws Exception {
        
        // result map holding the insert, update, skip and fail counts
        Map resultParams = new HashMap();

        // get the max records limit before the hibernate session is flushed/cleared
        int maxRecordsProcessed = 100;
        try {
            // Any exception here, such as a missing or non-numeric setting value, is logged and
            // leaves the default of 100 in force.
            maxRecordsProcessed = Integer.parseInt(getSettings().getValue("maxRecordsProcessed"));
        } catch (Exception e) {
            log.warn("Error setting maxRecordsProcessed, defaulting to 100: ", e);
        }
        
        // set the insert and update behavior
        insertBehavior = (parameters == null || parameters.get( "importBehavior") == null ||
                            parameters.get( "importBehavior").equals( "insertOnly") ||
                            parameters.get( "importBehavior").equals( "insertAndUpdate") );
        // Worked cases: no parameters or no importBehavior key sets both flags true. "insertOnly"
        // sets only insert, and "updateOnly" sets only update. "insertAndUpdate" sets both, while
        // any other value leaves both false, so every row that reaches processImport(dao, ...)
        // returns SKIP.
        updateBehavior = (parameters == null || parameters.get( "importBehavior") == null ||
                            parameters.get( "importBehavior").equals( "updateOnly") ||
                            parameters.get( "importBehavior").equals( "insertAndUpdate") );
        
        // Running totals per result code, also read by the flush check inside the loop.
        int totalInserts = 0;
        int totalFails   = 0;
        int totalUpdates = 0;
        int totalSkipped = 0;
        // Batch the DB calls and commit once at the end.
        boolean commitEachQuery = false;
        
        // A null collection skips both the loop and the commit, yet still returns a map with all
        // four counts at zero.
        if (null != businessObjects) {
            for (Iterator iterator = businessObjects.iterator(); iterator.hasNext(); ) {
                // Each element must be a Map; any other element type throws ClassCastException out
                // of this method before the final commit is reached.
                Map boMap = (Map)iterator.next();
                
                // commitEachQuery is false, so every per-row call is asked not to commit. An
                // exception thrown by the dispatcher, such as for an unsupported table name, is
                // not caught here and ends the batch without the final commit.
                int resultCode = processImport(tableName, boMap, commitEachQuery);
                
                switch (resultCode) {
                    case FAIL:
                        totalFails++;
                        break;
                    case INSERT:
                        totalInserts++;
                        break;
                    case UPDATE:
                        totalUpdates++;
                        break;
                    case SKIP:
                        totalSkipped++;
                        break;
                }

                // flush the Hibernate session if we've processed any multiple of the INSERT
                // or UPDATE limits from the settings
                if (totalInserts % maxRecordsProcessed == 0 || totalUpdates % maxRecordsProcessed == 0) {
                    // Flushing first writes pending changes, since clearing detaches every object
                    // the session holds. The factory cache is evicted as well, so objects built
                    // for earlier rows are not kept by the session or cache.
                    getDaoFactory().getSession().flush();
                    getDaoFactory().getSession().clear();
                    getDaoFactory().evictCache();
                }
            }
            
            // commitEachQuery is fixed at false above, so this single commit always runs after the
            // loop whenever the collection was non-null.
            if (!commitEachQuery) {
                // commit all processed records at once, if allowed
                getDaoFactory().commitTransaction();
            }
        }
        
        resultParams.put("insertRecordsCount", new Integer(totalInserts));
        resultParams.put("updateRecordsCount", new Integer(totalUpdates));
        resultParams.put("skippedRecordsCount", new Integer(totalSkipped));
        resultParams.put("failRecordsCount", new Integer(totalFails));
        // The map receives the same list instance this processor keeps. Nothing here clears it, so
        // it carries every message added on this instance, including those from earlier calls.
        resultParams.put("resultMessages", resultMessages);
        
        if (log.isInfoEnabled()) {
            log.info("Import results: " + resultParams);
        }

        return resultParams;
    }

    /**
     * Processes a single map to be imported, dispatching on the table name.
     * Throws an exception for an unsupported table.
     */
    public int processImport(String tableName, Map boMap, boolean commit) throws Exception {
        // A null table name runs no branch and returns this FAIL, while an unknown non-null name
        // throws instead of returning a code.
        int returnCode = FAIL;
        
        if (null != tableName) {
            // Names match ignoring case, so "SSCProduct" and "sscproduct" both reach the product
            // method.
            if (tableName.equalsIgnoreCase("sscproduct")) {
                returnCode = processProductImport(boMap, commit);
            } else if (tableName.equalsIgnoreCase("ssccategory")) {
                returnCode = processCategoryImport(boMap, commit);
            } else if (tableName.equalsIgnoreCase("sscattribute")) {
                returnCode = processAttributeImport(boMap, commit);
            } else if (tableName.equalsIgnoreCase("sscoption")) {
                returnCode = processOptionImport(boMap, commit);
            } else if (tableName.equalsIgnoreCase("sscsku")) {
                returnCode = processSKUImport(boMap, commit);
            } else if (tableName.equalsIgnoreCase("sscproductsetting")) {
                returnCode = processProductSettingImport(boMap, commit);
            } else {
                // The batch method does not catch this. All rows of a batch share one table name,
                // so an unsupported name aborts the batch at its first row.
                throw new Exception("This table transformation not supported, Tablename : " + tableName);   
            }
        }

        return returnCode;
    }

    /**
     * Processes a single map to be imported with any DAO. Inserts the bean if
     * no matching record exists, or copies the map onto the existing record
     * and updates it, depending on the import behavior. Any exception is
     * logged and recorded as a failure message.
     */
    public int processImport(DAOInterface dao, Map objectMap, Object bean, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing import.");
        }
        
        try {
            // try to load the existing object
            Object loadedObj = dao.loadObject(bean);
            
            // loadObject returns null when no stored record matches the bean, which marks the row
            // as new.
            boolean isInsert = null == loadedObj;

            // Four outcomes: a new row with inserts allowed is inserted, and an existing row with
            // updates allowed is updated. A new row in update-only mode and an existing row in
            // insert-only mode both return SKIP, which is what the per-table skip messages test
            // for.
            if (insertBehavior && isInsert) {
                // create a new object
            	// SKUs without a product (attribute-only SKUs) are not inserted
            	if( bean instanceof com.dalsara.commerce.businessobjects.product.SKU && 
                    BeanUtils.getProperty( bean, "product") == null)
                    return SKIP;
                
                // BeanUtils.getProperty returns null when the SKU's product is unset, as happens
                // when processSKUImport could not resolve the product code. Such SKUs returned
                // SKIP just above instead of reaching this insert.
                dao.insertObject(bean, commit);
                return INSERT;
            } else if (updateBehavior && !isInsert) {
                // copy onto the existing
                BeanUtils.copyProperties(loadedObj, objectMap);
                // On update the map, not the bean, is copied onto the loaded record, so resolved
                // references must be in the map to reach it. That is why the per-table methods put
                // resolved objects and IDs in both places. Only properties named by map keys are
                // copied, so fields the row omits keep their stored values.
                dao.updateObject(loadedObj, commit);

                return UPDATE;
            } else {
                return SKIP;
            }
        } catch (Exception ex) {
            // Any exception in the lookup, insert or update becomes FAIL for this row only, so the
            // batch continues. The queued message carries the exception text but not the row's
            // key.
            log.error(ex.toString(), ex);
            resultMessages.add("Failure message: " + ex.toString());
            return FAIL;
        }
    }

    /**
     * Processes a single map to be imported with the product DAO. Returns the
     * result code of the import.
     */
    public int processProductImport(Map productMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing product import for Code = " + productMap.get("code"));
        }

        if (log.isDebugEnabled()) {
        	log.debug("productMap" + productMap);
        }
        // A row whose code is absent or empty fails at once, with no message and no DAO call.
        if (productMap.get("code") == null || productMap.get("code").equals("")) {
            return FAIL;
        }

        // Treat an empty seoCode as null.
        if (productMap.get("seoCode") != null && productMap.get("seoCode").equals("")) {
             // This must happen before the map is copied onto the new bean below and later onto
             // any existing record, so an empty cell stores null rather than an empty string.
             productMap.put("seoCode", null);
        }
        
        BusinessObjectFactory bof = getBusinessObjectFactory();
        // DAOs are created on first use and kept in fields, so later rows reuse the same
        // instances.
        if (null == productDAO) productDAO = (ProductDAO)getDaoFactory().createDAO(ProductDAO.class);
        
        Product bean = (Product)bof.createObject(Product.class);
        // copyProperties sets each bean property whose name matches a map key, converting the
        // values to the property types.
        BeanUtils.copyProperties(bean, productMap);

        String primaryCategoryCode = (String)productMap.get("primaryCategoryCode");
        if (primaryCategoryCode != null && primaryCategoryCode.length() > 0) {
            if (null == categoryDAO) {
        	    categoryDAO = (CategoryDAO)getDaoFactory().createDAO(CategoryDAO.class);
            }

            // Configure the category we want to find by filling the code
            Category category = (Category)bof.createObject(Category.class);
            category.setCode(primaryCategoryCode);
            categoryDAO.loadObject(category);
            // loadObject fills the DAO's current category, which getCategory returns, or null when
            // no category has that code. The result is read from the DAO, not from the object
            // passed in.
            category = categoryDAO.getCategory();
            if (category != null) {
                // The category goes on the bean for the insert path and into the map for the
                // update path, since processImport copies only the map onto an existing record.
                bean.setPrimaryCategory(category);
                bean.setPrimaryCategoryID( new Integer(category.getCategoryID()));
                productMap.put("primaryCategory", category);
                productMap.put("primaryCategoryID", new Integer(category.getCategoryID()));
            } else {
                // A missing primary category does not fail the row: the product is imported
                // without it and a warning is queued.
                String resultMessage = "Warning message: While processing product '"
                                + productMap.get("code") + "', the importer could" +
                                " not find the referenced primary category '"
                                + primaryCategoryCode + "'. The other fields" +
                                " will be updated/inserted but not the " +
                                "primary category.";
                resultMessages.add(resultMessage);
            }
        }

        String manufacturerCode = (String)productMap.get("manufacturerCode");
        if (manufacturerCode != null && manufacturerCode.length() > 0) {
            if (null == manufacturerDAO) {
        	    manufacturerDAO = (ManufacturerDAO)getDaoFactory().createDAO(ManufacturerDAO.class);
            }
            // Configure the manufacturer we want to find by filling the code
            Manufacturer manufacturer = (Manufacturer)bof.createObject(Manufacturer.class);
            manufacturer.setCode(manufacturerCode);
            manufacturerDAO.loadObject(manufacturer);
            // Resolved the same way as the primary category. If found, it is set on both bean and
            // map; if missing, the row continues with a warning.
            manufacturer = manufacturerDAO.getManufacturer();
            if (manufacturer != null) {
                bean.setManufacturer(manufacturer);
                bean.setManufacturerID( new Integer(manufacturer.getManufacturerID()));
                productMap.put("manufacturer", manufacturer);
                productMap.put("manufacturerID", new Integer(manufacturer.getManufacturerID()));
            } else {
                String resultMessage = "Warning message: While processing product '"
                    + productMap.get("code") + "', the importer could" +
                    " not find the referenced manufacturer '"+
                    manufacturerCode + "'. The other fields will be updated/" +
                    "inserted but not the manufacturer.";
                resultMessages.add(resultMessage);
            }
        }
        
        // The parameters are the dao, the map, the bean, and the commit flag.
        int result = processImport(productDAO, productMap, bean, commit);
        // These two SKIP cases mirror processImport's branches: in update-only mode a SKIP means
        // no record matched, and in insert-only mode it means one did. With both flags false,
        // neither message is added.
        if( result == SKIP && !insertBehavior && updateBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + productMap.get("code") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + productMap.get("code") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
            resultMessages.add(resultMessage);
        }

        // Up to five extra columns, category1 to category5, are read. The set drops duplicate
        // codes, so category1=A and category3=A add A only once.
        Set<String> categories = new HashSet<String>();
        boolean hasExtraCatHeaders = false;
        // Process extra categories
        for(int i=0; i< 5; i++){
            if(productMap.containsKey("category"+(i+1))){
                // A column that is present counts even when blank. A row with only blank category
                // columns still triggers the update, and since the update removes all associations
                // first, the product is left with none.
                hasExtraCatHeaders = true;
                String categoryCode = (String)productMap.get("category"+(i+1));
                if(StringUtils.isNotBlank(categoryCode)){
                    categories.add(categoryCode);
                }
            }
        }
        
        // This runs whatever the import result was, including FAIL or SKIP, and addresses the
        // product by its code rather than by the imported object.
        if(hasExtraCatHeaders){
            try {
                int added = updateExtraCategories((String)productMap.get("code"), categories);
                if(log.isInfoEnabled()){
                    log.info("Added associations for productCode: " + productMap.get("code") + " Qty: " + added);
                }
            } catch (Exception ex) {
                // A failure here is reported as a message and logged, but the returned result code
                // stays unchanged.
                String message = "Exception when trying to update category associations for product: " + productMap.get("code") + " ex: " + ex.getMessage();
                resultMessages.add(message);
                if(log.isErrorEnabled()){
                    log.error(message, ex);
                }
            }
            
        }
        return result;
    }
    
    /**
     * Replaces the product's category associations with the given category
     * codes and returns the number of associations added.
     */
    protected int updateExtraCategories(String productCode, Set<String> categoryCodes) throws Exception {
        // Replaces rather than merges: all of the product's associations are removed first, then
        // each given code is added.
        int added = 0;
        // A blank product code changes nothing and returns 0.
        if(StringUtils.isNotBlank(productCode)){
            if(productGatewayDAO == null){
                productGatewayDAO = (ProductGatewayDAO)getDaoFactory().createDAO(ProductGatewayDAO.class);
            }   

            try {
                if(log.isInfoEnabled()){
                    log.info("Removing category associations for product: " + productCode);
                }
                int deleted = productGatewayDAO.removeCategoryAssociations(productCode);
                if(log.isInfoEnabled()){
                    log.info("Result: " + deleted);
                }
            } catch (Exception ex) {
                if(log.isInfoEnabled()){
                    log.info("Error removing category associations.", ex);
                }
                // If removal fails, no codes are added and 0 is returned.
                return 0;
            }
            
            if(categoryCodes != null && categoryCodes.size() > 0){
                for(String categoryCode : categoryCodes){
                    if(StringUtils.isNotBlank(categoryCode)){
                        try {
                            if(log.isInfoEnabled()){
                                log.info("Adding category association: " + categoryCode);
                            }
                            // Each code is added independently, and a failure is logged and
                            // skipped. The DAO's returned counts are summed: if A returns 1 and B
                            // throws, the total is 1.
                            int count = productGatewayDAO.addCategoryAssociation(productCode, categoryCode);
                            if(log.isInfoEnabled()){
                                log.info("Result: " + count);
                            }
                            added += count;
                        } catch (Exception ex) {
                            if(log.isInfoEnabled()){
                                log.info("Error adding category association for code: " + categoryCode, ex);
                            }
                        }
                    }
                }
            }
        }   
        return added;
    }

    /**
     * Processes a single map to be imported with the option DAO. Returns the
     * result code of the import.
     */
    public int processOptionImport(Map optionMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing Option import for optionCode = "
                      + optionMap.get("optionCode") + " and attributeCode = "
                      + optionMap.get("attributeCode"));
        }

        // Both the option code and its attribute code are required. Either one absent or empty
        // fails the row without a message.
        if ((optionMap.get("optionCode") == null) || optionMap.get("optionCode").equals("") 
                || (optionMap.get("attributeCode") == null) || optionMap.get("attributeCode").equals("")) {
            return FAIL;
        }

        if (null == optionDAO) optionDAO = (OptionDAO)getDaoFactory().createDAO(OptionDAO.class);
        if (null == attributeDAO) attributeDAO = (AttributeDAO)getDaoFactory().createDAO(AttributeDAO.class);

        BusinessObjectFactory bof = getBusinessObjectFactory();

        // Configure the attribute we want to find by filling the attribute code
        Attribute attribute = (Attribute)bof.createObject(Attribute.class);
        attribute.setAttributeCode((String)optionMap.get("attributeCode"));
        attributeDAO.loadObject(attribute);
        // Looked up by code through the shared attributeDAO, whose current attribute getAttribute
        // returns, or null when none matches.
        attribute = attributeDAO.getAttribute();

        // Unlike a product's references, a missing attribute fails the option row outright and
        // queues a failure message.
        if (null != attribute) {
            Option bean = (Option)bof.createObject(Option.class);
            BeanUtils.copyProperties(bean, optionMap);
            // The attribute and its ID are set on the bean only, not put into the map. An update
            // therefore copies no resolved attribute onto the existing option.
            bean.setAttributeID(attribute.getAttributeID());
            bean.setAttribute(attribute);

            // The parameters are the dao, the map, the bean, and the commit flag.
            int result = processImport(optionDAO, optionMap, bean, commit);
            if( result == SKIP && !insertBehavior && updateBehavior) {
                String resultMessage = "Skipped message: The record with code '"
                        + optionMap.get("optionCode") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
                resultMessages.add(resultMessage);
            }
            else if( result == SKIP && !updateBehavior && insertBehavior) {
                String resultMessage = "Skipped message: The record with code '"
                        + optionMap.get("optionCode") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
                resultMessages.add(resultMessage);
            }
            return result;
        } else {
            String resultMessage = "Failure message: While processing option '"
                    + optionMap.get("optionCode") + "', the importer could" +
                    " not find the referenced attribute '"
                    + optionMap.get("attributeCode");
            resultMessages.add(resultMessage);
            return FAIL;
        }
    }

    /**
     * Processes a single map to be imported with the attribute DAO. Returns
     * the result code of the import.
     */
    public int processAttributeImport(Map attributeMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing Attribute import for Code = "
                      + attributeMap.get( "attributeCode"));
        }

        // Only attributeCode is required. If it is absent or empty, the row fails without a
        // message.
        if ((attributeMap.get("attributeCode") == null) || 
                attributeMap.get("attributeCode").equals("")) {
            return FAIL;
        }

        if (null == attributeDAO) attributeDAO = (AttributeDAO)getDaoFactory().createDAO(AttributeDAO.class);

        BusinessObjectFactory bof = getBusinessObjectFactory();
        Attribute bean = (Attribute)bof.createObject(Attribute.class);
        BeanUtils.copyProperties(bean, attributeMap);

        // The parameters are the dao, the map, the bean, and the commit flag.
        int result = processImport(attributeDAO, attributeMap, bean, commit);        
        // Same skip reporting as the other per-table methods, keyed by attribute code.
        if( result == SKIP && !insertBehavior && updateBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + attributeMap.get("attributeCode") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + attributeMap.get("attributeCode") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
            resultMessages.add(resultMessage);
        }
        return result;
    }

    /**
     * Processes a single map to be imported with the sku DAO. Returns the
     * result code of the import.
     */
    public int processSKUImport(Map skuMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing SKU import for SKU Number = "
                      + skuMap.get( "skuNumber"));
        }

        // The SKU number is the required key. Without it the row fails without a message.
        if (skuMap.get( "skuNumber") == null || skuMap.get( "skuNumber").equals("")) {
            return FAIL;
        }

        // remove the extra .00 if it exists at the end of inventory levels
        if(skuMap.get("inventoryLevel") != null) {
            // The value must be a String at this cast. Only a literal ".00" suffix is removed:
            // "12.00" becomes "12", while "12.50" and "12.0" stay as they are.
            String inventoryLevel = (String)skuMap.get("inventoryLevel");
            if(inventoryLevel.endsWith(".00")) {
                inventoryLevel = inventoryLevel.substring(0, inventoryLevel.length() - 3);
                skuMap.put("inventoryLevel", inventoryLevel);
            }
        }
        
        if (null == skuDAO) skuDAO = (SKUDAO)getDaoFactory().createDAO(SKUDAO.class);

        BusinessObjectFactory bof = getBusinessObjectFactory();
        SKU bean = (SKU)bof.createObject(SKU.class);
        // Copied after the trim above, so the bean receives the trimmed inventory level.
        BeanUtils.copyProperties(bean, skuMap);

        String productCode = (String)skuMap.get("productCode");
        // A blank or absent product code leaves the bean's product unset, which makes
        // processImport skip the row instead of inserting it.
        if (productCode != null && productCode.length() > 0) {
            if (null == productDAO) {
        	    productDAO = (ProductDAO)getDaoFactory().createDAO(ProductDAO.class);
            }
            // Configure the product we want to find by filling the code
            Product product = (Product)bof.createObject(Product.class);
            product.setCode(productCode);
            productDAO.loadObject(product);
            product = productDAO.getProduct();
            if (product != null) {
                // Set on both bean and map, as for product references: the bean serves the insert
                // path and the map the update path.
                bean.setProduct(product);
                bean.setProductID( new Integer(product.getProductID()));
                skuMap.put("product", product);
                skuMap.put("productID", new Integer(product.getProductID()));
            } else {
                // Without a product the SKU is not inserted, but an existing matching SKU is still
                // updated when updates are allowed.
                String resultMessage = "Warning message: While processing sku '"
                         + skuMap.get("skuNumber") + "', the importer could" +
                         " not find the referenced product '"
                         + productCode + "'. The importer will NOT insert this record. " +
                         "If the import behavior allows for " +
                         "updates and a matching record is found, the importer " +
                         "will attempt to update the other fields, " +
                         "but not the product.";
                resultMessages.add(resultMessage);
            }
        }
        
        // The parameters are the dao, the map, the bean, and the commit flag.
        int result = processImport(skuDAO, skuMap, bean, commit);
        // Checked in order, first match wins: update-only with no match, then insert-only with no
        // product, then insert-only with a match. Any remaining SKIP without a product comes last,
        // reached for example in insert-and-update mode for a new SKU whose product was not found.
        if( result == SKIP && !insertBehavior && updateBehavior) {
            String resultMessage = "Skipped message: The record with SKU number '"
                    + skuMap.get("skuNumber") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior && bean.getProduct() == null) {
            String resultMessage = "Skipped message: The record with SKU number '"
                + skuMap.get("skuNumber") + "' was skipped because no parent product could" +
                    "not be found. (Attribute-only SKUs may not be inserted " +
                    "through the importer.)";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior) {
            String resultMessage = "Skipped message: The record with SKU number '"
                    + skuMap.get("skuNumber") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && bean.getProduct() == null) {
            String resultMessage = "Skipped message: The record with SKU number '"
                + skuMap.get("skuNumber") + "' was skipped because no parent product could " +
                    "not be found. (Attribute-only SKUs may not be inserted " +
                    "through the importer.)";
            resultMessages.add(resultMessage);
        }
        return result;
    }

    /**
     * Processes a single map to be imported with the category DAO. Returns
     * the result code of the import.
     */
    public int processCategoryImport(Map categoryMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing Category import for Code = "
                      + categoryMap.get("code"));
        }

        // A category code is required. Without it the row fails without a message.
        if (categoryMap.get("code") == null || categoryMap.get("code").equals("")) {
            return FAIL;
        }

        if (null == categoryDAO) categoryDAO = (CategoryDAO)getDaoFactory().createDAO(CategoryDAO.class);

        BusinessObjectFactory bof = getBusinessObjectFactory();
        Category bean = (Category)bof.createObject(Category.class);
        BeanUtils.copyProperties(bean, categoryMap);

        String parentCategoryCode = (String)categoryMap.get("parentCategoryCode");
        if( log.isDebugEnabled())
            log.debug( "Looking up parent category: " + parentCategoryCode);
        if (parentCategoryCode != null && parentCategoryCode.length() > 0) {
            // bean.getCode() was copied from the map and checked non-empty above. A category
            // naming itself as its parent keeps its other fields but gets no parent, and a warning
            // is queued.
            if( bean.getCode().equals( parentCategoryCode)) {
                String resultMessage = "Warning message: A category may not be a parent of itself. '"
                         + categoryMap.get("code") + "', identifies itself as its own parent. The other fields" +
                         " will be updated/inserted but not the parent category.";
                resultMessages.add(resultMessage);
            }
            else {
                // Configure the category we want to find by filling the code
                Category category = (Category)bof.createObject(Category.class);
                category.setCode(parentCategoryCode);
                
                // use a separate DAO for the parent lookup
                CategoryDAO newDAO = (CategoryDAO)getDaoFactory().createDAO(CategoryDAO.class);
                newDAO.loadObject(category);
                category = newDAO.getCategory();
                
                if (category != null) {
                    if( log.isDebugEnabled())
                        log.debug( "Found parent category: " + category.getCode());
                    // The parent is set on both the bean and the map, so it reaches both the
                    // insert and the update path.
                    bean.setParent(category);
                    bean.setParentCategory( new Integer(category.getCategoryID()));
                    categoryMap.put("parent", category);
                    categoryMap.put("parentCategory", new Integer(category.getCategoryID()));
                } else {
                    String resultMessage = "Warning message: While processing category '"
                             + categoryMap.get("code") + "', the importer could" +
                             " not find the referenced parent " +
                             "category '" +parentCategoryCode + "'. The other fields" +
                             " will be updated/inserted but not the " +
                             "parent category.";
                    resultMessages.add(resultMessage);
                }
            }
        }

        // The parameters are the dao, the map, the bean, and the commit flag.
        int result = processImport(categoryDAO, categoryMap, bean, commit);
        // Same skip reporting as for products, keyed by category code.
        if( result == SKIP && !insertBehavior && updateBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + categoryMap.get("code") + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + categoryMap.get("code") + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
            resultMessages.add(resultMessage);
        }
        return result;
    }

    /**
     * Processes a single map to be imported with the product setting DAO.
     * Returns the result code of the import.
     */
    public int processProductSettingImport(Map productSettingMap, boolean commit) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Processing product setting import for Code = " + productSettingMap.get("code"));
        }

        if (log.isDebugEnabled()) {
        	log.debug("productSettingMap" + productSettingMap);
        }
        // Both the setting code and the product code are required. Either one absent or empty
        // fails the row without a message.
        if ((productSettingMap.get("code") == null) || productSettingMap.get("code").equals("")) {
            return FAIL;
        }
        if ((productSettingMap.get("productCode") == null) || productSettingMap.get("productCode").equals("")) {
            return FAIL;
        }

        // get the product object
        if (null == productDAO) {
            productDAO = (ProductDAO)getDaoFactory().createDAO(ProductDAO.class);
        }
        BusinessObjectFactory bof = getBusinessObjectFactory();
        Product product = (Product)bof.createObject(Product.class);
        product.setCode((String)productSettingMap.get("productCode"));
        productDAO.loadObject(product);
        // The owning product must already exist. A setting with an unknown product fails rather
        // than being skipped, and a failure message is queued.
        product = productDAO.getProduct();

        if( null == product) {
            String resultMessage = "Failure message: While processing product setting '"
                + productSettingMap.get("code") + "', the importer could" +
                " not find the referenced product '"
                + productSettingMap.get("productCode") + "'";
           resultMessages.add(resultMessage);
           return FAIL;
        }
        
        if (null == productSettingDAO) productSettingDAO = (ProductSettingDAO)getDaoFactory().createDAO(ProductSettingDAO.class);
        
        ProductSetting bean = (ProductSetting)bof.createObject(ProductSetting.class);
        BeanUtils.copyProperties(bean, productSettingMap);

        // set the product in the bean
        bean.setProductID( product.getProductID());
        // Product and product ID go on the bean only, so an update copies just the row's own map
        // fields onto the existing setting.
        bean.setProduct( product);
        
        // The parameters are the dao, the map, the bean, and the commit flag.
        int result = processImport(productSettingDAO, productSettingMap, bean, commit);
        // Same skip reporting as the other tables, with the message naming both the setting code
        // and the product code from the row.
        if( result == SKIP && !insertBehavior && updateBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + productSettingMap.get( "code") + " and product code '" + productSettingMap.get( "productCode")
                    + "' was skipped because a matching record was not found and the Import Behavior is set to Update Only.";
            resultMessages.add(resultMessage);
        }
        else if( result == SKIP && !updateBehavior && insertBehavior) {
            String resultMessage = "Skipped message: The record with code '"
                    + productSettingMap.get( "code") + " and product code '" + productSettingMap.get( "productCode")
                    + "' was skipped because a matching record was found and the Import Behavior is set to Insert Only.";
            resultMessages.add(resultMessage);
        }
        return result;
    }
}
