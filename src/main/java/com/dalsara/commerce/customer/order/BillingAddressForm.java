/*
 * Struts form bean for a billing address that checks the posted fields against comma-separated
 * field lists read from settings. validate runs the checks and adds a token check, collecting
 * every problem as a global message in one shared errors collection. validateBillingFields makes
 * two passes: one for required fields, which must be non-empty, and one that checks the format of
 * whichever listed fields are filled in. Each pass reads a field by building its getter name and
 * calling it by reflection. The state helpers match state and country codes against the
 * StatesAndCountries list kept in the servlet context under "statesAndCountries".
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.businessobjects.order.StatesAndCountries;
import com.dalsara.commerce.customer.core.BaseForm;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.Resources;

public class BillingAddressForm extends BaseForm {

	private static final long serialVersionUID = 3257008756612215601L;
	
    /**
     * Shared by all instances of the form, so it is static.
     */
    static Log log = LogFactory.getLog(BillingAddressForm.class);
	
	private String billingFirstName = null;
	private String billingLastName = null;
	private String billingOrganization = null;
	private String billingAddress1 = null;
	private String billingAddress2 = null;
	private String billingCity = null;
	private String billingState = null;
	/**
	 * Holds a free-text state. It is used when billingState is "Other": validation copies it into
	 * billingState, and the prepare methods fill it from a stored state.
	 */
	private String billingOther = null;
	private String billingPostalCode = null;
	private String billingCountry = null;
	private String billingPhone1 = null;
	private String billingPhone2 = null;
	private String billingEmail1 = null;
	private String billingEmail2 = null;
	private String billingExtra1 = null;
	private String billingExtra2 = null;
	private String billingExtra3 = null;
	private String billingExtra4 = null;
	private String billingExtra5 = null;
	private String billingNotes = null;
	
	public String getBillingAddress1() {
		return billingAddress1;
	}
	public String getBillingAddress2() {
		return billingAddress2;
	}
	public String getBillingCity() {
		return billingCity;
	}
	public String getBillingCountry() {
		return billingCountry;
	}
	public String getBillingEmail1() {
		return billingEmail1;
	}
	public String getBillingEmail2() {
		return billingEmail2;
	}
	public String getBillingExtra1() {
		return billingExtra1;
	}
	public String getBillingExtra2() {
		return billingExtra2;
	}
	public String getBillingFirstName() {
		return billingFirstName;
	}
	public String getBillingLastName() {
		return billingLastName;
	}
	public String getBillingNotes() {
		return billingNotes;
	}
	public String getBillingOrganization() {
		return billingOrganization;
	}
	public String getBillingPhone1() {
		return billingPhone1;
	}
	public String getBillingPhone2() {
		return billingPhone2;
	}
	public String getBillingPostalCode() {
		return billingPostalCode;
	}
	public String getBillingState() {
		return billingState;
	}

	public String getBillingOther() {
		return billingOther;
	}
	public void setBillingAddress1(String value) {
		this.billingAddress1=value;
	}
	public void setBillingAddress2(String value) {
		this.billingAddress2=value;
	}
	public void setBillingCity(String value) {
		this.billingCity=value;
	}
	public void setBillingCountry(String value) {
		this.billingCountry=value;
	}
	public void setBillingEmail1(String value) {
		this.billingEmail1=value;
	}
	public void setBillingEmail2(String value) {
		this.billingEmail2=value;
	}
	public void setBillingExtra1(String value) {
		this.billingExtra1=value;
	}
	public void setBillingExtra2(String value) {
		this.billingExtra2=value;
	}
	
    public String getBillingExtra3() {
		return billingExtra3;
	}
	public void setBillingExtra3(String billingExtra3) {
		this.billingExtra3 = billingExtra3;
	}
	public String getBillingExtra4() {
		return billingExtra4;
	}
	public void setBillingExtra4(String billingExtra4) {
		this.billingExtra4 = billingExtra4;
	}
	public String getBillingExtra5() {
		return billingExtra5;
	}
	public void setBillingExtra5(String billingExtra5) {
		this.billingExtra5 = billingExtra5;
	}
	public void setBillingFirstName(String value) {
		this.billingFirstName=value;
	}
	public void setBillingLastName(String value) {
		this.billingLastName=value;
	}
	public void setBillingNotes(String value) {
		this.billingNotes=value;
	}
	public void setBillingOrganization(String value) {
		this.billingOrganization=value;
	}
	public void setBillingPhone1(String value) {
		this.billingPhone1=value;
	}
	public void setBillingPhone2(String value) {
		this.billingPhone2=value;
	}
	public void setBillingPostalCode(String value) {
		this.billingPostalCode=value;
	}
	public void setBillingState(String value) {
		this.billingState=value;
	}
	public void setBillingOther(String value) {
		this.billingOther=value;
	}

    /**
     * Compared in validate with the "csrfToken" session attribute.
     */
    private String csrfToken = null;
    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }
	
    /**
     * Returns the same collection that getErrors() gives back, so an empty result means the form
     * passed.
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        
    	if(log.isInfoEnabled()) {
    		log.info("Starting validation.");
    	}
        
        // Runs before the billing checks and the token check, which read through getRequest(),
        // getSettings() and getErrors().
        initializeProperties(mapping, request);
    	
        validateBillingFields();

        //Test against a valid CSRF token. Return an error if invalid
        if(getCsrfToken() == null || getCsrfToken().length() == 0 || !getCsrfToken().equals(getRequest().getSession().getAttribute("csrfToken"))) {
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.csrfError"));
        }
        
        if(log.isDebugEnabled()) {
        	log.debug("Finished validation.");
        }
        if(log.isInfoEnabled()) {
        	if(!getErrors().isEmpty()) {
        		log.info("Validation error(s): " + getErrors().toString());
        	}
        }

        return getErrors();
    }

    /**
     * Both passes append to getErrors() and never clear it. A field can therefore produce a
     * required error and no invalid error, because the second pass skips empty values.
     */
    public void validateBillingFields() {
    	
		//Check for required fields
        Class classDefinition = this.getClass();
        Class[] argumentTypes = null;
        Object[] arguments = null;
        String billingRequiredList = "";
        try {
        	// The lookup is in a try block, so a failed lookup leaves the list as "" and the
        	// required pass is skipped.
        	billingRequiredList = (String)this.getSettings().getValue("billingRequired");
        	if(log.isDebugEnabled()) {
        		log.debug("Billing required: " + billingRequiredList);
        	}
        } catch(Exception e) {
        	//A missing setting leaves the list empty
        }
        if(billingRequiredList.length() > 0) {
        	// Entries are used exactly as split, with no trimming. An entry like " city" builds a
        	// getter name that cannot be found.
        	String[] billingRequiredArray = billingRequiredList.split(",");
        	for(int i = 0; i < billingRequiredArray.length; i++) {
        		String thisFieldString = billingRequiredArray[i];
        		
        		//if billing state is required, check to see if the country allows other states
        		//we don't want to require a state when the country allows other states
        		if(thisFieldString.equals("state") && this.doesCountryAllowOtherStates(getBillingCountry())) {
        			if(log.isDebugEnabled()) {
        				log.debug("State not req. - country allows 'others': " + getBillingCountry());
        			}
        		} else {
	        		// An entry is capitalized by formUtils and prefixed. For example, "postalCode"
	        		// reaches getBillingPostalCode when capitalize upper-cases only the first
	        		// letter.
	        		String thisMethodString = "getBilling" + this.formUtils().capitalize(thisFieldString);
	        		String thisValue = null;
	        		try {
	        			// Argument types and arguments are null, which getMethod and invoke treat
	        			// as a no-argument getter.
	        			Method method = classDefinition.getMethod(thisMethodString, argumentTypes );
	        			thisValue = (String)method.invoke(this, arguments);
	        		} catch (Exception e) {
	        			if(log.isDebugEnabled()) {
	        				log.debug("Exception: " + e.toString());
	        			}
	        		}
	        		if(thisValue==null || thisValue.length() == 0) {
	                    // The message combines a billing prefix with the field's label, read from
	                    // the "order" bundle under orderForm.billing plus the capitalized field
	                    // name.
	                    String billingPrefix = Resources.getMessage(getRequest(), "errors.billingPrefix");
	        			String key = "orderForm.billing" + this.formUtils().capitalize(thisFieldString);
	        			String message = getMessage("order", key, null);
	                    getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
	                    		new ActionMessage("errors.required", billingPrefix+message));
	        		}
        		}
        	}
        }
		
        //Now check to see what fields actually need to be validated
        String billingValidatedList = "";
        try {
        	// Same fallback as the required list: a failed lookup leaves "" and no format checks
        	// run.
        	billingValidatedList = (String)this.getSettings().getValue("billingValidated");
        	if(log.isDebugEnabled()) {
        		log.debug("Billing validated: " + billingValidatedList);
        	}
        } catch(Exception e) {
        	//A missing setting leaves the list empty
        }
        if(billingValidatedList.length() > 0) {
	        String[] billingValidatedArray = billingValidatedList.split(",");
	        for(int i = 0; i < billingValidatedArray.length; i++) {
	        	String thisFieldString = billingValidatedArray[i];
        		String thisMethodString = "getBilling" + this.formUtils().capitalize(thisFieldString);
        		String thisValue = null;
        		try {
        			Method method = classDefinition.getMethod(thisMethodString, argumentTypes );
        			thisValue = (String)method.invoke(this, arguments);
        		} catch (Exception e) {
        			if(log.isDebugEnabled()) {
        				log.debug("Exception: " + e.toString());
        			}
        		}
        		// Empty values are skipped here, so a field that is validated but not required may
        		// be left blank.
        		if(thisValue!=null && thisValue.length() > 0) {
    				if(log.isDebugEnabled()) {
    					log.debug("Validating field: " + thisFieldString + " value: " + thisValue);
    				}
	        		// The state goes to its own check, which may rewrite billingState and add its
	        		// own mismatch message.
	        		if(thisFieldString.equals("state")) {
	    				if(log.isDebugEnabled()) {
	    					log.debug("Validating the state field");
	    				}
        				this.validateBillingStateField();
	        		} else if(!isBillingFieldValid(thisFieldString, thisValue)) {
	                    String billingPrefix = Resources.getMessage(getRequest(), "errors.billingPrefix");
	        			String key = "orderForm.billing" + this.formUtils().capitalize(thisFieldString);
	        			String message = getMessage("order", key, null);
	                    getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
	                    		new ActionMessage("errors.invalid", billingPrefix+message));
	        		}
	        	}        		
	        }
        }
    }
    
    /**
     * Only email1, email2, phone1, phone2 and postalCode have a check here. Any other field named
     * in the validated list returns false and is reported as invalid whatever its value.
     */
    public boolean isBillingFieldValid(String thisFieldString, String thisValue) {
		if(thisFieldString.equals("email1") || thisFieldString.equals("email2")) {
			return this.formUtils().isValidEmail(thisValue);
		} else if(thisFieldString.equals("phone1") || thisFieldString.equals("phone2")) {
			return this.formUtils().isValidPhone(thisValue);
		} else if(thisFieldString.equals("postalCode")) {
			// The postal code check also receives the billing country, so the same code can pass
			// for one country and fail for another.
			return this.formUtils().isValidPostalCode(thisValue, getBillingCountry());
		} else {
			return false;
		}
    }

    /**
     * Called only when billingState is non-empty, so the equals call receives a value.
     */
    public void validateBillingStateField() {
		if ((getBillingState().equals("Other"))
				&& (getBillingOther() != null)) {
			if(log.isDebugEnabled()) {
    			log.debug("Populating state with value in other field.");
    		}
			// Replaces the "Other" marker with the free text before the match check, and the text
			// is what stays in the form afterward. If billingOther is null, "Other" stays and is
			// checked as a state code.
			setBillingState(getBillingOther());
		}
		if(log.isDebugEnabled()) {
			log.debug("Checking that the selected state and country match.");
		}
		if(!stateAndCountryMatch(getBillingState(), getBillingCountry())) {
            String billingPrefix = Resources.getMessage(getRequest(), "errors.billingPrefix");
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
            		new ActionMessage("errors.stateCountryMismatch", billingPrefix));
		}
    }
    
    /**
     * Example: a country whose allowOtherStates is true returns true at once, whatever the state.
     * Otherwise, state "X" passes only if the first state coded "X" has the same country ID as the
     * first country with the given code.
     */
    public boolean stateAndCountryMatch(String state, String country) {
		//verify that the selected state is associated with the selected country
		if(log.isDebugEnabled()) {
			log.debug("Checking that the selected state and country match.");
		}
		StatesAndCountries statesAndCountries = (StatesAndCountries)getServlet().getServletContext().getAttribute("statesAndCountries");
		Iterator iteratorStates = statesAndCountries.getStates().iterator();
		Iterator iteratorCountries = statesAndCountries.getCountries().iterator();
		int countryID=0;
		int countryID2=0;
		boolean allowOtherStates=false;
		State thisState=null;
		Country thisCountry=null;
		String thisCountryCode=null;
		String thisStateCode=null;
		boolean stateFound=false;
		boolean countryFound=false;
		// Stops at the first country whose code matches, so only that entry's ID and flag are
		// used.
		while(iteratorCountries.hasNext() && !countryFound) {
			thisCountry = (Country)iteratorCountries.next();
			thisCountryCode = thisCountry.getCode();
			if(thisCountryCode.equals(country)) {
				countryID=thisCountry.getCountryID();
				allowOtherStates=thisCountry.getAllowOtherStates();
				countryFound=true;
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("Country ID associated with country: " + countryID);
		}
		//a country that allows 'other' states accepts any state
		if(allowOtherStates) {
			return true;
		}
		//if the country does not allow 'other' states then look for a match below
		while(iteratorStates.hasNext() && !stateFound) {
			thisState = (State)iteratorStates.next();
			thisStateCode = thisState.getCode();
			if(thisStateCode.equals(state)) {
				countryID2=thisState.getCountryID();
				stateFound=true;
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("Country ID associated with state: " + countryID2);
		}
		//if the country by code and the country by state are the same, this is good
		if(countryID!=0 && (countryID == countryID2)) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Reverses the copy made in validateBillingStateField. A stored state that is not a known
     * state code is shown as "Other", with its text in billingOther.
     */
    public void prepareStateAndOtherFields(Customer customer) {
    	String bs = customer.getBillingState();
    	if(bs != null && bs.length() > 0 && this.isOtherState(bs)) {
    		this.setBillingState("Other");
    		this.setBillingOther(customer.getBillingState());
    	}
    }

    public void prepareStateAndOtherFields(Order order) {
    	String bs = order.getBillingState();
    	if(bs != null && bs.length() > 0 && this.isOtherState(bs)) {
    		this.setBillingState("Other");
    		this.setBillingOther(order.getBillingState());
    	}
    }

    /**
     * Returns true when no state in the list has this exact code. This includes an empty state
     * list.
     */
    public boolean isOtherState(String state) {
		StatesAndCountries statesAndCountries = (StatesAndCountries)getServlet().getServletContext().getAttribute("statesAndCountries");
		Iterator iteratorStates = statesAndCountries.getStates().iterator();
		State thisState=null;
		String thisStateCode=null;
		while(iteratorStates.hasNext()) {
			thisState = (State)iteratorStates.next();
			thisStateCode = thisState.getCode();
			if(thisStateCode.equals(state)) {
				return false;
			}
		}
		return true;
    }
    
    /**
     * Returns the flag of the first country whose code matches exactly.
     */
    public boolean doesCountryAllowOtherStates(String country) {
		StatesAndCountries statesAndCountries = (StatesAndCountries)getServlet().getServletContext().getAttribute("statesAndCountries");
		Iterator iteratorCountries = statesAndCountries.getCountries().iterator();
		Country thisCountry=null;
		String thisCountryCode=null;
		//loop through the list until the matching country is found
		while(iteratorCountries.hasNext()) {
			thisCountry = (Country)iteratorCountries.next();
			thisCountryCode = thisCountry.getCode();
			if(thisCountryCode.equals(country)) {
				return thisCountry.getAllowOtherStates();
			}
		}
		//if the country wasn't found in the list then return false
		return false;
    }
}
