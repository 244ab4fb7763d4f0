package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form used to add or edit a customer's wish list.
 * 
 */
public class WishListAddEditForm extends BaseForm {

	// ==========================================================
	// Class Data
	private static final long serialVersionUID = 3001929450641723798L;

	static Log log = LogFactory.getLog(WishListAddEditForm.class);

	// ==========================================================
	// Fields
	private String customerWishListID = null;

	/**
	 * @return customerWishListID
	 */
	public String getCustomerWishListID() {
		return customerWishListID;
	}

	/**
	 * @param customerWishListID
	 */
	public void setCustomerWishListID(String customerWishListID) {
		this.customerWishListID = customerWishListID;
	}

	private String name = null;

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Name can be a "tag" to plainly reference this wish list. Having a name is
	 * required.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	private String description = null;

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Description is to add a paragraph describing this wish list. This is optional.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	// ==========================================================
	// Public Methods

	/**
	 * Overrides the BaseForm validate method to provide additional validation specific
	 * to this form.
	 * 
	 * @param mapping  the mapping used to select this instance
	 * @param request  the servlet request we are processing
	 * @return validation errors
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// Must run before the checks, which add to getErrors().
		initializeProperties(mapping, request);

		// See if there is a Customer Wish List ID. It is optional.
		if ((getCustomerWishListID() != null) && (getCustomerWishListID().length() > 0)) {
			try {
				// The parsed value is discarded because only the format is checked. A null or
				// empty ID is allowed.
				Integer.parseInt(getCustomerWishListID());
			} catch (NumberFormatException nfe) {
				// A non-numeric ID is reported as errors.required wrapping the wishListNotFound
				// text.
				String message = getMessage("core", "errors.wishListNotFound", null);
				getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			}			
		}
		
		// Name is required, as it is a "tag" to plainly reference the list.
		if ((getName() == null) || (getName().trim().length() < 1)) {
			// The name is trimmed first, so a name of only spaces counts as missing.
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		}
		
		// Name can't be more than 255 characters.
		if ((getName() != null) && (getName().trim().length() > 255)) {
			// The 255 limit applies to the trimmed length, so leading and trailing spaces are not
			// counted.
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.maxlength", "Name", "255"));
		}
	
		// Description can't be more than 255 characters.
		if ((getDescription() != null) && (getDescription().trim().length() > 255)) {
			// The same trimmed 255 limit applies here, and a null description is allowed.
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.maxlength", "Description", "255"));
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		
		if (log.isInfoEnabled() && (!getErrors().isEmpty())) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();
	}
}
