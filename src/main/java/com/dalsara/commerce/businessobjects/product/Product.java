/*
 * Declares the audited product contract (Envers table AudProduct) as getter and setter pairs:
 * identity and code fields, nullable Double prices with String formatted counterparts, images,
 * extra text fields, and links to categories, attributes, SKUs, related products, manufacturer,
 * wish lists and reviews. Collections and maps are raw types, so the compiler checks no element
 * types and a wrong element surfaces only as a ClassCastException where it is cast. The primary
 * category and manufacturer each appear twice, as a nullable Integer ID and as an object, with
 * nothing in the contract tying the pair together.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The Product Interface which needs to be implemented by the Product Model.
 *
 */
@Audited
@AuditTable("AudProduct")
public interface Product extends BusinessObject{

    /**
     * A primitive int, unlike the Integer category and manufacturer IDs, so an unset product ID
     * reads 0 and cannot be null.
     */
    public int getProductID();

    public void setProductID(int productID);

    public String getCode();

    public void setCode(String code);
    
    public String getSeoCode();

    public void setSeoCode(String seoCode);

    public String getName();

    public void setName(String name);

    public boolean getIsActive();

    public void setIsActive(boolean isActive);

    public String getKeywords();

    public void setKeywords(String keywords);

    public String getShortDescription();

    public void setShortDescription(String shortDescription);

    public String getDescription();

    public void setDescription(String description);

    /**
     * Unit cost, unit price, alternate price and weight are boxed Double, so each may be null and
     * must be checked before unboxing.
     */
    public Double getUnitCost();

    public void setUnitCost(Double unitCost);

    public Double getUnitPrice();

    public void setUnitPrice(Double unitPrice);

    public Double getAltPrice();

    public void setAltPrice(Double altPrice);

    public Double getWeight();

    public void setWeight(Double weight);

    public String getHeader();

    public void setHeader(String header);

    public String getFooter();

    public void setFooter(String footer);

    public boolean getIsTaxed() ;

    public void setIsTaxed(boolean isTaxed);

    /**
     * The formatted values are separate String properties with their own setters, so they can
     * differ from the Double values they sit beside if only one side is updated.
     */
    public String getFormattedCost();

    public void setFormattedCost(String formattedCost);

    public String getFormattedPrice();

    public void setFormattedPrice(String formattedPrice);

    public String getFormattedAltPrice();

    public void setFormattedAltPrice(String formattedAltPrice);

    public String getSmallImage();

    public void setSmallImage(String smallImage);

    public String getMediumImage();

    public void setMediumImage(String mediumImage);

    public String getLargeImage();

    public void setLargeImage(String largeImage);

    public String getExtra1();

    public void setExtra1(String extra1);

    public String getExtra2();

    public void setExtra2(String extra2);

    public String getExtra3();

    public void setExtra3(String extra3);

    public String getExtra4();

    public void setExtra4(String extra4);

    public String getExtra5();

    public void setExtra5(String extra5);

    /**
     * Creation time is carried as a String, not a date type, so any ordering or parsing depends on
     * the string's format.
     */
    public String getCreated();

    public void setCreated(String created);

    public Integer getPrimaryCategoryID();

    public void setPrimaryCategoryID(Integer primaryCategoryID);
    
    public int getProductOrder();

    public void setProductOrder(int productOrder);

    /**
     * @return  attributesAndOptions
     */
    public Collection getAttributesAndOptions();

    /**
     * @param attributesAndOptions
     */
    public void setAttributesAndOptions(Collection attributesAndOptions);

    public void addFormatting(Locale locale,String currencyCode);

    /**
     * @return  productSettings
     */
    public Map getProductSettings();

    /**
     * @param productSettings
     */
    public void setProductSettings(Map productSettings);

    public Collection getProductCategories();

    public void setProductCategories(Collection productCategories);

    public Category getPrimaryCategory();

    public void setPrimaryCategory(Category primaryCategory) ;

    public Collection getProductAttributes();

    public void setProductAttributes(Collection productAttributes);

    /**
     * @return  skus
     */
    public Collection getSkus();

    /**
     * @param skus
     */
    public void setSkus(Collection skus);

    /**
     * Read-only here: unlike the skus collection there is no setSkuMap, so the map can only come
     * from the implementation.
     */
    public Map getSkuMap();

    public Collection getRelatedProducts();

    public void setRelatedProducts(Collection relatedProducts);

    /**
     * A second related-products collection with its own setter, held apart from
     * getRelatedProducts.
     */
    public Collection getRelatedProductsAdmin();

    public void setRelatedProductsAdmin(Collection relatedProductsAdmin);

    public Integer getManufacturerID();

    public void setManufacturerID(Integer manufacturerID);

    public Manufacturer getManufacturer();

    public void setManufacturer(Manufacturer man);

    public Collection getCustomerWishListProducts();

    public void setCustomerWishListProducts(Collection customerWishListProducts);

    /**
     * @return  productReviews
     */
    public Collection getProductReviews();

    /**
     * @param productReviews
     */
    public void setProductReviews(Collection productReviews);
    
}
