/*
 * Data bean for a manufacturer: descriptive, display, address and contact fields, plus paging
 * state for listing its products. Paging uses itemsPerPage, firstRow, itemCount and
 * productListCollection. Apart from getters and setters it has no behaviour, so callers keep all
 * fields consistent themselves. Envers audits it into the AudManufacturer table, and of its
 * members only the products getter is marked NotAudited.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * <p>ManufacturerBean</p>
 */
@Audited
@AuditTable("AudManufacturer")
public class ManufacturerBean extends BaseBusinessObject implements Manufacturer, Serializable {
	private static final long serialVersionUID = 5520867129442061385L;
	static Log log = LogFactory.getLog(ManufacturerBean.class);

	/**
	 * Excluded from the audit through the NotAudited annotation on its getter; null until
	 * something sets it.
	 */
	private Collection products = null;
	private String code = null;
	private String description = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String footer = null;
	private String header = null;
	/**
	 * New manufacturers start active; the getter is named getIsActive, so the bean property name
	 * is isActive.
	 */
	private boolean isActive = true;
	private String largeImage = null;
	/**
	 * Stays 0 until an ID is assigned, which setters elsewhere rely on.
	 */
	private int manufacturerID = 0;
	/**
	 * Plain sort position; nothing in this class orders by it.
	 */
	private int manufacturerOrder = 0;
	private String name = null;
	private String smallImage = null;
	private String websiteURL = null;
	private String address1 = null;
	private String address2 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String country = null;
	private String email = null;
	private String phone = null;
	/**
	 * New manufacturers are not drop shippers unless set; its getter is also named with the Is
	 * prefix.
	 */
	private boolean isDropShipper = false;
	/**
	 * Paging defaults: ten items per page, starting at row 1.
	 */
	private int itemsPerPage = 10;
	/**
	 * Row numbers are 1-based here, matching the default of 1.
	 */
	private int firstRow = 1;
	/**
	 * Total number of listed items, 0 until a listing sets it.
	 */
	private int itemCount = 0;
	/**
	 * Holds the current page of products; it is separate from products and nothing here keeps the
	 * two in step.
	 */
	private Collection productListCollection = null;

	/**
	 * The annotation sits on the getter, so it is the getter-based property that Envers skips.
	 */
	@NotAudited
	public Collection getProducts() { return products; }
	public void setProducts(Collection products) { this.products = products; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	/**
	 * Boolean getters use the get prefix rather than is, which keeps the property named isActive
	 * for BeanUtils-style copying.
	 */
	public boolean getIsActive() { return isActive; }
	public void setIsActive(boolean isActive) { this.isActive = isActive; }
	public String getLargeImage() { return largeImage; }
	public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
	public int getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(int manufacturerID) { this.manufacturerID = manufacturerID; }
	public int getManufacturerOrder() { return manufacturerOrder; }
	public void setManufacturerOrder(int manufacturerOrder) { this.manufacturerOrder = manufacturerOrder; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSmallImage() { return smallImage; }
	public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
	public String getWebsiteURL() { return websiteURL; }
	public void setWebsiteURL(String websiteURL) { this.websiteURL = websiteURL; }
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public boolean getIsDropShipper() { return isDropShipper; }
	public void setIsDropShipper(boolean isDropShipper) { this.isDropShipper = isDropShipper; }
	/**
	 * Paging values are stored as given, with no check for zero or negative numbers.
	 */
	public int getItemsPerPage() { return itemsPerPage; }
	public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
	public int getFirstRow() { return firstRow; }
	public void setFirstRow(int firstRow) { this.firstRow = firstRow; }
	public int getItemCount() { return itemCount; }
	public void setItemCount(int itemCount) { this.itemCount = itemCount; }
	public Collection getProductListCollection() { return productListCollection; }
	public void setProductListCollection(Collection productListCollection) { this.productListCollection = productListCollection; }
}
