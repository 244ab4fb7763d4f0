/*
 * Configures the generic data-table form for user settings. The constructor sets which entity and
 * ID field it lists and which fields are searched, shown and labelled. It also sets the default
 * sort and the action paths behind the list, add and edit screens.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Setting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Backs the user-defined settings data table.
 */
public class UserSettingForm extends BaseSerializableForm {

	private static final long serialVersionUID = 1L;

	static Log log = LogFactory.getLog(UserSettingForm.class);

	/** The ID field's values, read by setProperties through the idField name. */
	private String[] settingID = null;

	public String[] getSettingID() {
		return settingID;
	}

	public void setSettingID(String[] settingID) {
		this.settingID = settingID;
	}

	public UserSettingForm() {
		// settingID is the ID field and is also the only field searched as an integer. The other
		// searchable fields are matched as text.
		setIdField("settingID");
		setEntity(Setting.class);
		setEntityProperty("setting");
		setNameField("code");
		setSearchableIntFields(new String[] {"settingID"});
		setSearchableFields(new String[] {"code", "name", "description", "smallValue", "mediumValue", "textValue"});
		setFields(new String[] {"settingID", "code", "name", "description", "valueType", "integerValue", "smallValue", "mediumValue", "textValue"});
		// Labels pair with fields by position, so both arrays must keep nine entries in the same
		// order. For example, index 0 pairs "settingID" with "Setting ID".
		setFieldLables(new String[] {"Setting ID", "Code", "Name", "Description", "Value Type", "Integer Value", "Small Value", "Medium Value", "Text Value"});
		// The table shows a five-field subset. Description, integer, medium and text values are
		// listed fields but are not displayed as columns.
		setDisplayFields(new String[] {"settingID", "code", "name", "valueType", "smallValue"});
		setSortByString("code");
		setSortAscOrDesc("ASC");
		setFormAction("/UserSetting.do");
		setAddFormAction("/UserSettingAddForm.do");
		setEditFormAction("/UserSettingEditForm.do");
	}
}
