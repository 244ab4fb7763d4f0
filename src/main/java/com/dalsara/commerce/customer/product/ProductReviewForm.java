/*
 * Holds a product review as posted: every field is a string except the uploaded image, and nothing
 * in this class checks or converts them.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.upload.FormFile;

/**
 * Form of a customer's product review. code names the product; the action stores the uploaded
 * image and puts its URL into imagePath.
 */
public class ProductReviewForm extends BaseForm {
	private static final long serialVersionUID = 5903306122848761207L;
	static Log log = LogFactory.getLog(ProductReviewForm.class);

	private String code = null;
	/**
	 * The rating is kept as the posted text; no range or number check happens here.
	 */
	private String rating = null;
	private String title = null;
	private String review = null;
	private String nickname = null;
	private String firstName = null;
	private String lastName = null;
	private String city = null;
	/**
	 * state and country are free-text strings, not the IDs or objects a tax rate uses.
	 */
	private String state = null;
	private String country = null;
	private String imagePath = null;
	/**
	 * FormFile is the Struts wrapper of an uploaded part, filled only when the form is posted as
	 * multipart; it is null until Struts sets it.
	 */
	private FormFile imageFile = null;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getRating() { return rating; }
	public void setRating(String rating) { this.rating = rating; }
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
	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public FormFile getImageFile() { return imageFile; }
	public void setImageFile(FormFile imageFile) { this.imageFile = imageFile; }

}
