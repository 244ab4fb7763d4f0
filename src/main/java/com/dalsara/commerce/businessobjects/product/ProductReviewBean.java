/*
 * Field-backed implementation of ProductReview: each setter stores its argument unchanged and each
 * getter returns it, with no validation, trimming or derived values. It shares the
 * AudProductReview audit table with the interface.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>ProductReviewBean</p>
 */
@Audited
@AuditTable(value="AudProductReview")
public class ProductReviewBean extends BaseBusinessObject implements ProductReview, Serializable {
	private static final long serialVersionUID = 6054417385962233014L;
	static Log log = LogFactory.getLog(ProductReviewBean.class);

	/**
	 * The numeric IDs start at 0 and every object, Integer and String field starts null, so a new
	 * bean has no status, rating or text until these are set.
	 */
	private int productReviewID = 0;
	private int productID = 0;
	/**
	 * product and productID are independent fields, and setting one never updates the other, so
	 * code that links a review to a product must set both.
	 */
	private Product product = null;
	private int customerID = 0;
	/**
	 * The same holds for customer and customerID.
	 */
	private Customer customer = null;
	/**
	 * Null until set, with no range check, so values other than 0 and 1 are stored as given.
	 */
	private Integer status = null;
	/**
	 * rating likewise accepts any Integer, including null and out-of-range numbers.
	 */
	private Integer rating = null;
	private String title = null;
	private String review = null;
	private String nickname = null;
	private String firstName = null;
	private String lastName = null;
	private String city = null;
	private String state = null;
	private String country = null;
	/**
	 * email and ipAddress are stored as given, with no format check.
	 */
	private String email = null;
	private String ipAddress = null;
	private String imagePath = null;
	/**
	 * created is returned exactly as stored, with no parsing.
	 */
	private String created = null;

	public int getProductReviewID() { return productReviewID; }
	public void setProductReviewID(int productReviewID) { this.productReviewID = productReviewID; }
	public int getProductID() { return productID; }
	public void setProductID(int productID) { this.productID = productID; }
	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }
	public int getCustomerID() { return customerID; }
	public void setCustomerID(int customerID) { this.customerID = customerID; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Integer getRating() { return rating; }
	public void setRating(Integer rating) { this.rating = rating; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getReview() { return review; }
	public void setReview(String review) { this.review = review; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
}
