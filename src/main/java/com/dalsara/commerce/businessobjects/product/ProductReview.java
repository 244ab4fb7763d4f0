/*
 * Declares the audited review record: the product and customer it belongs to, its moderation
 * status and rating, the reviewer's text and personal details, and its creation time. Revisions go
 * to the AudProductReview table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * A customer's review of a product. Status 0 awaits approval, 1 is approved.
 */
@Audited
@AuditTable(value="AudProductReview")
public interface ProductReview extends BusinessObject {
	public int getProductReviewID();
	public void setProductReviewID(int productReviewID);
	public int getProductID();
	public void setProductID(int productID);
	public Product getProduct();
	public void setProduct(Product product);
	@NotAudited
	public int getCustomerID();
	public void setCustomerID(int customerID);
	public Customer getCustomer();
	public void setCustomer(Customer customer);
	/**
	 * Status and rating are Integer rather than int, so either may be null when no value has been
	 * given.
	 */
	public Integer getStatus();
	public void setStatus(Integer status);
	public Integer getRating();
	public void setRating(Integer rating);
	public String getTitle();
	public void setTitle(String title);
	public String getReview();
	public void setReview(String review);
	public String getNickname();
	public void setNickname(String nickname);
	public String getFirstName();
	public void setFirstName(String firstName);
	public String getLastName();
	public void setLastName(String lastName);
	public String getCity();
	public void setCity(String city);
	public String getState();
	public void setState(String state);
	public String getCountry();
	public void setCountry(String country);
	public String getEmail();
	public void setEmail(String email);
	public String getIpAddress();
	public void setIpAddress(String ipAddress);
	public String getImagePath();
	public void setImagePath(String imagePath);
	/**
	 * The creation time is kept as a String, so sorting or parsing it depends on the format
	 * callers store.
	 */
	public String getCreated();
	public void setCreated(String created);
}
