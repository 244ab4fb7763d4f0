/*
 * Struts form bean that extends the billing address form with a parallel set of delivery address
 * fields, then validates them from comma-separated field lists read from settings. validate runs
 * the parent validation, then copyBillingToDelivery, then validateDeliveryFields, and every check
 * adds to the one error collection returned by getErrors(). Fields are reached by reflection,
 * building getter and setter names from the list entries, so each listed name must match a public
 * accessor here or in the parent. prepareStateAndOtherFields does the reverse of the state check:
 * it splits a stored free-text state back into the "Other" selection plus the other field.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.Resources;

public class AddressesForm extends BillingAddressForm {

	private static final long serialVersionUID = 3257282552254444595L;
	
	/**
	 * One logger shared by all instances, checked with isInfoEnabled or isDebugEnabled before
	 * building messages.
	 */
	static Log log = LogFactory.getLog(AddressesForm.class);
	
	// The javabeans properties -- remembering each field of
	// the address form so that it is accessible internally
	// in the java code.
	//
	private boolean deliveryUseBilling = false;
	private String deliveryFirstName = null;
	private String deliveryLastName = null;
	private String deliveryOrganization = null;
	private String deliveryAddress1 = null;
	private String deliveryAddress2 = null;
	private String deliveryCity = null;
	private String deliveryState = null;
	/**
	 * Holds a free-text state that goes with deliveryState set to "Other";
	 * validateDeliveryStateField moves it into deliveryState.
	 */
	private String deliveryOther = null;
	private String deliveryPostalCode = null;
	private String deliveryCountry = null;
	private String deliveryPhone1 = null;
	private String deliveryPhone2 = null;
	private String deliveryEmail1 = null;
	private String deliveryEmail2 = null;
	private String deliveryExtra1 = null;
	private String deliveryExtra2 = null;

	private String deliveryExtra3 = null;

	private String deliveryExtra4 = null;

	private String deliveryExtra5 = null;
	private String deliveryNotes = null;

	/**
	 * The reflective lookups in this class find only public methods named getDelivery plus the
	 * capitalized field name, so renaming any accessor silently drops it from copying and
	 * validation.
	 */
	public boolean getDeliveryUseBilling() { return deliveryUseBilling; }
	public String getDeliveryAddress1() { return deliveryAddress1; }
	public String getDeliveryAddress2() { return deliveryAddress2; }
	public String getDeliveryCity() { return deliveryCity; }
	public String getDeliveryCountry() { return deliveryCountry; }
	public String getDeliveryEmail1() { return deliveryEmail1; }
	public String getDeliveryEmail2() { return deliveryEmail2; }
	public String getDeliveryExtra1() { return deliveryExtra1; }
	public String getDeliveryExtra2() { return deliveryExtra2; }
	public String getDeliveryFirstName() { return deliveryFirstName; }
	public String getDeliveryLastName() { return deliveryLastName; }
	public String getDeliveryNotes() { return deliveryNotes; }
	public String getDeliveryOrganization() { return deliveryOrganization; }
	public String getDeliveryPhone1() { return deliveryPhone1; }
	public String getDeliveryPhone2() { return deliveryPhone2; }
	public String getDeliveryPostalCode() { return deliveryPostalCode; }
	public String getDeliveryState() { return deliveryState; }
	public String getDeliveryOther() { return deliveryOther; }
	
	/**
	 * This setter takes a boolean, so the String-argument lookup in copyBillingToDelivery can
	 * never reach it.
	 */
	public void setDeliveryUseBilling(boolean useBilling) { deliveryUseBilling = useBilling; }
	public void setDeliveryAddress1(String value) { deliveryAddress1 = value; }
	public void setDeliveryAddress2(String value) { deliveryAddress2 = value; }
	public void setDeliveryCity(String value) { deliveryCity = value; }
	public void setDeliveryCountry(String value) { deliveryCountry = value; }
	public void setDeliveryEmail1(String value) { deliveryEmail1 = value; }
	public void setDeliveryEmail2(String value) { deliveryEmail2 = value; }
	public void setDeliveryExtra1(String value) { deliveryExtra1 = value; }
	public void setDeliveryExtra2(String value) { deliveryExtra2 = value; }
	
	public String getDeliveryExtra3() {
		return deliveryExtra3;
	}
	public void setDeliveryExtra3(String deliveryExtra3) {
		this.deliveryExtra3 = deliveryExtra3;
	}
	
	public String getDeliveryExtra4() {
		return deliveryExtra4;
	}
	public void setDeliveryExtra4(String deliveryExtra4) {
		this.deliveryExtra4 = deliveryExtra4;
	}
	
	public String getDeliveryExtra5() {
		return deliveryExtra5;
	}
	public void setDeliveryExtra5(String deliveryExtra5) {
		this.deliveryExtra5 = deliveryExtra5;
	}
	
	public void setDeliveryFirstName(String value) { deliveryFirstName = value; }
	public void setDeliveryLastName(String value) { deliveryLastName = value; }
	public void setDeliveryNotes(String value) { deliveryNotes = value; }
	public void setDeliveryOrganization(String value) { deliveryOrganization = value; }
	public void setDeliveryPhone1(String value) { deliveryPhone1 = value; }
	public void setDeliveryPhone2(String value) { deliveryPhone2 = value; }
	public void setDeliveryPostalCode(String value) { deliveryPostalCode = value; }
	public void setDeliveryState(String value) { deliveryState = value; }
	public void setDeliveryOther(String value) { deliveryOther = value; }

	/***************************************************************************
	 * @see com.dalsara.commerce.customer.order.BillingAddressForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// The parent's return value is ignored because the parent fills the same getErrors()
		// collection that is returned at the end.
		super.validate(mapping, request);

		// Copying comes before delivery validation so that copied billing values count as filled
		// when the required list is checked.
		copyBillingToDelivery();
		validateDeliveryFields();

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		if (log.isInfoEnabled() && !this.getErrors().isEmpty()) {
			log.info("Validation error(s): " + this.getErrors().toString());
		}

		return this.getErrors();

	}

	/*
	 * There is a number of fields that are the same in the
	 * shipping as the billing address. To save the user from having
	 * to enter them twice we will copy those fields here.
	 */
	public void copyBillingToDelivery() {

		Class classDefinition = this.getClass();
		Class[] argumentTypes = null;
		Object[] arguments = null;
		
		// Nothing is copied unless the user asked to reuse the billing address.
		if (getDeliveryUseBilling()) {
	
			String billingPrompt = "";
			String deliveryPrompt = "";

			// If reading either setting throws, deliveryPrompt becomes empty, so no entry can be
			// found in it and nothing is copied.
			try {
				billingPrompt = getSettings().getValue("billingPrompt");
				deliveryPrompt = getSettings().getValue("deliveryPrompt");
			}
			catch (Exception e) {
				deliveryPrompt = "";
			}

			String[] billingPromptArray = billingPrompt.split(",");
			for (int i=0; i < billingPromptArray.length; i++) {
	
				String thisFieldString = billingPromptArray[i];
	
				// The match is a substring test on the raw delivery list, not a match on a whole
				// entry. For example, with billingPrompt "firstName,city" and deliveryPrompt
				// "firstName,city,notes", both entries match and getBillingFirstName feeds
				// setDeliveryFirstName.
				if (deliveryPrompt.indexOf(thisFieldString) != -1) {
					String billingMethodString = "getBilling" + formUtils().capitalize(thisFieldString);
					String deliveryMethodString = "setDelivery" + formUtils().capitalize(thisFieldString);
	
					if (log.isDebugEnabled()) {
						log.debug("Copying: " + billingMethodString + " to: " + deliveryMethodString);
					}
					
					String thisBillingValue = null;
					
					try {
						
						// Null argument types and arguments select and call a getter that takes no
						// parameters, and the result is cast to String.
						Method method = classDefinition.getMethod(billingMethodString, argumentTypes);
						thisBillingValue = (String)method.invoke(this, arguments);

						Class[] argumentTypes2 = new Class[]{String.class};
						Object[] arguments2 = new Object[]{thisBillingValue};
						
						// Only a setter taking one String is found. Any failure here or in the
						// getter is logged, and the loop moves on to the next field.
						Method method2 = classDefinition.getMethod(deliveryMethodString, argumentTypes2);
						method2.invoke(this, arguments2);						
					}
					
					catch (Exception e) {
						log.error("Copy failed: " + e.toString(), e);
					}
					
				}
			}
		}
	}
	
	public void validateDeliveryFields() {

		Class classDefinition = this.getClass();
		Class[] argumentTypes = null;
		Object[] arguments = null;
		
		// An empty default means a missing or unreadable setting skips the whole required check.
		String deliveryRequiredList = "";
		try {
			deliveryRequiredList = getSettings().getValue("deliveryRequired");
			if (log.isDebugEnabled()) {
				log.debug("delivery required: " + deliveryRequiredList);
			}
		}
		catch (Exception e) {
			// In this case we are supressing a common errors and not logging it.
		}

		if (deliveryRequiredList.length() > 0) {

			String[] deliveryRequiredArray = deliveryRequiredList.split(",");
			for (int i=0; i < deliveryRequiredArray.length; i++) {

				String thisFieldString = deliveryRequiredArray[i];
				
				// Skip validating the state field if the country allows
				// for "other" states.
				if (thisFieldString.equals("state") && doesCountryAllowOtherStates(getDeliveryCountry())) {
					if (log.isDebugEnabled()) {
						log.debug("State not req. - country allows 'others': " + getDeliveryCountry());
					}
					continue;
				}
				
				String thisMethodString = "getDelivery" + formUtils().capitalize(thisFieldString);

				String thisValue = null;
				
				try {
					
					Method method = classDefinition.getMethod(thisMethodString, argumentTypes);
					// If the lookup or call fails, thisValue stays null and the field is reported
					// below as required, on top of the logged exception.
					thisValue = (String)method.invoke(this, arguments);
				}
				
				catch (Exception e) {
					log.error("Exception: " + e.toString(), e);
				}

				if (thisValue == null || thisValue.length() == 0) {

					// The message text joins the delivery prefix with the field label taken from
					// the "order" bundle under orderForm.delivery plus the capitalized field name.
					String deliveryPrefix = Resources.getMessage(getRequest(),"errors.deliveryPrefix");
					String key = "orderForm.delivery" + formUtils().capitalize(thisFieldString);
					String message = getMessage("order", key, null);

					this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
							new ActionMessage("errors.required", deliveryPrefix + message));

				}
			}
		}

		// A second settings list names fields whose format is checked, separate from whether they
		// are present.
		String deliveryValidatedList = "";
		try {
			deliveryValidatedList = getSettings().getValue("deliveryValidated");
			if (log.isDebugEnabled()) {
				log.debug("Delivery validated: " + deliveryValidatedList);
			}
		}
		catch (Exception e) {
			// In this case we are suppressing a common error and not logging it.
		}

		if (deliveryValidatedList.length() > 0) {

			String[] deliveryValidatedArray = deliveryValidatedList.split(",");
			for (int i=0; i < deliveryValidatedArray.length; i++) {

				String thisFieldString = deliveryValidatedArray[i];
				String thisMethodString = "getDelivery" + formUtils().capitalize(thisFieldString);
				String thisValue = null;
				
				try {

					Method method = classDefinition.getMethod(thisMethodString, argumentTypes);
					thisValue = (String)method.invoke(this, arguments);
				}
				catch (Exception e) {
					log.error("Exception: " + e.toString(), e);
				}

				// Empty or null values are skipped here, so an absent optional field never fails
				// format validation.
				if (thisValue != null && thisValue.length() > 0) {

					if (log.isDebugEnabled()) {
						log.debug("Validating field: " + thisFieldString + " value: " + thisValue);
					}

					/*
					 * The state is s special case that requires several validations to make
					 * sure that the state and/or other fields are specified in the proper
					 * way.
					 */
					if (thisFieldString.equals("state")) {
						
						/*
						 * The user can select "Other" from the list and then enter a value
						 * in the other state field. If that is the case then we pull that
						 * value into the state field so it will be written out to the
						 * delivery record properly.
						 */
						if (log.isDebugEnabled()) {
							log.debug("Validating the state field");
						}
						
						// The state entry goes through its own path and never through
						// isDeliveryFieldValid.
						validateDeliveryStateField();
						
					}
					else {

						// A field name without a case in isDeliveryFieldValid always yields an
						// invalid error.
						if (!isDeliveryFieldValid(thisFieldString, thisValue)) {

							String deliveryPrefix = Resources.getMessage(getRequest(),"errors.deliveryPrefix");
							String key = "orderForm.delivery" + formUtils().capitalize(thisFieldString);
							String message = getMessage("order", key, null);

							this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
									new ActionMessage("errors.invalid", deliveryPrefix + message));
						}
					}
				}
			}
		}
	}

	/**
	 * Picks a format check by field name: email1 and email2 use the email check, phone1 and phone2
	 * the phone check, and postalCode a check that also depends on the delivery country. Any other
	 * name returns false.
	 */
	public boolean isDeliveryFieldValid(String thisFieldString, String thisValue) {

		if (thisFieldString.equals("email1") || thisFieldString.equals("email2")) {
			return formUtils().isValidEmail(thisValue);
		}
		else if (thisFieldString.equals("phone1") || thisFieldString.equals("phone2")) {
			return formUtils().isValidPhone(thisValue);
		}
		else if (thisFieldString.equals("postalCode")) {
			return formUtils().isValidPostalCode(thisValue, getDeliveryCountry());
		}

		return false;
	}
	
	public void validateDeliveryStateField() {
		
		// Choosing "Other" with text in the other field replaces the state with that text, so the
		// match test below and the saved record both see the typed value.
		if (getDeliveryState().equals("Other") && getDeliveryOther() != null) {
			if (log.isDebugEnabled()) {
				log.debug("Populating state with value in other field.");
			}
			setDeliveryState(getDeliveryOther());
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Checking that the selected state and country match.");
		}

		// A mismatch adds a single error carrying only the delivery prefix, with no field label.
		if (!stateAndCountryMatch(this.getDeliveryState(), this.getDeliveryCountry())) {
			String deliveryPrefix = Resources.getMessage(getRequest(),"errors.deliveryPrefix");
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("errors.stateCountryMismatch", deliveryPrefix));
		}
	}
	
	/*
	 * Populates the address form object with the state and other
	 * field values, moving an "other" state into the other field.
	 */
	@Override
	public void prepareStateAndOtherFields(Customer customer) {
		
		// The parent call runs first, and then only the delivery state is adjusted.
		super.prepareStateAndOtherFields(customer);
		
		// A customer without a first address leaves the delivery state fields as they are.
		if (customer.getFirstAddress() != null) {

			String ds = customer.getFirstAddress().getDeliveryState();
			// A stored state that isOtherState flags is shown as the "Other" selection, with the
			// original text in the other field. This reverses the move done in
			// validateDeliveryStateField.
			if (ds != null && ds.length() > 0 && isOtherState(ds)) {
				setDeliveryState("Other");
				setDeliveryOther(customer.getFirstAddress().getDeliveryState());
			}
		}
	}
	
	@Override
	public void prepareStateAndOtherFields(Order order) {
		
		super.prepareStateAndOtherFields(order);
		
		// Same conversion as the customer version, but reading the order's first delivery and
		// skipping it when there is none.
		if (order.firstDelivery() != null) {

			String ds = order.firstDelivery().getDeliveryState();
			if (ds != null && ds.length() > 0 && isOtherState(ds)) {
				setDeliveryState("Other");
				setDeliveryOther(order.firstDelivery().getDeliveryState());
			}
		}
	}
}
