/*
 * Backs an address book entry form whose billing and delivery fields come from AddressesForm. It
 * chooses which side to validate and copies fields between the two sides by reflection. The fields
 * that take part are named in the comma-separated settings "billingPrompt" and "deliveryPrompt",
 * and each name is turned into getter and setter names such as getBillingCity or setDeliveryCity.
 * validate picks the copy direction from useForBilling, isBilling and the delivery-uses-billing
 * flag, then runs the matching field checks and a CSRF token check.
 */
package com.dalsara.commerce.customer.order;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AddressBookAddressForm extends AddressesForm
{
	private static final long serialVersionUID = -8154435627046192105L;
	
	static Log log = LogFactory.getLog(AddressBookAddressForm.class);
	
	private String customerAddressID = null;
	/**
	 * validate compares this with the exact string "true"; any other value, including null, counts
	 * as false.
	 */
	private String useForBilling = "false";
	private boolean isBilling = false;
	
	public String getUseForBilling()
	{
		return useForBilling;
	}

	public void setUseForBilling(String useForBilling)
	{
		this.useForBilling = useForBilling;
	}

	public String getCustomerAddressID()
	{
		return customerAddressID;
	}

	public void setCustomerAddressID(String customerAddressID)
	{
		this.customerAddressID = customerAddressID;
	}

	public boolean getIsBilling()
	{
		return isBilling;
	}

	public void setIsBilling(boolean isBilling)
	{
		this.isBilling = isBilling;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isInfoEnabled())
			log.info("Starting validation.");
		
		initializeProperties(mapping, request);
		
		// Perform the required validations
		if("true".equals(getUseForBilling()))
		{
			// When the entry is to serve as billing, the delivery fields are copied onto the
			// billing fields first, so the billing checks see them.
			copyBillingToDelivery(false);
			validateBillingFields();
		} else if (getIsBilling())
		{
			validateBillingFields();
		} else
		{
			// Otherwise billing values are copied to delivery only if the delivery-uses-billing
			// flag is set, and the delivery fields are checked.
			copyBillingToDelivery();
			validateDeliveryFields();
		}
		
		// Validate the csrf token
		if (getCsrfToken() == null || getCsrfToken().length() == 0 || !getCsrfToken().equals(getRequest().getSession().getAttribute("csrfToken")))
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.csrfError"));
		
		if (log.isDebugEnabled())
			log.debug("Finished validation.");
		
		if (log.isInfoEnabled())
		{
			if (!getErrors().isEmpty())
				log.info("Validation error(s): " + getErrors().toString());
		}
		
		// Returns the same collection the CSRF check adds to, so an empty result means the form
		// passed.
		return getErrors();
	}

	public void copyBillingToDelivery()
	{
		if (getDeliveryUseBilling())
			copyBillingToDelivery(true);
	}
	
	/**
	 * With fromBilling true, each field named in billingPrompt that also appears in deliveryPrompt
	 * is read through getBilling plus the field name and written through setDelivery plus the
	 * field name; with false the roles swap. For example, billingPrompt "firstName,city" with
	 * deliveryPrompt "city" copies only the city value from billing to delivery.
	 */
	public void copyBillingToDelivery(boolean fromBilling)
	{
		Class classDefinition = getClass();
		Class[] argumentTypes = null;
		Object[] arguments = null;
		
		String billingPrompt = "";
		String deliveryPrompt = "";
		
		// Based on billing or delivery prompts, copy fields from one to the other
		try
		{
			billingPrompt = getSettings().getValue("billingPrompt");
			deliveryPrompt = getSettings().getValue("deliveryPrompt");
		}
		catch (Exception e)
		{
			// Fall back to empty prompts
			deliveryPrompt = "";
			billingPrompt = "";
		}
		
		String toPrompt;
		String[] fromPromptArray;
		String toMethod;
		String fromMethod;

		if (fromBilling)
		{
			toPrompt = deliveryPrompt;
			fromPromptArray = billingPrompt.split(",");
			toMethod = "setDelivery";
			fromMethod = "getBilling";
		} else
		{
			toPrompt = billingPrompt;
			fromPromptArray = deliveryPrompt.split(",");
			toMethod = "setBilling";
			fromMethod = "getDelivery";
		}

		// Loop over each of the fields and perform the appropriate action
		for (int i = 0; i < fromPromptArray.length; i++)
		{
			// Names are not trimmed, and the check below is a substring test on the whole target
			// prompt, so a name such as "address" also matches inside "address1".
			String thisFieldString = fromPromptArray[i];
	
			// Ensure that the field is in the toPrompt
			if (toPrompt.indexOf(thisFieldString) != -1)
			{
				// Build the get/set method names
				String toMethodString = toMethod + formUtils().capitalize(thisFieldString);
				String fromMethodString = fromMethod + formUtils().capitalize(thisFieldString);
				
				if (log.isDebugEnabled())
					log.debug("Copying: " + fromMethodString + " to: " + toMethodString);

				// Call the methods to copy one to the other
				String thisToValue = null;
				
				try
				{
					// get the From value
					Method method = classDefinition.getMethod(fromMethodString, argumentTypes);
					// A null argument list calls the no-argument getter; the value is cast to
					// String, so a getter of another type throws here and that field is skipped.
					thisToValue = (String) method.invoke(this, arguments);

					// Set the To value
					Class[] argumentTypes2 = {String.class};
					Object[] arguments2 = {thisToValue};
					Method method2 = classDefinition.getMethod(toMethodString, argumentTypes2);
					// A failure on either call, such as a missing method, is logged and the loop
					// moves to the next field, so one bad name does not stop the copy.
					method2.invoke(this, arguments2);
				}
				catch (Exception e)
				{
					// Just log it and keep going
					log.error("Copy failed: " + e.toString(), e);
				}
			}
			
		}
	}
	
	/**
	 * Maps each field name in the "<addressType>Prompt" setting to its getter's value: addressType
	 * "billing" and field "city" call getBillingCity and store the result under "city". Fields
	 * whose getter cannot be found or invoked are logged and left out.
	 */
	public Map describeAddressType(String addressType)
	{
		Map results = new HashMap();
		
		Class classDefinition = getClass();
		Class[] argumentTypes = null;
		Object[] arguments = null;
		
		String addressPrompt = "";

		// Nothing here guards the settings lookup, so an exception from it, or a null value
		// reaching split, goes up to the caller.
		addressPrompt = getSettings().getValue(addressType + "Prompt");

		String[] promptArray = addressPrompt.split(",");

		for (int i = 0; i < promptArray.length; i++)
		{
			String thisFieldString = promptArray[i];
			String methodBase = addressType + formUtils().capitalize(thisFieldString);
			
			String getMethodString = "get" + formUtils().capitalize(methodBase);

			// Call the getter for this field
			try
			{
				// get the field value
				Method method = classDefinition.getMethod(getMethodString, argumentTypes);
				String value = (String) method.invoke(this, arguments);

				results.put(thisFieldString, value);
			}
			catch (Exception e)
			{
				// Just log it and keep going
				log.error("Copy failed: " + e.toString(), e);
			}
			
		}
		
		return results;
	}	

	/**
	 * These plain-named accessors pass through to the billing fields, so a submitted firstName or
	 * city goes to setBillingFirstName or setBillingCity.
	 */
	public String getFirstName() {return getBillingFirstName();};
	public void setFirstName(String firstName) {setBillingFirstName(firstName);};

	public String getLastName() {return getBillingLastName();};
	public void setLastName(String lastName) {setBillingLastName(lastName);};

	public String getOrganization() {return getBillingOrganization();};
	public void setOrganization(String organization) {setBillingOrganization(organization);};

	public String getAddress1() {return getBillingAddress1();};
	public void setAddress1(String address1) {setBillingAddress1(address1);};

	public String getAddress2() {return getBillingAddress2();};
	public void setAddress2(String address2) {setBillingAddress2(address2);};

	public String getCity() {return getBillingCity();};
	public void setCity(String city) {setBillingCity(city);};

	public String getState() {return getBillingState();};
	public void setState(String state) {setBillingState(state);};

	public String getOther() {return getBillingOther();};
	public void setOther(String other) {setBillingOther(other);};

	public String getPostalCode() {return getBillingPostalCode();};
	public void setPostalCode(String postalCode) {setBillingPostalCode(postalCode);};

	public String getCountry() {return getBillingCountry();};
	public void setCountry(String country) {setBillingCountry(country);};
	
	public String getPhone1() {return getBillingPhone1();};
	public void setPhone1(String phone1) {setBillingPhone1(phone1);};
	
	public String getPhone2() {return getBillingPhone2();};
	public void setPhone2(String phone2) {setBillingPhone2(phone2);};
	
	public String getEmail1() {return getBillingEmail1();};
	public void setEmail1(String email1) {setBillingEmail1(email1);};
	
	public String getEmail2() {return getBillingEmail2();};
	public void setEmail2(String email2) {setBillingEmail2(email2);};
	
	public String getExtra1() {return getBillingExtra1();};
	public void setExtra1(String extra1) {setBillingExtra1(extra1);};
	
	public String getExtra2() {return getBillingExtra2();};
	public void setExtra2(String extra2) {setBillingExtra2(extra2);};
	
	public String getExtra3() {return getBillingExtra3();};
	public void setExtra3(String extra3) {setBillingExtra3(extra3);};
	
	public String getExtra4() {return getBillingExtra4();};
	public void setExtra4(String extra4) {setBillingExtra4(extra4);};
	
	public String getExtra5() {return getBillingExtra5();};
	public void setExtra5(String extra5) {setBillingExtra5(extra5);};

	public String getNotes() {return getBillingNotes();};
	public void setNotes(String notes) {setBillingNotes(notes);};
}
