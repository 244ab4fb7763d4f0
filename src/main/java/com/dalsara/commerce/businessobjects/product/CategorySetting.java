/*
 * Describes one named setting attached to a category. It offers several typed value slots
 * (integer, small, medium and text strings) alongside a type and value-type string. The category
 * is reachable both as an object and as an int ID, and nothing in the interface ties the two
 * together.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable( value="AudCategorySetting" ) 
public interface CategorySetting
	extends BusinessObject{

    public int getCategorySettingID();
        
    public void setCategorySettingID(int categorySettingID);
        
    public Category getCategory();
        
    public void setCategory(Category category);
        
    public String getCode();
        
    public void setCode(String code);
        
    public String getDescription();
        
    public void setDescription(String description);
        
    /**
     * An int cannot hold null, so an implementation has no way to report "no integer value"
     * through this getter except by an agreed number.
     */
    public int getIntegerValue();
        
    public void setIntegerValue(int integerValue);
        
    public String getMediumValue();
        
    public void setMediumValue(String mediumValue);
        
    public String getName();
        
    public void setName(String name);
	
    public int getCategoryID();
        
	public void setCategoryID(int categoryID);
        
    public String getSmallValue();
        
    public void setSmallValue(String smallValue);
        
    public String getTextValue();
        
    public void setTextValue(String textValue);
        
    public String getType();
        
    public void setType(String type);
        
    public String getValueType();
        
    public void setValueType(String valueType);
    
    /**
     * getValue has no matching setter. Whatever it returns comes from the implementation, not from
     * a value assigned through this interface.
     */
    public String getValue();

}
