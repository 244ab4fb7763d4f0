/*
 * Handles adding, loading, editing and deleting single category settings from request parameter
 * maps. Each method copies the map onto a new CategorySetting with BeanUtils and passes it to a
 * CategorySettingDAO made by the DAO factory. Add and edit also attach a stub Category holding
 * only the setting's categoryID, so the setting is linked to its category by ID alone; delete
 * attaches no stub. Info logging names the administrator only when one is set.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.CategorySettingDAO;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BasicCategorySettingProcessor - Implementation for processing category setting information.
 *
 */

public class BasicCategorySettingProcessor extends BaseBusinessProcessor implements CategorySettingProcessor {

    // jakarta commons-logging implementation
    static Log log = LogFactory.getLog(BasicCategorySettingProcessor.class);

    /**
     * Adds the category setting.
     *
     * @param parameters the parameters
     */
    public void addCategorySetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("code");
            log.info(getUser().getAdministrator().getUserName()+": Adding category setting: "+code);
        }
        CategorySetting categorySetting = (CategorySetting)getBusinessObjectFactory().createObject(CategorySetting.class);
        BeanUtils.copyProperties(categorySetting, parameters);
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        // The stub takes its ID from the copied setting, so the map must supply categoryID for the
        // link to point at a category.
        category.setCategoryID(categorySetting.getCategoryID());
        categorySetting.setCategory(category);
        CategorySettingDAO dao = (CategorySettingDAO)getDaoFactory().createDAO(CategorySettingDAO.class);
        dao.setCategorySetting(categorySetting);
        // The DAO inserts the setting it was given, and nothing is returned to the caller.
        dao.insertCategorySetting(true);
    }

    /**
     * Loads the category setting from id.
     *
     * @return a category setting value object
     */
    public CategorySetting loadCategorySettingFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName()+": Loading category setting from id");
        }
        CategorySetting categorySetting = (CategorySetting)getBusinessObjectFactory().createObject(CategorySetting.class);
        CategorySettingDAO dao = (CategorySettingDAO)getDaoFactory().createDAO(CategorySettingDAO.class);
        // Map keys matching CategorySetting properties fill the object that the DAO uses for the
        // lookup.
        BeanUtils.copyProperties(categorySetting, parameters);
        dao.setCategorySetting(categorySetting);
        dao.loadCategorySettingFromID();
        // The method returns the instance it passed to the DAO, not one read back from the DAO, so
        // the result holds whatever the DAO wrote into that object.
        return categorySetting;
    }

    /**
     * Edits the category setting.
     *
     * @param parameters the parameters
     */
    public void editCategorySetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("code");
            log.info(getUser().getAdministrator().getUserName()+": Editing category setting: "+code);
        }
        CategorySetting categorySetting = (CategorySetting)getBusinessObjectFactory().createObject(CategorySetting.class);
        BeanUtils.copyProperties(categorySetting, parameters);
        Category category = (Category)getBusinessObjectFactory().createObject("categoryImplementer");
        // The category stub is built the same way as in addCategorySetting, before the update.
        category.setCategoryID(categorySetting.getCategoryID());
        categorySetting.setCategory(category);
        CategorySettingDAO dao = (CategorySettingDAO)getDaoFactory().createDAO(CategorySettingDAO.class);
        dao.setCategorySetting(categorySetting);
        dao.updateCategorySetting(true);
    }

    /**
     * Deletes the category setting.
     *
     * @param parameters the parameters
     */
    public void deleteCategorySetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String)parameters.get("code");
            log.info(getUser().getAdministrator().getUserName()+": Deleting category setting: "+code);
        }
        CategorySetting categorySetting = (CategorySetting)getBusinessObjectFactory().createObject(CategorySetting.class);
        // No category stub is attached here; the DAO deletes using only what the map put on the
        // setting.
        BeanUtils.copyProperties(categorySetting, parameters);
        CategorySettingDAO dao = (CategorySettingDAO)getDaoFactory().createDAO(CategorySettingDAO.class);
        dao.setCategorySetting(categorySetting);
        dao.deleteCategorySetting(true);
    }
}
