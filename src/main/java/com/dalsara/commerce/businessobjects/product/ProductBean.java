/*
 * Data bean for a product: catalog, pricing, image and free-form extra fields, plus collections of
 * related categories, attributes, SKUs, reviews and products. addFormatting turns the numeric
 * amounts into currency strings for a locale, and getSkuMap indexes the SKU collection by a key
 * built from product and option IDs. Envers audits it into AudProduct, while the formatted
 * strings, the SKU map and most collections are marked NotAudited.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * <p>ProductBean</p>
 *
 * Changes are recorded by Hibernate Envers in the AudProduct table, except for members marked
 * NotAudited.
 */
@Audited
@AuditTable("AudProduct")
public class ProductBean extends BaseBusinessObject implements Product, Serializable {
	private static final long serialVersionUID = -2466313918562090487L;
	static Log log = LogFactory.getLog(ProductBean.class);


	/**
	 * Defaults to 0 until assigned, unlike the nullable Integer IDs further down.
	 */
	private int productID = 0;
	private String code = null;
	private String seoCode = null;
	private String name = null;
	private boolean isActive = true;
	private String keywords = null;
	private String shortDescription = null;
	private String description = null;
	/**
	 * Amounts are nullable Doubles; null means no value, and addFormatting then skips that amount.
	 */
	private Double unitCost = null;
	private Double unitPrice = null;
	private Double altPrice = null;
	private Double weight = null;
	private String header = null;
	private String footer = null;
	private boolean isTaxed = true;
	/**
	 * The formatted strings are filled only by addFormatting; changing a price afterwards leaves
	 * them stale until it is called again.
	 */
	private String formattedCost = null;
	private String formattedPrice = null;
	private String formattedAltPrice = null;
	private String smallImage = null;
	private String mediumImage = null;
	private String largeImage = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String extra4 = null;
	private String extra5 = null;
	/**
	 * Stored as a string; this class does no date parsing.
	 */
	private String created = null;
	/**
	 * Nullable, so a product may have no primary category; the primaryCategory object is set
	 * separately and not kept in step.
	 */
	private Integer primaryCategoryID = null;
	/**
	 * Used as the default product sort position; 0 by default.
	 */
	private int productOrder = 0;
	private Collection attributesAndOptions = null;
	/**
	 * Settings map; null until set.
	 */
	private Map productSettings = null;
	private Collection productCategories = null;
	private Category primaryCategory = null;
	private Collection productAttributes = null;
	private Collection skus = null;
	private Collection relatedProducts = null;
	private Collection relatedProductsAdmin = null;
	/**
	 * Nullable like primaryCategoryID; the manufacturer object beside it is set independently.
	 */
	private Integer manufacturerID = null;
	private Manufacturer manufacturer = null;
	private Collection customerWishListProducts = null;
	private Collection productReviews = null;

	public int getProductID() { return productID; }
	public void setProductID(int productID) { this.productID = productID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getSeoCode() { return seoCode; }
	public void setSeoCode(String seoCode) { this.seoCode = seoCode; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean getIsActive() { return isActive; }
	public void setIsActive(boolean isActive) { this.isActive = isActive; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getShortDescription() { return shortDescription; }
	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Double getUnitCost() { return unitCost; }
	public void setUnitCost(Double unitCost) { this.unitCost = unitCost; }
	public Double getUnitPrice() { return unitPrice; }
	public void setUnitPrice(Double unitPrice) { this.unitPrice = unitPrice; }
	public Double getAltPrice() { return altPrice; }
	public void setAltPrice(Double altPrice) { this.altPrice = altPrice; }
	public Double getWeight() { return weight; }
	public void setWeight(Double weight) { this.weight = weight; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public boolean getIsTaxed() { return isTaxed; }
	public void setIsTaxed(boolean isTaxed) { this.isTaxed = isTaxed; }
	/**
	 * Derived display strings are not audited, since they come from the audited amounts.
	 */
	@NotAudited
	public String getFormattedCost() { return formattedCost; }
	public void setFormattedCost(String formattedCost) { this.formattedCost = formattedCost; }
	@NotAudited
	public String getFormattedPrice() { return formattedPrice; }
	public void setFormattedPrice(String formattedPrice) { this.formattedPrice = formattedPrice; }
	@NotAudited
	public String getFormattedAltPrice() { return formattedAltPrice; }
	public void setFormattedAltPrice(String formattedAltPrice) { this.formattedAltPrice = formattedAltPrice; }
	public String getSmallImage() { return smallImage; }
	public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
	public String getMediumImage() { return mediumImage; }
	public void setMediumImage(String mediumImage) { this.mediumImage = mediumImage; }
	public String getLargeImage() { return largeImage; }
	public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public String getExtra4() { return extra4; }
	public void setExtra4(String extra4) { this.extra4 = extra4; }
	public String getExtra5() { return extra5; }
	public void setExtra5(String extra5) { this.extra5 = extra5; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public Integer getPrimaryCategoryID() { return primaryCategoryID; }
	public void setPrimaryCategoryID(Integer primaryCategoryID) { this.primaryCategoryID = primaryCategoryID; }
	public int getProductOrder() { return productOrder; }
	public void setProductOrder(int productOrder) { this.productOrder = productOrder; }
	/**
	 * Marked NotAudited, like most of the collections below; primaryCategory and manufacturer are
	 * the related objects left audited.
	 */
	@NotAudited
	public Collection getAttributesAndOptions() { return attributesAndOptions; }
	public void setAttributesAndOptions(Collection attributesAndOptions) { this.attributesAndOptions = attributesAndOptions; }
	@NotAudited
	public Map getProductSettings() { return productSettings; }
	public void setProductSettings(Map productSettings) { this.productSettings = productSettings; }
	@NotAudited
	public Collection getProductCategories() { return productCategories; }
	public void setProductCategories(Collection productCategories) { this.productCategories = productCategories; }
	public Category getPrimaryCategory() { return primaryCategory; }
	public void setPrimaryCategory(Category primaryCategory) { this.primaryCategory = primaryCategory; }
	@NotAudited
	public Collection getProductAttributes() { return productAttributes; }
	public void setProductAttributes(Collection productAttributes) { this.productAttributes = productAttributes; }
	@NotAudited
	public Collection getSkus() { return skus; }
	public void setSkus(Collection skus) { this.skus = skus; }
	@NotAudited
	public Collection getRelatedProducts() { return relatedProducts; }
	public void setRelatedProducts(Collection relatedProducts) { this.relatedProducts = relatedProducts; }
	@NotAudited
	public Collection getRelatedProductsAdmin() { return relatedProductsAdmin; }
	public void setRelatedProductsAdmin(Collection relatedProductsAdmin) { this.relatedProductsAdmin = relatedProductsAdmin; }
	public Integer getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(Integer manufacturerID) { this.manufacturerID = manufacturerID; }
	public Manufacturer getManufacturer() { return manufacturer; }
	public void setManufacturer(Manufacturer manufacturer) { this.manufacturer = manufacturer; }
	@NotAudited
	public Collection getCustomerWishListProducts() { return customerWishListProducts; }
	public void setCustomerWishListProducts(Collection customerWishListProducts) { this.customerWishListProducts = customerWishListProducts; }
	@NotAudited
	public Collection getProductReviews() { return productReviews; }
	public void setProductReviews(Collection productReviews) { this.productReviews = productReviews; }

	/**
	 * The currency code defaults to USD when null. A null amount leaves its formatted field as
	 * it was.
	 */
	public void addFormatting(Locale locale, String currencyCode) {
		// Null is the only case replaced; an unknown code makes Currency.getInstance throw
		// IllegalArgumentException.
		if (currencyCode == null) currencyCode = "USD";
		// The locale decides symbol placement and separators, while setCurrency also sets the
		// currency's usual fraction digits, so JPY amounts show no decimal places.
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		nf.setCurrency(Currency.getInstance(currencyCode));
		// Each amount is formatted independently, so a product with only a unit price gets only
		// formattedPrice set.
		if (getUnitCost() != null) setFormattedCost(nf.format(getUnitCost().doubleValue()));
		if (getUnitPrice() != null) setFormattedPrice(nf.format(getUnitPrice().doubleValue()));
		if (getAltPrice() != null) setFormattedAltPrice(nf.format(getAltPrice().doubleValue()));
	}

	/**
	 * Built from the SKU collection on each call; null when there are no SKUs.
	 */
	@NotAudited
	public Map getSkuMap() {
		// An empty SKU collection gives an empty map, and only a null collection gives null. The
		// map is rebuilt on each call, so editing it does not change the SKUs.
		return getSkus() == null ? null : buildSkuMap(getSkus());
	}

	/**
	 * Keys each SKU by its product ID followed by "|" and then each set option ID followed by
	 * "|": "12|" is the SKU of product 12 without options, "12|5|9|" the one with options 5 and
	 * 9, and "|5|" an attribute-only SKU (no product) for option 5.
	 */
	public Map buildSkuMap(Collection skus) {
		// LinkedHashMap keeps the SKUs in the order of the collection.
		Map map = new LinkedHashMap();
		// A null collection gives an empty map here, unlike getSkuMap.
		if (skus == null) return map;
		Iterator i = skus.iterator();
		while (i.hasNext()) {
			// Each element must be a SKU; any other object throws ClassCastException.
			SKU sku = (SKU) i.next();
			StringBuilder key = new StringBuilder();
			// A null product ID leaves the key starting with the separator.
			if (sku.getProductID() != null) key.append(sku.getProductID());
			key.append('|');
			// Five option slots are read in order.
			Integer[] options = {sku.getOptionID1(), sku.getOptionID2(), sku.getOptionID3(), sku.getOptionID4(), sku.getOptionID5()};
			for (int j = 0; j < options.length; j++) {
				// Null and zero options are skipped, so the slot position is lost: options (0, 5,
				// null, 9, 0) on product 12 give "12|5|9|", the same key as 5 and 9 in the first
				// two slots.
				if (options[j] != null && options[j].intValue() != 0) key.append(options[j]).append('|');
			}
			// When two SKUs produce the same key, the later one replaces the earlier but keeps the
			// earlier key's position in the map.
			map.put(key.toString(), sku);
		}
		return map;
	}
}
