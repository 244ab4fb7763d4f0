/*
 * Declares the category business object as bean-style properties. These cover identity and text
 * content, display content such as header, footer and images, tree placement through a parent
 * object, a nullable parent ID, order and level, links to products, and paging values. The type is
 * marked for Hibernate Envers auditing in table AudCategory, with the subcategory collection and
 * the plain product collection left out of the audit.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Map;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@AuditTable("AudCategory")


public interface Category extends BusinessObject {

    public int getCategoryID();

    public void setCategoryID(int categoryID);

    public String getCode();

    public void setCode(String code);

    public String getName();

    public void setName(String name);

    /**
     * Getters named getIs... define bean properties such as isActive and isContentPage.
     */
    public boolean getIsActive();

    public void setIsActive(boolean isActive);

    public int getCategoryTreeID();

    public void setCategoryTreeID(int categoryTreeID);

    public String getKeywords();

    public void setKeywords(String keywords);

    public String getExtra1();

    public void setExtra1(String extra1);

    public String getExtra2();

    public void setExtra2(String extra2);

    public String getExtra3();

    public void setExtra3(String extra3);

    public String getDescription();

    public void setDescription(String description);

    // ==========================================================================
    //  Dependent fields
    // ==========================================================================

    public String getHeader();

    public void setHeader(String header);

    public String getFooter();

    public void setFooter(String footer);

    public String getSmallImage();

    public void setSmallImage(String smallImage);

    public String getMediumImage();

    public void setMediumImage(String mediumImage);

    public String getLargeImage();

    public void setLargeImage(String largeImage);

    // ==========================================================================
    //  Persistence fields
    // ==========================================================================

    public Category getParent();

    public void setParent(Category parent);

    /**
     * Unlike the other numeric IDs here, the parent ID is an Integer, so it can be null; it sits
     * next to the Category reference returned by getParent.
     */
    public Integer getParentCategory();

    public void setParentCategory(Integer parentCategory);

    public int getCategoryOrder();

    public void setCategoryOrder(int categoryOrder);

    public Collection getProductListCollection();

    public void setProductListCollection(Collection productListCollection);

    public Collection getParentCollection();

    public void setParentCollection(Collection parentCollection);

    public String getParentString();

    public void setParentString(String parentString);

    // Excluded from auditing.

    @NotAudited
    Collection getSubcategoryCollection();

    void setSubcategoryCollection(Collection categoryCollection);


    /**
     * itemsPerPage, firstRow and itemCount are plain ints, so they can never be null.
     */
    public int getItemsPerPage();

    public void setItemsPerPage(int itemsPerPage);

    public int getFirstRow();

    public void setFirstRow(int firstRow);

    public int getItemCount();

    public void setItemCount(int itemCount);

    public Map getCategorySettings();

    public void setCategorySettings(Map categorySettings);

    /**
     * @return A collection of ProductCategory instances.
     */
    public Collection getProductCategories();

    public void setProductCategories(Collection productCategories);

    /**
     * Excluded from auditing.
     *
     * @return A collection of Product instances.
     */
    @NotAudited
    public Collection getProducts();

    public void setProducts(Collection products);

    // ==========================================================================
    //  Discovered fields
    // ==========================================================================

    public int getCategoryLevel();

    public void setCategoryLevel(int categoryLevel);

    public boolean getIsContentPage();

    public void setIsContentPage(boolean isContentPage);

}
