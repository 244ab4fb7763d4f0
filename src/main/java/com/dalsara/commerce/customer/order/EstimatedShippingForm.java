package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The estimated shipping form.
 */
public class EstimatedShippingForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	static Log log = LogFactory.getLog(EstimatedShippingForm.class);

	private String deliveryCity = null;
	private String deliveryState = null;
	private String deliveryPostalCode = null;
	private String deliveryCountry = null;

	/**
	 * @return the deliveryCity
	 */
	public String getDeliveryCity() {
		return deliveryCity;
	}

	/**
	 * @param deliveryCity
	 *            the deliveryCity to set
	 */
	public void setDeliveryCity(String deliveryCity) {
		this.deliveryCity = deliveryCity;
	}

	/**
	 * @return the deliveryState
	 */
	public String getDeliveryState() {
		return deliveryState;
	}

	/**
	 * @param deliveryState
	 *            the deliveryState to set
	 */
	public void setDeliveryState(String deliveryState) {
		this.deliveryState = deliveryState;
	}

	/**
	 * @return the deliveryPostalCode
	 */
	public String getDeliveryPostalCode() {
		return deliveryPostalCode;
	}

	/**
	 * @param deliveryPostalCode
	 *            the deliveryPostalCode to set
	 */
	public void setDeliveryPostalCode(String deliveryPostalCode) {
		this.deliveryPostalCode = deliveryPostalCode;
	}

	/**
	 * @return the deliveryCountry
	 */
	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	/**
	 * @param deliveryCountry
	 *            the deliveryCountry to set
	 */
	public void setDeliveryCountry(String deliveryCountry) {
		this.deliveryCountry = deliveryCountry;
	}

	/**
	 * Validate the properties that have been set from this HTTP request, and return an ActionErrors
	 * object that encapsulates any validation errors that have been found. If no errors are found,
	 * return an ActionErrors object with no recorded error messages.
	 * 
	 * @param mapping
	 *            The mapping used to select this instance.
	 * @param request
	 *            The servlet request we are processing.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// This must run first, because getRequest, getErrors and getMessage below depend on it.
		initializeProperties(mapping, request);

		/**
		 * Synchronize on this specific session.
		 */
		synchronized (request.getSession()) {

			// The flag is cleared before checking, so a failed validation never leaves an earlier
			// success flag in the session.
			getRequest().getSession().setAttribute("estimatedShippingFormValidated", null);

			/**
			 * Verify that city field is not blank for non-US orders.
			 */
			if (getDeliveryCountry() != null && !getDeliveryCountry().equals("US")
					&& (getDeliveryCity() == null || getDeliveryCity().equals(""))) {

				// An empty country "" counts as non-US here, so a form with neither country nor
				// city reports both errors. A null country skips this check and the postal check.
				String message = getMessage("order", "orderForm.deliveryCity", null);
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
			}

			/**
			 * Verify that postal code field is not blank for US orders.
			 */
			if (getDeliveryCountry() != null && getDeliveryCountry().equals("US")
					&& (getDeliveryPostalCode() == null || getDeliveryPostalCode().equals(""))) {

				// Example: country "US" with postal code "" gives a required-field error. City is
				// optional for US.
				String message = getMessage("order", "orderForm.deliveryPostalCode", null);
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
			}

			/**
			 * verify that the country is not blank.
			 */
			if (getDeliveryCountry() == null || getDeliveryCountry().equals("")) {

				String message = getMessage("order", "orderForm.deliveryCountry", null);
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
			}

			/**
			 * flag the form as validated in the session if valid.
			 */
			if (getErrors().isEmpty()) {
				// The flag is set only when every check above passed in this request.
				getRequest().getSession().setAttribute("estimatedShippingFormValidated", new Boolean(true));
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		// The error list is logged only when validation failed.
		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();
	}
}
