/*
 * Struts form bean for administrator screens that list and edit one entity. It carries the entity
 * class, the names of the properties that hold the selected ids and the parent id, the parent
 * chain up to three levels, column and search configuration, and paging, sorting and action-path
 * state, mostly through plain accessors filled from request parameters. setProperties relies on
 * that filling having happened, since it saves the current displayFields and itemsPerPage when
 * those parameters are present. It then reads the id and parent id values through the property
 * names in idField and parentIDField, builds an Integer copy of the ids, and under the session
 * lock reconciles displayFields and itemsPerPage with per-entity session values and the limits
 * from the "settings" request attribute. getFormUtils and containsUnsafeCharacter depend on the
 * "businessObjectFactory" and "settings" request attributes, and the array helpers build new
 * arrays without changing their inputs.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.FormUtils;

import java.io.Serializable;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BaseSerializableForm extends ActionForm implements Serializable {
    private static final long serialVersionUID = 3760564191513163829L;

    static Log log = LogFactory.getLog(BaseSerializableForm.class);

    /**
     * idField holds the name of another property of this form, not an id itself; setProperties
     * reads that property reflectively and casts its value to String[].
     */
    private String idField = null;
    private String childName = null;
    private boolean m2mChild = false;
    private String nameField = null;
    private String[] idValues = null;
    private Integer[] idIntegers = null;
    /**
     * parentIDField likewise names a form property whose String value setProperties copies into
     * parentID; while it is null, parentID is left as it is.
     */
    private String parentIDField = null;
    private String parentID = null;
    private String parentKey = null;
    private String manyToManyKey = null;
    private String manyToManyProp = null;
    private String manyToManyClass = null;
    private String joinManyToManyParent = null;
    private Class entity = null;
    private String parentProperty = "";
    private String entityProperty = "";

    private String grandparentIDField = null;
    private String greatGrandparentIDField = null;

    private String[] fields = null;
    private String[] fieldLables = null;
    private String[] displayFields = null;
    private String[] searchableFields = null;
    private String[] searchableIntFields = null;
    /**
     * Starts as an empty array rather than null, so membership tests and the array helpers work on
     * it without a null check.
     */
    private String[] cantSortByFields = new String[]{};
    /**
     * Paging values are kept as strings because they round-trip request parameters; setProperties
     * parses itemsPerPage as an int, so it has to hold a decimal number.
     */
    private String itemsPerPage = "15";
    private String firstRow = "1";
    private String searchString = "";
    private String sortByString = null;
    private String sortAscOrDesc = "DESC";
    private String editMode = "false";
    private String outputMode = "screen";
    private String formAction = null;
    private String addFormAction = null;
    private String editFormAction = null;
    private String editDeleteFormAction = null;
    private String childEditAction = null;
    private String assignments = null;
    private String parentName = null;
    private String grandparentName = null;
    private String greatGrandparentName = null;
    private String[] deleteID = null;
    private String[] assigned = null;
    private String parentScreen = null;


    /****
     * A flag to indicate whether this is a 
     * many-to-many child object
     ****/
    public boolean isM2mChild() {
        return m2mChild;
    }

    public void setM2mChild(boolean child) {
        m2mChild = child;
    }

    /****
     * Names of the parent, grandparent
     * and great-grandparent
     ****/
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getGrandparentName() {
        return grandparentName;
    }

    public void setGrandparentName(String grandparentName) {
        this.grandparentName = grandparentName;
    }

    public String getGreatGrandparentName() {
        return greatGrandparentName;
    }

    public void setGreatGrandparentName(String greatGrandparentName) {
        this.greatGrandparentName = greatGrandparentName;
    }

    /****
     * This list contains any fields for which we want
     * to disable the sorting of search results.
     *****/
    public String[] getCantSortByFields() {
        return cantSortByFields;
    }

    public void setCantSortByFields(String[] cantSortByFields) {
        this.cantSortByFields = cantSortByFields;
    }

    public String getAssignments() {
        return assignments;
    }

    public void setAssignments(String assignments) {
        this.assignments = assignments;
    }

    public String[] getDeleteID() {
        return deleteID;
    }

    public void setDeleteID(String[] deleteID) {
        this.deleteID = deleteID;
    }

    public String[] getAssigned() {
        return assigned;
    }

    public void setAssigned(String[] assigned) {
        this.assigned = assigned;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getParentIDField() {
        return parentIDField;
    }

    public void setParentIDField(String parentIDField) {
        this.parentIDField = parentIDField;
    }

    public String getGrandparentIDField() {
        return grandparentIDField;
    }

    public void setGrandparentIDField(String grandparentIDField) {
        this.grandparentIDField = grandparentIDField;
    }

    public String getGreatGrandparentIDField() {
        return greatGrandparentIDField;
    }

    public void setGreatGrandparentIDField(String greatGrandparentIDField) {
        this.greatGrandparentIDField = greatGrandparentIDField;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String[] getFieldLables() {
        return fieldLables;
    }

    public void setFieldLables(String[] fieldLables) {
        this.fieldLables = fieldLables;
    }

    public String[] getDisplayFields() {
        return displayFields;
    }

    public void setDisplayFields(String[] displayFields) {
        this.displayFields = displayFields;
    }

    public String getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(String itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public String getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(String firstRow) {
        this.firstRow = firstRow;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    /**
     * This is the entity for the screen.
     */
    public Class getEntity() {
        return entity;
    }

    public void setEntity(Class entity) {
        this.entity = entity;
    }

    public String getManyToManyKey() {
        return manyToManyKey;
    }

    public void setManyToManyKey(String manyToManyKey) {
        this.manyToManyKey = manyToManyKey;
    }

    public String getManyToManyProp() {
        return manyToManyProp;
    }

    public void setManyToManyProp(String manyToManyProp) {
        this.manyToManyProp = manyToManyProp;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String[] getSearchableFields() {
        return searchableFields;
    }

    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }

    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }

    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }

    public String getSortByString() {
        return sortByString;
    }

    public void setSortByString(String sortByString) {
        this.sortByString = sortByString;
    }


    public String getSortAscOrDesc() {
        return sortAscOrDesc;
    }

    public void setSortAscOrDesc(String sortAscOrDesc) {
        this.sortAscOrDesc = sortAscOrDesc;
    }

    public String getEditMode() {
        return editMode;
    }

    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }


    public String getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(String outputMode) {
        this.outputMode = outputMode;
    }

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public String getAddFormAction() {
        return addFormAction;
    }

    public void setAddFormAction(String addFormAction) {
        this.addFormAction = addFormAction;
    }

    public String getEditDeleteFormAction() {
        return editDeleteFormAction;
    }

    public void setEditDeleteFormAction(String editDeleteFormAction) {
        this.editDeleteFormAction = editDeleteFormAction;
    }

    public String getEditFormAction() {
        return editFormAction;
    }

    public void setEditFormAction(String editFormAction) {
        this.editFormAction = editFormAction;
    }

    public String getChildEditAction() {
        return childEditAction;
    }

    public void setChildEditAction(String childEditAction) {
        this.childEditAction = childEditAction;
    }

    public String getManyToManyClass() {
        return manyToManyClass;
    }

    public void setManyToManyClass(String manyToManyClass) {
        this.manyToManyClass = manyToManyClass;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String[] getIdValues() {
        return idValues;
    }

    public void setIdValues(String[] idValues) {
        this.idValues = idValues;
    }

    public Integer[] getIdIntegers() {
        return idIntegers;
    }

    public void setIdIntegers(Integer[] idIntegers) {
        this.idIntegers = idIntegers;
    }

    public String getEntityProperty() {
        return entityProperty;
    }

    public void setEntityProperty(String entityProperty) {
        this.entityProperty = entityProperty;
    }

    public String getParentProperty() {
        return parentProperty;
    }

    public void setParentProperty(String parentProperty) {
        this.parentProperty = parentProperty;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getNameField() {
        return nameField;
    }

    public void setNameField(String nameField) {
        this.nameField = nameField;
    }


    public String getParentScreen() {
        return parentScreen;
    }

    public void setParentScreen(String parentScreen) {
        this.parentScreen = parentScreen;
    }

    public String getJoinManyToManyParent() {
        return joinManyToManyParent;
    }

    public void setJoinManyToManyParent(String joinManyToManyParent) {
        this.joinManyToManyParent = joinManyToManyParent;
    }

    private FormUtils formUtils = null;

    /**
     * Creates the FormUtils on first use and caches it in this form instance, so later calls
     * ignore the request. The first call needs the "businessObjectFactory" request attribute,
     * which builds whatever implementation is registered under "formUtilsImplementer".
     */
    public FormUtils getFormUtils(HttpServletRequest request) {
        if (formUtils != null) {
            return formUtils;
        }
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        formUtils = (FormUtils) bof.createUtilsObject("formUtilsImplementer");
        return formUtils;
    }

    /****
     * Sets the ID values, the parent ID and the paging
     * settings that will be needed down stream.
     ****/
    public void setProperties(HttpServletRequest request) {
        try {
            // Resolves the ids indirectly: if idField were "selectedIds", PropertyUtils would call
            // getSelectedIds() on this form. A missing property or a value that is not a String[]
            // is only logged, and idValues keeps its previous value.
            setIdValues((String[]) PropertyUtils.getProperty(this, getIdField()));
        } catch (Exception e) {
            log.error("Exception trying to set idValues property", e);
        }
        if (getIdValues() != null) {
            // idIntegers stays index-aligned with idValues, and empty strings leave a null slot,
            // so {"12", "", "7"} becomes {12, null, 7}.
            setIdIntegers(new Integer[getIdValues().length]);
            for (int i = 0; i < getIdValues().length; i++) {
                if (getIdValues()[i].length() > 0)
                    getIdIntegers()[i] = new Integer(Integer.parseInt(getIdValues()[i]));
            }
        }

        // Forms without a parent have no parentIDField, so the reflective read is skipped.
        if (getParentIDField() != null) {
            try {
                setParentID((String) PropertyUtils.getProperty(this, getParentIDField()));
            } catch (Exception e) {
                log.error("Exception trying to set parentID property", e);
            }
        }


        // These fallbacks apply when the "settings" attribute or its values are missing. Both
        // reads share one try block, so a failure reading maxRecordsProcessed also leaves
        // defaultAdminItemsPerPage at "15", while a missing defaultAdminItemsPerPage value alone
        // makes it null, which the later else-if guards against.
        int maxRecordsProcessed = 1000;  //Default value in case we missed getting maxRecordsProcessed
        String defaultAdminItemsPerPage = "15";  //Default value in case the property is missing

        try {
            Settings settings = (Settings) request.getAttribute("settings");
            maxRecordsProcessed = Integer.parseInt(settings.getValue("maxRecordsProcessed"));
            defaultAdminItemsPerPage = settings.getValue("defaultAdminItemsPerPage");
        } catch (Exception e) {
            log.warn("No maxRecordsProcessed, defaulting to 1000: ", e);
        }

        // Locking the session serializes concurrent requests from one user while the
        // session-scoped display preferences are read and written.
        synchronized (request.getSession()) {

            //Retrieve previously saved displayFields or set in session scope
            Boolean isApiRequest = (Boolean) request.getAttribute("isApiRequest");
            // Preferences are remembered per entity class under keys made of the class name plus
            // ".displayFields" or ".itemsPerPage"; requests flagged as API requests neither read
            // nor write them.
            if (getEntity() != null && (isApiRequest == null || !isApiRequest)) {
                String[] sessionDisplayFields = (String[]) request.getSession().getAttribute(getEntity().getName() + ".displayFields");
                // A displayFields parameter means the user has just chosen columns, so the form's
                // current value is saved. Without one, a saved choice, if any, replaces the form's
                // value.
                if (request.getParameter("displayFields") != null) {
                    request.getSession().setAttribute(getEntity().getName() + ".displayFields", getDisplayFields());
                } else if (sessionDisplayFields != null) {
                    setDisplayFields(sessionDisplayFields);
                }
    
                //Retrieve previously saved itemsPerPage or set in session scope
                String sessionItemsPerPage = (String) request.getSession().getAttribute(getEntity().getName() + ".itemsPerPage");
                // Precedence is request parameter, then session value, then the
                // defaultAdminItemsPerPage setting. A requested value above the limit is not
                // stored, so with a limit of 1000 a request for 5000 leaves the session value
                // unchanged and is cut down by the cap below.
                if (request.getParameter("itemsPerPage") != null) {
                    if (Integer.parseInt(request.getParameter("itemsPerPage")) <= maxRecordsProcessed) {
                        request.getSession().setAttribute(getEntity().getName() + ".itemsPerPage", getItemsPerPage());
                    }
                } else if (sessionItemsPerPage != null) {
                    setItemsPerPage(sessionItemsPerPage);
                } else if (defaultAdminItemsPerPage != null) {
                    setItemsPerPage(defaultAdminItemsPerPage);
                }
            }

            //Cap itemsPerPage at maxRecordsProcessed
            if (Integer.parseInt(getItemsPerPage()) > maxRecordsProcessed) {
                ActionMessages messages = new ActionMessages();
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("messages.perPageCapped", Integer.toString(maxRecordsProcessed)));
                // The message carrying the limit goes under the request attribute Struts reads
                // action messages from, and setAttribute replaces whatever was stored there
                // before.
                request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
                setItemsPerPage(Integer.toString(maxRecordsProcessed));
            }
        }
    }

    //Appends item to an array of Strings and returns result
    public String[] arrayAppend(String[] array, String item) {
        // Returns a new array one longer with item last, or the same array instance if item is
        // already present: {"a","b"} with "c" gives {"a","b","c"}, while {"a","b"} with "a" gives
        // the input back.
        if (!Arrays.asList(array).contains(item)) {
            String[] newArray = new String[array.length + 1];
            for (int i = 0; i < array.length; i++) {
                newArray[i] = array[i];
            }
            newArray[array.length] = item;
            return newArray;
        } else {
            return array;
        }
    }

    /**
     * Puts item first instead of last: {"b","c"} with "a" gives {"a","b","c"}. An item already
     * present anywhere returns the input unchanged and is not moved to the front.
     */
    public String[] arrayPrepend(String[] array, String item) {
        if (!Arrays.asList(array).contains(item)) {
            String[] newArray = new String[array.length + 1];
            newArray[0] = item;
            for (int i = 0; i < array.length; i++) {
                newArray[i + 1] = array[i];
            }
            return newArray;
        } else {
            return array;
        }
    }

    //Removes item from an array of Strings and returns result
    public String[] arrayRemove(String[] array, String item) {
        // Only the first occurrence is removed. For {"a","b","c"} and "b" the index is 1: the
        // first copy takes "a", and the second copies newArray.length - index = 1 element from
        // position 2, giving {"a","c"}. An absent item returns the same array.
        int index = Arrays.asList(array).indexOf(item);
        if (index > -1) {
            String[] newArray = new String[array.length - 1];
            System.arraycopy(array, 0, newArray, 0, index);
            System.arraycopy(array, index + 1, newArray, index, newArray.length - index);
            return newArray;
        } else {
            return array;
        }
    }

    /**
     * Checks data for unsafe characters by comparing
     * them to the "unsafeCharacters" setting.
     *
     * @param string String that needs to be validated
     * @param request The original http request
     * @return       The unsafe character found by FormUtils, if any.
     */
    public Character containsUnsafeCharacter(String string, HttpServletRequest request) {
        // Requires the "settings" request attribute. The search itself is done by
        // FormUtils.containsCharacter against the characters listed in the "unsafeCharacters"
        // setting, and its result is returned as is.
        Settings settings = (Settings) request.getAttribute("settings");
        String unsafeCharacters = settings.getValue("unsafeCharacters");
        return getFormUtils(request).containsCharacter(string, unsafeCharacters);
    }

}
