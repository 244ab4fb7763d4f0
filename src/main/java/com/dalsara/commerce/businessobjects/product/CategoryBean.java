/*
 * Holds one category's data in memory as a plain bean and adds no behaviour beyond storing and
 * returning values. Every getter returns the field as it stands, and every setter overwrites it
 * with no checks and no effect on any other field. Related values are kept side by side and never
 * kept in step by this class: the parent object, its Integer ID and its string form, and the
 * various product and subcategory collections. Envers auditing covers the class, except for the
 * products and subcategory collections.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Envers records each revision of this bean in the audit table named "AudCategory" instead of its
 * default name.
 */
@Audited
@AuditTable( value="AudCategory" ) 
public class CategoryBean
	extends BaseBusinessObject
	implements Category,Serializable {

	/**
	 * One logger is created when the class loads and is shared by every instance.
	 */
	static Log log = LogFactory.getLog(CategoryBean.class);	

	/**
	 * A fixed serialVersionUID keeps the serialized form's identity stable. Changing it makes
	 * streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8246461262360472328L;

    /**
     * The primitive ID cannot be null, so 0 means no ID has been assigned yet.
     */
    private int categoryID = 0;
	private int categoryLevel = 0;
    private int categoryOrder = 0;
    /**
     * No map is created here, so getCategorySettings returns null until setCategorySettings is
     * called.
     */
    private Map categorySettings;
    /**
     * The tree ID defaults to 1 rather than 0, so a new bean reports tree 1 unless a caller sets
     * another.
     */
    private int categoryTreeID = 1;
	private String code = null;
    private String description = null;
    private String extra1 = null;
    private String extra2 = null;
    private String extra3 = null;
    /**
     * firstRow starts at 1 and itemsPerPage at 10. The bean never recomputes either from itemCount
     * or the product collections, so they stay 1 and 10 until set.
     */
    private int firstRow = 1;
    private String footer = null;
    private String header = null;
    /**
     * A new category reports itself as active, and, per the next field, as not a content page.
     */
    private boolean isActive = true;
	private boolean isContentPage = false;
	/**
	 * itemCount is only what a caller last stored. Adding to or removing from products leaves it
	 * unchanged.
	 */
	private int itemCount = 0;
    private int itemsPerPage = 10;
    private String keywords = null;
    private String largeImage;
    private String mediumImage;
    private String name = null;
    /**
     * The parent is held both as an object and as a nullable Integer ID, and no setter syncs them.
     * Setting one leaves the other as it was, so a caller that changes the parent must update
     * both, and parentString too.
     */
    private Category parent = null;
    private Integer parentCategory = null;
	/**
	 * Every collection field starts as null rather than empty, so callers must check for null
	 * before iterating.
	 */
	private Collection parentCollection = null;
    private String parentString = null;
	private Collection productCategories = null;
    private Collection productListCollection = null;
    private Collection products = null;
    private String smallImage;
	private Collection subcategoryCollection = null;

	@Override
	public int getCategoryID() {
		return categoryID;
	}

	@Override
	public int getCategoryLevel() {
		return categoryLevel;
	}

    @Override
    public int getCategoryOrder() {
        return categoryOrder;
    }

    /**
     * The map returned is the bean's own reference, not a copy, so changes a caller makes to it
     * change this category's settings.
     */
    @Override
    public Map getCategorySettings() {
        return categorySettings;
    }

    @Override
    public int getCategoryTreeID() {
        return categoryTreeID;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getExtra1() {
        return extra1;
    }

    @Override
    public String getExtra2() {
        return extra2;
    }

    @Override
    public String getExtra3() {
        return extra3;
    }

    @Override
    public int getFirstRow() {
        return firstRow;
    }

    @Override
    public String getFooter() {
        return footer;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public boolean getIsActive() {
        return isActive;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public String getLargeImage() {
        return largeImage;
    }

    @Override
    public String getMediumImage() {
        return mediumImage;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Category getParent() {
        return parent;
    }

    @Override
    public Integer getParentCategory() {
        return parentCategory;
    }

    @Override
    public Collection getParentCollection() {
        return parentCollection;
    }

    @Override
    public String getParentString() {
        return parentString;
    }

    @Override
    public Collection getProductCategories() {
        return productCategories;
    }

    @Override
    public Collection getProductListCollection() {
        return productListCollection;
    }

    @Override
    @NotAudited
    public Collection getProducts() {
        return products;
    }

    @Override
    public String getSmallImage() {
        return smallImage;
    }

    /**
     * Subcategories are likewise excluded from Envers auditing, so a revision of a category does
     * not capture its child list.
     */
    @Override
    @NotAudited
    public Collection getSubcategoryCollection() {
        return subcategoryCollection;
    }

    @Override
    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    @Override
    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    @Override
    public void setCategorySettings(Map categorySettings) {
        this.categorySettings = categorySettings;
    }

    @Override
    public void setCategoryTreeID(int categoryTreeID) {
        this.categoryTreeID = categoryTreeID;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    @Override
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    @Override
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    @Override
    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    @Override
    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    @Override
    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the parent object changes here; parentCategory and parentString keep their old values.
     */
    @Override
    public void setParent(Category parent) {
        this.parent = parent;
    }

    @Override
    public void setParentCategory(Integer parentCategory) {
        // A null value is accepted and stored as is, unlike the int ID fields.
        this.parentCategory = parentCategory;
    }

    @Override
    public void setParentCollection(Collection parentCollection) {
        this.parentCollection = parentCollection;
    }

    @Override
    public void setParentString(String parentString) {
        this.parentString = parentString;
    }

    @Override
    public void setProductCategories(Collection productCategories) {
        this.productCategories = productCategories;
    }

    @Override
    public void setProductListCollection(Collection productListCollection) {
        this.productListCollection = productListCollection;
    }

    @Override
    public void setProducts(Collection products) {
        this.products = products;
    }

    @Override
    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    @Override
    public void setSubcategoryCollection(Collection subcategoryCollection) {
        this.subcategoryCollection = subcategoryCollection;
    }

    @Override
    public boolean getIsContentPage() {
        return isContentPage;
    }

    @Override
    public void setIsContentPage(boolean isContentPage) {
        this.isContentPage = isContentPage;
    }

}
