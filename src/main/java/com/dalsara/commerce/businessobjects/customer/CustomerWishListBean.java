/*
 * Implements the audited wish-list contract as a plain bean: stored fields for identity, owner,
 * name, description, timestamps and product rows, plus paging fields that are not stored. Getters
 * and setters only copy references and primitives, with no checks or derived values. Paging values
 * are set by callers before display, and productListCollection holds whatever product list they
 * build for that page.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * This POJO represents a CustomerWishList in the database. firstRow, itemsPerPage, itemCount and
 * productListCollection are for paging the list on a page and are not stored.
 */
@Audited
@AuditTable(value="AudCustomerWishList")
public class CustomerWishListBean extends BaseBusinessObject implements CustomerWishList, Serializable {

	/**
	 * Fixed serialization version id; changing it breaks deserialization of instances written
	 * under the old value.
	 */
	private static final long serialVersionUID = 2807456179230140121L;
	static Log log = LogFactory.getLog(CustomerWishListBean.class);

	/**
	 * Stays 0 until a caller assigns an id.
	 */
	private int customerWishListID = 0;
	private Customer customer = null;
	private String name = null;
	private String description = null;
	private String created = null;
	private String lastUpdated = null;
	/**
	 * Null until set, so code iterating the products of a fresh bean must check for null first.
	 */
	private Set customerWishListProducts = null;
	/**
	 * Starts at 1, whereas itemsPerPage and itemCount start at 0, so code paging from a fresh bean
	 * gets 1 without setting it.
	 */
	private int firstRow = 1;
	/**
	 * Stays 0 until set, and nothing here rejects 0 or negative values.
	 */
	private int itemsPerPage = 0;
	private int itemCount = 0;
	private Collection productListCollection = null;

	public int getCustomerWishListID() { return customerWishListID; }
	public void setCustomerWishListID(int customerWishListID) { this.customerWishListID = customerWishListID; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getLastUpdated() { return lastUpdated; }
	public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }
	public Set getCustomerWishListProducts() { return customerWishListProducts; }
	public void setCustomerWishListProducts(Set customerWishListProducts) { this.customerWishListProducts = customerWishListProducts; }
	public int getFirstRow() { return firstRow; }
	public void setFirstRow(int firstRow) { this.firstRow = firstRow; }
	public int getItemsPerPage() { return itemsPerPage; }
	public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
	public int getItemCount() { return itemCount; }
	public void setItemCount(int itemCount) { this.itemCount = itemCount; }
	/**
	 * Excluded from Envers auditing, matching the interface, because the collection is for display
	 * only.
	 */
	@NotAudited
	public Collection getProductListCollection() { return productListCollection; }
	public void setProductListCollection(Collection productListCollection) { this.productListCollection = productListCollection; }
}
