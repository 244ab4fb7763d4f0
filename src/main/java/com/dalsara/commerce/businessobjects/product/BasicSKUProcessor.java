/*
 * Runs SKU business operations on top of the DAO and object factories that BaseBusinessProcessor
 * supplies: loading, adding, editing, assigning and deleting single SKUs, bulk edits, duplicate
 * validation, and building SKUs in bulk from products, option matrices and attributes. Each SKUDAO
 * is used as a stateful holder. A probe or target SKU is handed over with setSKU, one load,
 * insert, update or delete call follows, and getSKU then yields the loaded or stored object, or
 * null when a load finds nothing. Most operations report back through a Map, where a resultCode
 * such as DuplicateRecord or NotFound signals failure and its absence (or "0") means success.
 * addSKU validates before inserting, while editSKU validates only when a skuID is given and also
 * posts a ChangingSKUEvent on the event bus before applying the incoming parameters.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.events.ChangingSKUEvent;
import com.dalsara.commerce.daos.product.AttributeGatewayDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.SKUDAO;
import com.dalsara.commerce.daos.product.SKUGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicSKUProcessor extends BaseBusinessProcessor implements SKUProcessor {

    /**
     * Shared by all instances. Every operation logs at info level only when info is enabled and
     * the current user has an administrator attached, so calls without an administrator run
     * without a log line.
     */
    static Log log = LogFactory.getLog(BasicSKUProcessor.class);

    // **************************************************
    // A.  Edit operations
    // **************************************************

    public Map loadSKUsAndCount(Map parameters) throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Loading skus and count");
        }

        // The gateway DAO is created by its registered name and cast, unlike the SKUDAO lookups
        // that pass a class. The parameters map goes to it unchanged and its map is returned as
        // is.
        SKUGatewayDAO gatewayDAO = (SKUGatewayDAO) getDaoFactory().createDAO("skuGatewayDAOImplementer");
        return gatewayDAO.loadSKUsAndCount(parameters);

    }

    /**
     * Copies the parameters onto a new SKU, checks for duplicates, links the product by ID,
     * inserts the SKU, and returns the validation map with the stored SKU added under newRecord.
     */
    public Map addSKU(Map parameters) throws Exception {
        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null) {
                String skuNumber = (String) parameters.get("skuNumber");
                log.info(getUser().getAdministrator().getUserName() + ": " + "Adding sku: " + skuNumber);
            }
        }

        Map results = new HashMap();
        SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
        // BeanUtils copies each map entry whose key matches a writable SKU property, converting
        // values such as the String "12" to the property's type; keys with no matching property
        // are ignored.
        BeanUtils.copyProperties(sku, parameters);

        // 0. Validate the content object. If it fails, add resultCode.
        results = validateSKU(sku);
        // validateSKU leaves resultCode unset when it finds no duplicate, so the insert goes
        // ahead. A DuplicateRecord result is returned as is, still carrying duplicateField and
        // existingRecord, and nothing is written.
        if ((results != null) && (results.get("resultCode") != null) && (!results.get("resultCode").equals("0")))
            return results;

        // 1.  Set sku product
        if ((sku.getProductID() != null) && (sku.getProductID().intValue() != 0)) {
            // Only a stub Product carrying the ID is attached; the product itself is not loaded. A
            // null or 0 productID leaves the SKU without a product.
            Product product = getBusinessObjectFactory().createObject(Product.class);
            product.setProductID(sku.getProductID());
            sku.setProduct(product);
        }

        // 2.  Insert the sku
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);
        // The DAO holds the SKU between calls, so setSKU must come before insertSKU; afterwards
        // getSKU returns the inserted object.
        dao.setSKU(sku);
        dao.insertSKU(true);

        // 3.  Return the results (status, etc.)
        results.put("newRecord", dao.getSKU());
        return results;

    }

    public SKU loadSKUFromID(Map parameters) throws Exception {

        // ConvertUtils turns the raw skuID entry, for example the String "42", into an Integer
        // before delegating to the int overload.
        return loadSKUFromID(((Integer) ConvertUtils.convert(parameters.get("skuID"), Integer.class)).intValue());

    }

    /**
     * Builds a probe SKU holding only the ID and lets the DAO load the matching record. The return
     * value is whatever the DAO holds afterwards, and editSKU and editSKUAssignment treat null as
     * not found.
     */
    public SKU loadSKUFromID(int skuID) throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Loading sku from id");
        }

        SKU sku = (SKU) getBusinessObjectFactory().createObject(SKU.class);
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);

        sku.setSkuID(skuID);
        dao.setSKU(sku);
        dao.loadSKUFromID();
        return (SKU) dao.getSKU();

    }


    /**
     * Follows the same pattern as the ID lookup: the skuNumber entry is converted to a String and
     * handed to the String overload.
     */
    public SKU loadSKUFromNumber(Map parameters) throws Exception {
        return this.loadSKUFromNumber((String) ConvertUtils.convert(parameters.get("skuNumber"), String.class));
    }

    /**
     * The probe carries only skuNumber; the result is whatever the DAO holds after
     * loadSKUFromSKUNumber.
     */
    public SKU loadSKUFromNumber(String skuNumber) throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Loading sku from skuNumber");
        }

        SKU sku = (SKU) getBusinessObjectFactory().createObject(SKU.class);
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);

        sku.setSkuNumber(skuNumber);
        dao.setSKU(sku);
        dao.loadSKUFromSKUNumber();
        return (SKU) dao.getSKU();

    }


    /**
     * Validates when a skuID is given, then loads the existing SKU and lets event listeners see it
     * before the change. Only after that does it overwrite the SKU with the parameters and update
     * it.
     */
    public Map editSKU(Map parameters) throws Exception {
        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null) {
                String skuNumber = (String) parameters.get("skuNumber");
                log.info(getUser().getAdministrator().getUserName() + ": " + "Editing sku: " + skuNumber);
            }
        }

        Map results = new HashMap();

        // 0. Populate a sku object, and validate it for duplicates, etc.. If it fails, add resultCode.
        if (parameters.get("skuID") != null) {
            SKU sku = (SKU) getBusinessObjectFactory().createObject(SKU.class);
            BeanUtils.copyProperties(sku, parameters);
            results = validateSKU(sku);
            if ((results != null) && (results.get("resultCode") != null) && (!results.get("resultCode").equals("0")))
                return results;
        }

        // 1. Load the sku to edit
        SKU sku = null;
        // The ID lookup takes precedence. skuNumber is tried only when no skuID was given or the
        // ID matched nothing.
        if (parameters.get("skuID") != null) {
            sku = loadSKUFromID(parameters);
        }
        if ((sku == null) && (parameters.get("skuNumber") != null)) {
            sku = loadSKUFromNumber(parameters);
        }
        if (sku == null) {
            // Neither identifier matched a record, so the caller gets resultCode NotFound and
            // nothing is written.
            results.put("resultCode", "NotFound");
            return results;
        }

        // 2. Have the sku post a before event
        results = postChangingSKUEvent(sku, parameters);

        // 3. Copy the parameters into the sku
        BeanUtils.copyProperties(sku, parameters);

        // 4.  Set sku product
        if ((parameters.get("productID") != null) && (!parameters.get("productID").equals("")) && (!parameters.get("productID").equals("0"))) {
            // A productID string other than "" or "0" attaches a stub Product using the ID just
            // copied onto the SKU. A value of "" or "0" detaches the product, and with no
            // productID entry the loaded product is kept.
            Product product = getBusinessObjectFactory().createObject(Product.class);
            product.setProductID(sku.getProductID());
            sku.setProduct(product);
        } else if ((parameters.get("productID") != null) && ((parameters.get("productID").equals("")) || (parameters.get("productID").equals("0")))) {
            sku.setProduct(null);
        }

        // 5. Update the object
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);
        dao.setSKU(sku);
        // updateSKU writes the loaded and modified SKU; the returned results come from the event,
        // not from the update.
        dao.updateSKU(true);

        return results;
    }

    /**
     * Wraps this processor, the SKU, the raw parameters and a fresh results map in a
     * ChangingSKUEvent and posts it on the event bus. It then returns the map the event holds
     * afterwards, so subscribers can fill or replace it.
     */
    public Map postChangingSKUEvent(SKU sku, Map parameters) throws Exception {
        Map results = new HashMap();
        ChangingSKUEvent event = (ChangingSKUEvent) getBusinessObjectFactory().createObject(ChangingSKUEvent.class);
        event.setBusinessProcessor(this);
        event.setSKU(sku);
        event.setIncomingParameters(parameters);
        event.setResults(results);
        getEventBus().post(event);
        results = event.getResults();
        return results;
    }

    /**
     * Bulk edit or delete is left wholly to the gateway DAO, which also receives the business
     * object factory; its map is returned unchanged.
     */
    public Map editDeleteSKUs(Map parameters) throws Exception {
        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Editing/deleting multiple skus");
        }

        SKUGatewayDAO dao = getDaoFactory().createDAO(SKUGatewayDAO.class);
        Map results = dao.editDeleteSKUs(parameters, getBusinessObjectFactory());
        return results;
    }

    /**
     * No record is loaded or validated first. The DAO works from a SKU built solely from the
     * copied parameters.
     */
    public void deleteSKU(Map parameters) throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null) {
                String skuNumber = (String) parameters.get("skuNumber");
                log.info(getUser().getAdministrator().getUserName() + ": " + "Deleting sku: " + skuNumber);
            }
        }

        SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
        BeanUtils.copyProperties(sku, parameters);

        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);
        dao.setSKU(sku);
        dao.deleteSKU(true);

    }


    // **************************************************************
    // B.  SKU validations
    // **************************************************************

    public Map validateSKU(SKU sku) throws Exception {
        // Runs up to two duplicate checks and returns an empty map when neither hits; a hit sets
        // resultCode DuplicateRecord, duplicateField and existingRecord. If both hit, the second
        // check overwrites the entries, so duplicateField ends as productID.
        Map results = new HashMap();

        // 1.  Try loading a duplicate object
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);
        dao.setSKU(sku);
        // Looks for any stored SKU with the candidate's skuNumber.
        dao.loadSKUFromSKUNumber();
        // Evicting the found copy from the session detaches it. That way it is not tracked
        // alongside the candidate, which shares its identity when a record is re-saved, and later
        // changes to it are not flushed.
        if (dao.getSKU() != null)
            dao.getDaoFactory().getSession().evict(dao.getSKU());

        // 2.  If found something, set the resultCode and duplicateField
        boolean insertingButExists = ((sku.getSkuID() == 0) && (dao.getSKU() != null) && (dao.getSKU().getSkuID() > 0));
        boolean updatingButExists = ((sku.getSkuID() > 0) && (dao.getSKU() != null) && (sku.getSkuID() != dao.getSKU().getSkuID()));
        if (insertingButExists || updatingButExists) {
            results.put("resultCode", "DuplicateRecord");
            results.put("duplicateField", "skuNumber");
            results.put("existingRecord", dao.getSKU());
        }

        // 3.  If not empty product attributes and all attribute/options are blank, make sure product/attribute/null/null doesn't already exist
        if ((sku.getProductID() != null) && (sku.getProductID().intValue() > 0) &&
                ((sku.getAttributeID1() == null) || (sku.getAttributeID1().intValue() == 0)) &&
                ((sku.getAttributeID2() == null) || (sku.getAttributeID2().intValue() == 0)) &&
                ((sku.getAttributeID3() == null) || (sku.getAttributeID3().intValue() == 0)) &&
                ((sku.getAttributeID4() == null) || (sku.getAttributeID4().intValue() == 0)) &&
                ((sku.getAttributeID5() == null) || (sku.getAttributeID5().intValue() == 0)) &&
                ((sku.getOptionID1() == null) || (sku.getOptionID1().intValue() == 0)) &&
                ((sku.getOptionID2() == null) || (sku.getOptionID2().intValue() == 0)) &&
                ((sku.getOptionID3() == null) || (sku.getOptionID3().intValue() == 0)) &&
                ((sku.getOptionID4() == null) || (sku.getOptionID4().intValue() == 0)) &&
                ((sku.getOptionID5() == null) || (sku.getOptionID5().intValue() == 0))) {
            // Reached only for a product-level SKU, meaning productID is above 0 and all five
            // attribute and option slots are null or 0. loadProductSKU looks for a stored SKU for
            // the same product, and the same new-versus-update test decides whether it is a
            // duplicate.
            dao = getDaoFactory().createDAO(SKUDAO.class);
            dao.setSKU(sku);
            dao.loadProductSKU();
            if (dao.getSKU() != null)
                dao.getDaoFactory().getSession().evict(dao.getSKU());
            insertingButExists = ((sku.getSkuID() == 0) && (dao.getSKU() != null) && (dao.getSKU().getSkuID() > 0));
            updatingButExists = ((sku.getSkuID() > 0) && (dao.getSKU() != null) && (sku.getSkuID() != dao.getSKU().getSkuID()));

            if (insertingButExists || updatingButExists) {
                results.put("resultCode", "DuplicateRecord");
                results.put("duplicateField", "productID");
                results.put("existingRecord", dao.getSKU());
            }
        }

        return results;

    }

    // **************************************************************
    // C.  SKU construction operations
    // **************************************************************

    // Builds all skus for a product, skipping duplicates and
    //    skuNumber conflicts.
    // Returns the insert, exists and skuNumber conflict counts.
    // TODO: Don't get the product or skus at every iteration; can use matrix etc. to determine what to do
    // TODO: Iterating through the skus is kind of wasteful; this could be cleaner with some join logic perhaps
    public Map buildProductSKUs(int productID) throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Building/refreshing product skus for product ID: " + productID);
        }

        Map results = new HashMap();

        // Every product-level or matrix SKU considered lands in exactly one bucket: inserted,
        // already existing, or skipped for a skuNumber clash.
        int insertCount = 0;
        int existsCount = 0;
        Collection skuNumberConflicts = new ArrayList();

        SKUDAO skuDao = getDaoFactory().createDAO(SKUDAO.class);
        ProductProcessor productProcessor = getBusinessObjectFactory().createObject(ProductProcessor.class);

        // 1. Load the main product and compare to the product skus using productID alone
        Map parameters = new HashMap();
        parameters.put("productID", Integer.toString(productID));
        // The product is loaded by its ID, passed as a String inside a parameters map. Its code,
        // name and skus are used below.
        Product product = (Product) productProcessor.loadProductFromID(parameters);

        // The probe carries productID and the product code as skuNumber, so the same object serves
        // both the product-SKU lookup and the number-clash lookup that follows.
        SKU mainSku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
        mainSku.setProductID(new Integer(product.getProductID()));
        mainSku.setSkuNumber(product.getCode());

        skuDao.setSKU(mainSku);
        skuDao.loadProductSKU();
        // An existing product-level SKU counts as exists. Otherwise, a stored SKU already using
        // the product code as its number is recorded as a conflict and nothing is inserted.
        if (skuDao.getSKU() != null) {
            existsCount++;
        } else {
            skuDao.setSKU(mainSku);
            skuDao.loadSKUFromSKUNumber();
            if (skuDao.getSKU() != null) {
                skuNumberConflicts.add(mainSku.getSkuNumber());
            } else {
                // A fresh SKU is built for the insert, with the product, its code as number, its
                // name, and inventory tracking off.
                mainSku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
                mainSku.setProduct(product);
                mainSku.setProductID(new Integer(product.getProductID()));
                mainSku.setSkuNumber(product.getCode());
                mainSku.setSkuName(product.getName());
                mainSku.setTrackInventory(false);
                skuDao.setSKU(mainSku);
                skuDao.insertSKU();
                insertCount++;
            }
        }


        // 2. Get the matrix of attribute/options for this product

        Collection matrix = productProcessor.buildMatrix(product);


        // 3. Iterate through the matrix options to create a new sku for each option

        int index = 0;
        // Each matrix row is a Collection of Options that becomes one SKU. index counts rows from
        // 1 and is used only to suffix truncated numbers and names.
        for (Iterator i = matrix.iterator(); i.hasNext(); ) {
            Collection row = (Collection) i.next();
            index++;
            SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
            sku.setProduct(product);
            sku.setProductID(new Integer(product.getProductID()));
            StringBuffer code = new StringBuffer(product.getCode());
            StringBuffer name = new StringBuffer(product.getName());
            int count = 1;
            // Fills slots 1 to 5 in row order: the nth option sets attributeIDn and optionIDn by
            // property name, and options past the fifth are ignored. Code and name both grow by
            // "|attributeCode=optionCode", so the name also uses codes. For example, product code
            // TS with option M of SIZE and RED of COLOR yields TS|SIZE=M|COLOR=RED.
            for (Iterator j = row.iterator(); j.hasNext() && (count <= 5); count++) {
                Option o = (Option) j.next();
                String attributeProp = "attributeID" + count;
                String optionProp = "optionID" + count;
                PropertyUtils.setProperty(sku, attributeProp, new Integer(o.getAttributeID()));
                PropertyUtils.setProperty(sku, optionProp, new Integer(o.getOptionID()));
                code.append("|");
                code.append(o.getAttribute().getAttributeCode());
                code.append("=");
                code.append(o.getOptionCode());
                name.append("|");
                name.append(o.getAttribute().getAttributeCode());
                name.append("=");
                name.append(o.getOptionCode());
            }

            // 4. Check whether a sku for the attribute | options in the current row already exists.
            // The silly logic is meant to deal with nulls vs. 0s, though 0s should be scrubbed elsewhere.

            boolean skuExists = false;
            // Scans the SKUs loaded with the product. A match needs the same productID and all ten
            // slots equal under nullOrEqual, where null and 0 are different values. The first
            // match ends the scan and the row counts as exists.
            for (Iterator k = product.getSkus().iterator(); k.hasNext(); ) {
                SKU s = (SKU) k.next();
                log.debug("Checking against existing sku: " + BeanUtils.describe(s));
                log.debug("Current sku: " + BeanUtils.describe(sku));
                if (s.getProductID().equals(sku.getProductID()) &&
                        ((nullOrEqual(s.getAttributeID1(), sku.getAttributeID1())) &&
                                (nullOrEqual(s.getAttributeID2(), sku.getAttributeID2())) &&
                                (nullOrEqual(s.getAttributeID3(), sku.getAttributeID3())) &&
                                (nullOrEqual(s.getAttributeID4(), sku.getAttributeID4())) &&
                                (nullOrEqual(s.getAttributeID5(), sku.getAttributeID5())) &&
                                (nullOrEqual(s.getOptionID1(), sku.getOptionID1())) &&
                                (nullOrEqual(s.getOptionID2(), sku.getOptionID2())) &&
                                (nullOrEqual(s.getOptionID3(), sku.getOptionID3())) &&
                                (nullOrEqual(s.getOptionID4(), sku.getOptionID4())) &&
                                (nullOrEqual(s.getOptionID5(), sku.getOptionID5())))) {
                    skuExists = true;
                    log.info("SKU exists already:" + BeanUtils.describe(sku));
                    break;      // no need to loop through any more skus
                }
            }

            if (skuExists) {
                existsCount++;
                continue;
            }

            // 5. Create the new sku if its number won't conflict.
            // TODO: Could check lengths of names before-hand to make sure null won't be thrown when inserting.

            String codeString = code.toString();
            // A number over 128 characters keeps its first 127 and gets the row index appended, so
            // a 140-character code in row 3 becomes 127 characters plus "3", 128 in all.
            if (codeString.length() > 128) { // truncate long sku numbers, keeping them unique with the row index
                codeString = codeString.substring(0, 127) + index;
            }

            sku.setSkuNumber(codeString);
            skuDao.setSKU(sku);
            // A clash with any stored SKU number is recorded using the stored SKU's number, and
            // the row is not inserted.
            skuDao.loadSKUFromSKUNumber();
            if (skuDao.getSKU() != null) {
                skuNumberConflicts.add(skuDao.getSKU().getSkuNumber());
            } else {
                String nameString = name.toString();
                // A name over 250 characters keeps its first 250 and gets the row index appended,
                // so a 260-character name in row 2 becomes 251 characters.
                if (nameString.length() > 250) {
                    nameString = nameString.substring(0, 250) + index;
                }

                sku.setSkuName(nameString);
                sku.setTrackInventory(false);
                skuDao.setSKU(sku);
                skuDao.insertSKU();
                insertCount++;
            }


        }

        // insertCount and existsCount are stored as Integers, the clashing numbers as a
        // Collection, and skuConflictsCount as a String.
        results.put("insertCount", new Integer(insertCount));
        results.put("existsCount", new Integer(existsCount));
        results.put("skuNumberConflicts", skuNumberConflicts);
        results.put("skuConflictsCount", Integer.toString(skuNumberConflicts.size()));

        return results;
    } // end buildProductSKUs


    /**
     * Ensures each product has a product-level SKU. Products whose loadProductSKU lookup finds
     * nothing get one built from the product's code and name, and the rest count as exists. No
     * skuNumber lookup is made before inserting here.
     */
    public Map buildAllProductSKUs() throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Building/refreshing all product skus.");
        }

        Map results = new HashMap();
        int insertCount = 0;
        int existsCount = 0;

        SKUDAO skuDao = getDaoFactory().createDAO(SKUDAO.class);
        ProductGatewayDAO productDAO = getDaoFactory().createDAO(ProductGatewayDAO.class);

        Collection products = productDAO.loadAllProducts();
        for (Iterator i = products.iterator(); i.hasNext(); ) {
            Product p = (Product) i.next();
            SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
            sku.setProductID(new Integer(p.getProductID()));
            skuDao.setSKU(sku);
            skuDao.loadProductSKU();
            // sku now holds the DAO's lookup result; null, meaning the product has no
            // product-level SKU, selects the insert branch.
            sku = (SKU) skuDao.getSKU();
            if (sku != null) {
                existsCount++;
            } else {
                sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
                sku.setProduct(p);
                sku.setProductID(new Integer(p.getProductID()));
                sku.setSkuNumber(p.getCode());
                sku.setSkuName(p.getName());
                sku.setTrackInventory(false);
                skuDao.setSKU(sku);
                skuDao.insertSKU();
                insertCount++;
            }
        }

        results.put("insertCount", new Integer(insertCount));
        results.put("existsCount", new Integer(existsCount));

        return results;
    } // end buildAllProductSKUs()


    /**
     * Creates one attribute-level SKU for each attribute/option pair, and one for each attribute
     * without options, unless loadAttributeSKUs already lists it. These SKUs carry no product.
     */
    public Map buildAllAttributeSKUs() throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Building/refreshing all attribute skus.");
        }


        ProductProcessor processor = (ProductProcessor) getBusinessObjectFactory().createObject(ProductProcessor.class);
        Map results = new HashMap();
        // existing is keyed by strings of the form attributeID|optionID|, and only whether a key
        // maps to a non-null value is checked.
        Map existing = processor.loadAttributeSKUs();
        if (log.isDebugEnabled())
            log.debug("Existing attribute skus: " + existing);
        int insertCount = 0;
        int existsCount = 0;

        SKUDAO skuDao = getDaoFactory().createDAO(SKUDAO.class);
        AttributeGatewayDAO attributeDAO = getDaoFactory().createDAO(AttributeGatewayDAO.class);

        Collection attributes = attributeDAO.loadAllAttributes();
        for (Iterator i = attributes.iterator(); i.hasNext(); ) {
            Attribute a = (Attribute) i.next();
            Collection options = a.getAttributeOptions();
            // A null option collection and an empty one both take the option-less branch.
            if ((options != null) && (!options.isEmpty())) {
                for (Iterator j = options.iterator(); j.hasNext(); ) {
                    Option o = (Option) j.next();
                    // Existing attribute skus are keyed by "attributeID|optionID|"
                    String key = a.getAttributeID() + "|" + o.getOptionID() + "|";
                    if (existing.get(key) != null) {
                        existsCount++;
                    } else {
                        SKU sku = (SKU) getBusinessObjectFactory().createObject(SKU.class);
                        sku.setAttributeID1(new Integer(a.getAttributeID()));
                        sku.setOptionID1(new Integer(o.getOptionID()));
                        // The number pairs the codes and the name pairs the display names, e.g.
                        // COLOR=RED. Only slot 1 of attribute and option is set.
                        sku.setSkuNumber(a.getAttributeCode() + "=" + o.getOptionCode());
                        sku.setSkuName(a.getAttributeName() + "=" + o.getOptionName());
                        sku.setTrackInventory(false);
                        skuDao.setSKU(sku);
                        skuDao.insertSKU();
                        insertCount++;
                    }
                }
            } else {
                // Attributes without options use option ID 0 in the key
                String key = a.getAttributeID() + "|0|";
                // For example, attribute 4 without options gives "4|0|". The SKU inserted sets
                // only attributeID1 and uses the attribute's code and name as its number and name.
                if (existing.get(key) != null) {
                    existsCount++;
                } else {
                    SKU sku = (SKU) getBusinessObjectFactory().createObject("skuImplementer");
                    sku.setAttributeID1(new Integer(a.getAttributeID()));
                    sku.setSkuNumber(a.getAttributeCode());
                    sku.setSkuName(a.getAttributeName());
                    sku.setTrackInventory(false);
                    skuDao.setSKU(sku);
                    skuDao.insertSKU();
                    insertCount++;
                }
            }
        }

        results.put("insertCount", new Integer(insertCount));
        results.put("existsCount", new Integer(existsCount));

        return results;
    } // end buildAllAttributeSKUs()


    /**
     * True when both are null or when either equals the other. One null and one non-null gives
     * false, so nullOrEqual(null, Integer 0) is false.
     */
    public boolean nullOrEqual(Object o1, Object o2) {
        return ((o1 == null && o2 == null) ||
                (o1 != null && o1.equals(o2)) ||
                (o2 != null && o2.equals(o1)));
    }


    /**
     * Delegates to the gateway DAO created by name and returns its maximum SKU ID as an int.
     */
    public int loadMaxSKUID() throws Exception {

        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Loading max sku ID.");
        }

        SKUGatewayDAO gatewayDAO = (SKUGatewayDAO) getDaoFactory().createDAO("skuGatewayDAOImplementer");
        return gatewayDAO.loadMaxSKUID();

    }



    /**
     * Finds the SKU by skuID, falling back to skuNumber, and returns NotFound if neither matches.
     * Otherwise the DAO applies the attribute/option assignment from the parameters and its map is
     * returned. Unlike editSKU, there is no validation and no event.
     */
    public Map editSKUAssignment(Map parameters) throws Exception {
        if (log.isInfoEnabled()) {
            if (getUser().getAdministrator() != null)
                log.info(getUser().getAdministrator().getUserName() + ": " + "Assigning SKU");
        }

        Map results = new HashMap();

        // 1. Load the sku
        SKU sku = null;
        if (parameters.get("skuID") != null) {
            sku = loadSKUFromID(parameters);
        }
        if ((sku == null) && (parameters.get("skuNumber") != null)) {
            sku = loadSKUFromNumber(parameters);
        }
        if (sku == null) {
            results.put("resultCode", "NotFound");
            return results;
        }

        // 2. Update the attributes and options
        SKUDAO dao = getDaoFactory().createDAO(SKUDAO.class);
        results = dao.editSKUAssignment(sku, parameters, getBusinessObjectFactory());

        return results;
    }


}
