/*
 * Form for the advanced search settings. Its validation turns four posted multi-select arrays, for
 * product, attribute, category and manufacturer fields, into comma-separated strings. Each string
 * is stored under the same property name without the "Array" suffix, so each setting is saved as a
 * single value. No errors are added here; the method returns whatever the form's error list
 * already holds after initializeProperties.
 */
package com.dalsara.commerce.administrator.core;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Settings to be applied.
 *
 */
public class SettingsFormAdvancedSearch extends SettingsForm {
    private static final long serialVersionUID = 3688791366641725491L;
    static Log log = LogFactory.getLog(SettingsFormAdvancedSearch.class);

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialization comes first so the array properties read next are available.
        this.initializeProperties(mapping, request);

        String[] advancedSearchProductFieldsToIndexArray = (String[]) this.get("advancedSearchProductFieldsToIndexArray");
        String advancedSearchProductFieldsToIndex = null;

        // Elements are joined with commas and no spaces. For example, {"name","sku","price"} gives
        // "name,sku,price", and {"name"} gives just "name". An empty array leaves the value null,
        // and null is what gets set.
        for (int i = 0; i < advancedSearchProductFieldsToIndexArray.length; i++) {
            if (i != 0) {
                advancedSearchProductFieldsToIndex = advancedSearchProductFieldsToIndex + "," + advancedSearchProductFieldsToIndexArray[i];
            } else {
                advancedSearchProductFieldsToIndex = advancedSearchProductFieldsToIndexArray[i];
            }
        }

        this.set("advancedSearchProductFieldsToIndex", advancedSearchProductFieldsToIndex);

        // Attribute fields are joined by the same rule, so with none selected,
        // advancedSearchAttributeFieldsToIndex is set to null.
        String[] advancedSearchAttributeFieldsToIndexArray = (String[]) this.get("advancedSearchAttributeFieldsToIndexArray");
        String advancedSearchAttributeFieldsToIndex = null;

        for (int i = 0; i < advancedSearchAttributeFieldsToIndexArray.length; i++) {
            if (i != 0) {
                advancedSearchAttributeFieldsToIndex = advancedSearchAttributeFieldsToIndex + "," + advancedSearchAttributeFieldsToIndexArray[i];
            } else {
                advancedSearchAttributeFieldsToIndex = advancedSearchAttributeFieldsToIndexArray[i];
            }
        }

        this.set("advancedSearchAttributeFieldsToIndex", advancedSearchAttributeFieldsToIndex);

        // Category fields follow the same join; for example, a single selection "title" is stored
        // as "title" with no comma.
        String[] advancedSearchCategoryFieldsToIndexArray = (String[]) this.get("advancedSearchCategoryFieldsToIndexArray");
        String advancedSearchCategoryFieldsToIndex = null;

        for (int i = 0; i < advancedSearchCategoryFieldsToIndexArray.length; i++) {
            if (i != 0) {
                advancedSearchCategoryFieldsToIndex = advancedSearchCategoryFieldsToIndex + "," + advancedSearchCategoryFieldsToIndexArray[i];
            } else {
                advancedSearchCategoryFieldsToIndex = advancedSearchCategoryFieldsToIndexArray[i];
            }
        }

        this.set("advancedSearchCategoryFieldsToIndex", advancedSearchCategoryFieldsToIndex);

        // Manufacturer fields get the same joining, which is the last of the four values prepared
        // for the save.
        String[] advancedSearchManufacturerFieldsToIndexArray = (String[]) this.get("advancedSearchManufacturerFieldsToIndexArray");
        String advancedSearchManufacturerFieldsToIndex = null;

        for (int i = 0; i < advancedSearchManufacturerFieldsToIndexArray.length; i++) {
            if (i != 0) {
                advancedSearchManufacturerFieldsToIndex = advancedSearchManufacturerFieldsToIndex + "," + advancedSearchManufacturerFieldsToIndexArray[i];
            } else {
                advancedSearchManufacturerFieldsToIndex = advancedSearchManufacturerFieldsToIndexArray[i];
            }
        }

        this.set("advancedSearchManufacturerFieldsToIndex", advancedSearchManufacturerFieldsToIndex);

        if (log.isDebugEnabled()) {
            log.debug("Finishing validation.");
        }

        // None of the joins adds an error, so only errors already on the form are returned.
        return this.getErrors();
    }

}
