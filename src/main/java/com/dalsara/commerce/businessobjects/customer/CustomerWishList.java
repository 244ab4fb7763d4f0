/*
 * Contract for an audited wish list: its id, owning customer, name, description, created and
 * last-updated times as strings, and the set of wish-list product rows. The paging fields and the
 * product list collection exist only for display.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Set;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * <p>Interface for the CustomerWishList table: a named list of products kept by a customer.</p>
 */
@Audited
@AuditTable(value="AudCustomerWishList")
public interface CustomerWishList extends BusinessObject {

	public int getCustomerWishListID();
	public void setCustomerWishListID(int customerWishListID);

	public Customer getCustomer();
	public void setCustomer(Customer customer);

	public String getName();
	public void setName(String name);

	public String getDescription();
	public void setDescription(String description);

	public String getCreated();
	public void setCreated(String created);

	public String getLastUpdated();
	public void setLastUpdated(String lastUpdated);

	/**
	 * Raw Set whose entries are CustomerWishListProduct rows, each pairing this list with one
	 * product.
	 */
	public Set getCustomerWishListProducts();
	public void setCustomerWishListProducts(Set customerWishListProducts);

	// paging and display only, not stored
	public int getFirstRow();
	public void setFirstRow(int firstRow);

	public int getItemsPerPage();
	public void setItemsPerPage(int itemsPerPage);

	public int getItemCount();
	public void setItemCount(int itemCount);

	/**
	 * Envers keeps this display-only collection out of the audit table.
	 */
	@NotAudited
	public Collection getProductListCollection();
	public void setProductListCollection(Collection productListCollection);
}
