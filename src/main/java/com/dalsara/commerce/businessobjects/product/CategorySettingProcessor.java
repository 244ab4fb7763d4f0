/*
 * Declares add, load, edit and delete for category settings, each taking its inputs as a Map and
 * declaring throws Exception.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface CategorySettingProcessor extends BusinessProcessor {
    
    public void addCategorySetting(Map map) throws Exception;
    public CategorySetting loadCategorySettingFromID(Map map) throws Exception;
    public void editCategorySetting(Map map) throws Exception;
    public void deleteCategorySetting(Map map) throws Exception;
  
  }
