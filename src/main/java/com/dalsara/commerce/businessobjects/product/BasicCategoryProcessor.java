/*
 * Turns category requests, given as maps of request parameters, into Category business objects and
 * hands them to DAOs for loading, saving, ordering and settings work. Most methods follow one
 * pattern: log the administrator's name, create a business object from the factory, copy the map
 * onto it with BeanUtils, then pass it to a CategoryDAO for single-record work or to a
 * CategoryGatewayDAO for bulk work. Adds and edits run validateCategory first and return its map
 * unchanged when it reports a duplicate code. Parent links are set as stub Category objects that
 * carry only the parent's ID.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.CategoryDAO;
import com.dalsara.commerce.daos.product.CategoryGatewayDAO;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BasicCategoryProcessor - Implementation for processing category information.
 *
 */

public class BasicCategoryProcessor extends BaseBusinessProcessor implements CategoryProcessor {

    // jakarta commons-logging implementation
    static Log log = LogFactory.getLog(BasicCategoryProcessor.class);

    /**
     * Loads all categories.
     *
     * @return a collection of category value objects
     */
    public Collection loadAllCategories() throws Exception {
        // The && guard means the message, which reads the administrator's name, is built only when
        // info logging is on and an administrator is set on the user; the other methods that log a
        // name use the same guard.
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading all categories");
        }
        // A new gateway DAO is created from the DAO factory on each call, and the collection it
        // returns is passed straight back to the caller.
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadAllCategories();
    }

    /**
     * Loads all categories and count.
     *
     * @return a map with the categories and their count
     */
    public Map loadCategoriesAndCount(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading categories and count");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        // The parameters map is forwarded unchanged, so its keys are whatever the gateway's query
        // reads.
        return gatewayDAO.loadCategoriesAndCount(parameters);
    }

    /**
     * Adds the category.
     *
     * @param parameters the parameters
     * @return a map with validation messages
     */
    public Map addCategory(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            // The code is read only for the log message; the category itself gets it through the
            // property copy below.
            String code = (String)parameters.get("code");
            log.info(getUser().getAdministrator().getUserName()+": Adding category: "+code);
        }
        Map results = new HashMap();

        // BeanUtils copies only the map entries whose keys match writable Category properties;
        // other keys are skipped.
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        BeanUtils.copyProperties(category, parameters);

        // validate the code
        results = validateCategory(category);
        // validateCategory only ever sets resultCode to DuplicateRecord. This check therefore
        // returns its map, with duplicateField and existingRecord, when the code is already taken.
        // An empty map lets the add go on, and that map is then reused for the result.
        if (results != null && results.get("resultCode") != null && !(results.get("resultCode").equals("0"))) {
            return results;
        }

        // A parent ID of null or 0 means no parent is set. Otherwise a stub Category carrying only
        // that ID is attached. For example, parentCategory 12 gives a parent object with
        // categoryID 12 and nothing else filled in.
        if (category.getParentCategory() != null && category.getParentCategory().intValue() != 0) {
            Category parent = (Category)getBusinessObjectFactory().createObject(Category.class);
            parent.setCategoryID(category.getParentCategory());
            category.setParent(parent);
        }

        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        dao.setCategory(category);
        // The record the DAO holds after the insert is what the caller gets back under newRecord.
        dao.insertCategory(true);
        results.put("newRecord",dao.getCategory());
        return results;
    }

    /**
     * Loads the category from id.
     *
     * @return a category value object
     */
    public Category loadCategoryFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading category from id");
        }
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        // The ID and any other matching keys are copied onto an empty category, which the DAO then
        // uses as the lookup key.
        BeanUtils.copyProperties(category, parameters);
        dao.setCategory(category);
        dao.loadCategoryFromID();

        // Do eager load of the parents
        if (dao.getCategory() != null)
            dao.loadParents();

        // Null when no category has the given ID; in that case no parent loading is attempted.
        return dao.getCategory();
    }

    /**
     * Loads the category from code.
     *
     * @return a category value object
     */
    public Category loadCategoryFromCode(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading category from code");
        }
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        BeanUtils.copyProperties(category, parameters);
        dao.setCategory(category);
        // Unlike loadCategoryFromID, no parents are loaded here. The result may be null when no
        // category has the code, which validateCategory relies on.
        dao.loadCategoryFromCode();
        return dao.getCategory();
    }

    /**
     * Edits the category.
     *
     * @param parameters the parameters
     * @return a map with validation messages
     */
    public Map editCategory(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("code");
            log.info(getUser().getAdministrator().getUserName()+": Editing category: "+code);
        }
        Map results = new HashMap();

        Category category = null;
        // Validation runs only when an ID is given. It uses a throwaway copy so that a duplicate
        // code is caught before any record is loaded or changed.
        if (parameters.get("categoryID") != null) {

            category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
            BeanUtils.copyProperties(category, parameters);

            // validate the code
            results = validateCategory(category);
            if (results != null && results.get("resultCode") != null && !(results.get("resultCode").equals("0"))) {
                return results;
            }
			// The validation copy is dropped so that the update below works on the stored record,
			// not on an object holding only the submitted fields.
			category = null;
        }
        // Lookup by ID comes first. The code is tried only when no ID was given or no record has
        // that ID.
        if (parameters.get("categoryID") != null)
            category = loadCategoryFromID(parameters);
        if (category == null && parameters.get("code") != null)
            category = loadCategoryFromCode(parameters);

        // Copying the parameters over the loaded record changes only the submitted fields and
        // keeps the stored values of all others.
        BeanUtils.copyProperties(category, parameters);

        // Same parent rule as addCategory. A parentCategory of 0 or null leaves whatever parent
        // the loaded record already had.
        if (category.getParentCategory() != null && category.getParentCategory().intValue() != 0) {
            Category parent = (Category)getBusinessObjectFactory().createObject(Category.class);
            parent.setCategoryID(category.getParentCategory());
            category.setParent(parent);
        }

        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        dao.setCategory(category);
        // On a duplicate code the method has already returned the validation map, so reaching here
        // means the update goes ahead and its record is returned under updatedRecord.
        dao.updateCategory(true);
        results.put("updatedRecord",dao.getCategory());
        return results;
    }

    /**
     * Edits/deletes multiple categories.
     *
     * @param parameters the parameters
     * @return a map with update counters
     */
    public Map editDeleteCategories(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Editing/deleting multiple categories");
        }

        // setup objects in parameters to be objects instead of string values,
        // so they can be saved properly in the DAO
        String[] idValues = (String[])parameters.get("idValues");
        String[] displayFields = (String[])parameters.get("displayFields");

        // parent is aligned with idValues: slot i holds the parent for row i, or null when that
        // row sets none.
        Category[] parent = new Category[idValues.length];

        for (int i=0;i<idValues.length;i++) {
            parent[i] = null;
            for (int j=0;j<displayFields.length;j++) {
                String displayField = displayFields[j];

                // On the first row a parentCategory column is renamed in place to parent, so the
                // check also accepts parent for the later rows. The gateway DAO sees the renamed
                // column, because the same array travels in parameters.
                if (displayField.equals("parentCategory") || displayField.equals("parent")) {
                    displayFields[j] = "parent";
                    String[] fieldValues = (String[])parameters.get("parentCategory");
                    // Empty strings and 0 mean no parent, and the parentCategory array needs an
                    // entry for each ID. For example, idValues {4, 9} with parentCategory {2, 0}
                    // gives parent {stub with ID 2, null}.
                    if (fieldValues != null && fieldValues[i] != null && !fieldValues[i].equals("") && !fieldValues[i].equals("0")) {
						if (log.isDebugEnabled())
	                		log.debug("Creating parent category of "+fieldValues[i]+" for id: "+idValues[i]);
                        Category object = getBusinessObjectFactory().createObject(Category.class);
                        object.setCategoryID(new Integer(fieldValues[i]));
                        parent[i] = object;
                    }
                }
            }
        }

        // The built stubs replace any parent value in the map, so the gateway receives Category
        // objects instead of strings.
        parameters.put("parent", parent);

        CategoryGatewayDAO dao = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        Map results = dao.editDeleteCategories(parameters,getBusinessObjectFactory());

        // Product category orders are refreshed only when the keepOrdersInSync setting is exactly
        // 1; a missing setting skips the refresh.
        String keepOrdersInSync = getSettings().getValue("keepOrdersInSync");
        if (keepOrdersInSync != null && keepOrdersInSync.equals("1")) {
            ProductGatewayDAO gatewayDao = (ProductGatewayDAO)getDaoFactory().createDAO(ProductGatewayDAO.class);
            gatewayDao.updateProductCategoryOrders();
        }

        return results;
	}

    /**
     * Deletes the category.
     *
     * @param parameters the parameters
     */
    public Map deleteCategory(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Deleting category");
        }
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        // The category handed to the DAO for deletion holds only what the map supplies.
        BeanUtils.copyProperties(category, parameters);
        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        dao.setCategory(category);
        dao.deleteCategory(true);
        // Always returns null, so callers get no result map from a delete.
        return null;
    }

    /**
     * Validates the category.
     *
     * @return a map with validation messages
     */
    public Map validateCategory(Category category) throws Exception {
        // Returns an empty map when the code is free for this category, and a DuplicateRecord map
        // otherwise.
        Map results = new HashMap();

        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        dao.setCategory(category);
        // The lookup is by the candidate's code. The record the DAO holds afterwards, if there is
        // one, is the one already using that code.
        dao.loadCategoryFromCode();

        // use evict to make sure this new Category object does
        // not get automatically updated when a DAO transaction
        // is closed
        if (dao.getCategory() != null)
            dao.getDaoFactory().getSession().evict(dao.getCategory());

        // ID 0 marks a new category, so any stored record with the code is a clash. For example,
        // adding code shoes clashes while category 12 has that code.
        boolean insertingButExists = (category.getCategoryID() == 0 && dao.getCategory() != null && dao.getCategory().getCategoryID() > 0);
        // A positive ID marks an edit, which clashes only when the code belongs to another record.
        // Editing category 5 while keeping its own code finds ID 5 and passes; taking category
        // 12's code fails.
        boolean updatingButExists = (category.getCategoryID() > 0 && dao.getCategory() != null && category.getCategoryID() != dao.getCategory().getCategoryID());

        if (insertingButExists || updatingButExists) {
            results.put("resultCode", "DuplicateRecord");
            results.put("duplicateField", "code");
            results.put("existingRecord", dao.getCategory());
        }

        return results;
    }

    /**
     * Sorts categories by name.
     *
     * @param parameters the parameters
     * @return a map with update counters
     */
    public Map sortCategoriesByName(Map parameters) throws Exception {
        Map results = new HashMap();

        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");

        String workWithCategories = (String)parameters.get("workWithCategories");
        // Only the exact value Content Pages selects content pages; any other or missing value
        // works on regular categories.
        boolean isContentPageBool = (workWithCategories != null && workWithCategories.equals("Content Pages"));

        String parentCategory = (String)parameters.get("parentCategory");

        Collection categoryIDs = null;
        // Without parentCategory, every category of the chosen kind is renumbered. With it, only
        // that parent's subcategories are renumbered, and a non-numeric value makes parseInt throw
        // before anything is updated.
        if (parentCategory == null) {
            categoryIDs = loadAllCategoriesSortedByName(isContentPageBool);
        }
        else {
            int parent = Integer.parseInt(parentCategory);
            categoryIDs = loadSubcategoriesSortedByName(isContentPageBool, parent);
        }

        int sortOrder = 0;

        // The gateway yields category IDs already in name order, and each gets the next position
        // starting at 1. IDs [7, 3, 5] become orders 1, 2 and 3 and categoriesSorted is 3; an
        // empty list updates nothing and reports 0.
        Iterator i = categoryIDs.iterator();
        while (i.hasNext()) {
            Integer categoryID = (Integer)i.next();
            sortOrder++;

            if (log.isDebugEnabled())
                log.debug("Updating categoryOrder to "+sortOrder+" where categoryID is "+categoryID);

            // Each ID is updated separately through the one DAO created above.
            dao.updateCategoryOrderByID(categoryID, sortOrder);
        }

        results.put("categoriesSorted", new Integer(sortOrder));
        return results;
    }

    /**
     * Its elements are read as Integer category IDs by sortCategoriesByName.
     */
    public Collection loadAllCategoriesSortedByName(boolean isContentPage) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading all categories sorted by name");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadAllCategoriesSortedByName(isContentPage);
    }

    /**
     * Same as loadAllCategoriesSortedByName, limited by the gateway to the given parent's
     * subcategories.
     */
    public Collection loadSubcategoriesSortedByName(boolean isContentPage, int parentCategory) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading subcategories sorted by name");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadSubcategoriesSortedByName(isContentPage, parentCategory);
    }

    /**
     * Sorts categories by code.
     *
     * @param parameters the parameters
     * @return a map with update counters
     */
    public Map sortCategoriesByCode(Map parameters) throws Exception {
        // Same steps as sortCategoriesByName, with the ID lists ordered by code instead of name.
        Map results = new HashMap();

        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");

        String workWithCategories = (String)parameters.get("workWithCategories");
        boolean isContentPageBool = (workWithCategories != null && workWithCategories.equals("Content Pages"));

        String parentCategory = (String)parameters.get("parentCategory");

        Collection categoryIDs = null;
        if (parentCategory == null) {
            categoryIDs = loadAllCategoriesSortedByCode(isContentPageBool);
        }
        else {
            int parent = Integer.parseInt(parentCategory);
            categoryIDs = loadSubcategoriesSortedByCode(isContentPageBool, parent);
        }

        int sortOrder = 0;

        Iterator i = categoryIDs.iterator();
        while (i.hasNext()) {
            Integer categoryID = (Integer)i.next();
            sortOrder++;

            if (log.isDebugEnabled())
                log.debug("Updating categoryOrder to "+sortOrder+" where categoryID is "+categoryID);

            dao.updateCategoryOrderByID(categoryID, sortOrder);
        }

        results.put("categoriesSorted", new Integer(sortOrder));
        return results;
    }

    /**
     * Its elements are read as Integer category IDs by sortCategoriesByCode.
     */
    public Collection loadAllCategoriesSortedByCode(boolean isContentPage) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading all categories sorted by code");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadAllCategoriesSortedByCode(isContentPage);
    }

    /**
     * Same as loadAllCategoriesSortedByCode, limited by the gateway to the given parent's
     * subcategories.
     */
    public Collection loadSubcategoriesSortedByCode(boolean isContentPage, int parentCategory) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading subcategories sorted by code");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadSubcategoriesSortedByCode(isContentPage, parentCategory);
    }

    /**
     * Loads the settings for a category.
     *
     * @param parameters the parameters
     * @return a collection of category setting value objects
     */
    public Collection loadSettings(Map parameters) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("About to load category settings.");
        }

        // handle this in a really simple manner, for now
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        // The DAO loads the settings for the category built from the map.
        BeanUtils.copyProperties(category, parameters);
        CategoryDAO dao = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        dao.setCategory(category);
        return dao.loadSettings();
    }

    /**
     * Processes the updates to the settings for a category.
     *
     * @param parameters the parameters
     * @return a collection of category setting value objects
     */
    public Collection processSettings(Map parameters) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("About to process category settings.");
        }

        // handle this in a really simple manner for now
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        // Matching map keys are copied onto the category, which is then attached to every setting,
        // existing or new.
        BeanUtils.copyProperties(category, parameters);

        CategoryDAO categoryDAO = (CategoryDAO)getDaoFactory().createDAO("categoryDAOImplementer");
        categoryDAO.setCategory(category);

        Collection settings = categoryDAO.loadSettings();

        // The existing settings and the DAO holding the category reach the gateway through the
        // same map, alongside the arrays read below.
        parameters.put("settings", settings);
        parameters.put("categoryDAO", categoryDAO);

        if (log.isDebugEnabled()) {
            log.debug("Determining new category settings to insert.");
        }

        Collection categorySettingsToInsert = new ArrayList();

        // The five arrays are parallel, so entry i of each describes one submitted setting. Each
        // array must be at least as long as codes.
        String[] codes = (String[])parameters.get("code");
        String[] names = (String[])parameters.get("name");
        String[] descriptions = (String[])parameters.get("description");
        String[] values = (String[])parameters.get("value");
        String[] valueTypes = (String[])parameters.get("valueType");

        for (int i=0;i<codes.length;i++) {
            boolean insert = true;
            Iterator j = settings.iterator();
            // The scan does not stop at the first match, so every existing setting with this code
            // gets the category attached. A matched code is never added as a new setting.
            while (j.hasNext()) {
                CategorySetting setting = (CategorySetting)j.next();
                if (setting.getCode().equals(codes[i])) {
                    if (log.isDebugEnabled()) {
                        log.debug("Existing category setting: "+codes[i]);
                    }
                    setting.setCategory(category);
                    insert = false;
                }
            }

            if (insert) {
                if (log.isDebugEnabled()) {
                    log.debug("New category setting: "+codes[i]);
                }

                CategorySetting categorySetting = (CategorySetting)getBusinessObjectFactory().createObject(CategorySetting.class);
                // categoryID and type come from single string entries in the map and are shared by
                // every new setting. A non-numeric categoryID makes parseInt throw.
                categorySetting.setCategoryID(Integer.parseInt((String)parameters.get("categoryID")));
                categorySetting.setCode(codes[i]);
                categorySetting.setName(names[i]);
                categorySetting.setDescription(descriptions[i]);
                categorySetting.setValueType(valueTypes[i]);
                categorySetting.setType((String)parameters.get("type"));

                // valueType picks which field the value goes into. integerValue and booleanValue
                // parse it as an int, so value 1 with booleanValue stores integer 1. Any other
                // valueType stores no value.
                if (valueTypes[i].equals("integerValue") || valueTypes[i].equals("booleanValue"))
                    categorySetting.setIntegerValue(Integer.parseInt(values[i]));
                else if (valueTypes[i].equals("smallValue"))
                    categorySetting.setSmallValue(values[i]);
                else if (valueTypes[i].equals("mediumValue"))
                    categorySetting.setMediumValue(values[i]);
                else if (valueTypes[i].equals("textValue"))
                    categorySetting.setTextValue(values[i]);

                categorySetting.setCategory(category);
                categorySettingsToInsert.add(categorySetting);
            }
        }

        // Only new settings are listed here; the gateway receives the full map, including the
        // existing settings.
        parameters.put("categorySettingsToInsert", categorySettingsToInsert);

        // The product gateway, created here by name rather than by class, does the settings writes
        // and returns the collection.
        ProductGatewayDAO dao = (ProductGatewayDAO)getDaoFactory().createDAO("productGatewayDAOImplementer");
        return dao.processCategorySettings(true, parameters);
    }

    /**
     * Loads the max category ID.
     *
     * @return an int value
     */
    public int loadMaxCategoryID() throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading max category ID.");
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        // Returned unchanged from the gateway.
        return gatewayDAO.loadMaxCategoryID();
    }

    /**
     * Loads the categories for indexing.
     *
     * @return a collection of category value objects
     */
    public Collection loadCategoriesForIndexing(int firstCategoryID, int lastCategoryID) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading categories for indexing.");
            // Both IDs are passed to the gateway unchanged.
            log.info("firstCategoryID: "+firstCategoryID);
            log.info("lastCategoryID: "+lastCategoryID);
        }
        CategoryGatewayDAO gatewayDAO = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
        return gatewayDAO.loadCategoriesForIndexing(firstCategoryID, lastCategoryID);
    }
}
