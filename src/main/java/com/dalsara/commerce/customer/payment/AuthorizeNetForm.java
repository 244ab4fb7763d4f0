package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Credit card payment form for the Authorize.Net payment implementation.
 */
public class AuthorizeNetForm extends BasicPaymentForm {

	/**
	 * Fields beyond the basic payment form hold reference values sent to Authorize.Net, the
	 * Accept.js token and total, and profile selection state.
	 */
	private static final long serialVersionUID = 2846001494308159452L;
	static Log log = LogFactory.getLog(AuthorizeNetForm.class);
    
    private String description = null;
    private String customerID = null;
    private String invoiceNumber = null;
    private String poNumber = null;
    private String ipAddress = null;

    private String acceptJsDataValue = null;
    private String acceptJsDataDesc = null;
    private String acceptJsCheckTotal = null;
    
    private String savePaymentInformation = null;
    private String paymentProfileID = null;
    private String action = null;
    private String response = null;

    /**
     * Accessor for Customer ID
     *
     * @return String
     */
    public String getCustomerID() {
        return customerID;
    }

    /**
     * Mutator for Customer ID
     *
     * @param customerID String
     */
    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Accessor for Description
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Mutator for Description
     *
     * @param description
     *            String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Accessor for Invoice Number
     *
     * @return String
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Mutator for Invoice Number
     *
     * @param invoiceNumber String
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Accessor for PO number
     *
     * @return String
     */
    public String getPoNumber() {
        return poNumber;
    }

    /**
     * Mutator for PO number
     *
     * @param poNumber String
     */
    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    /**
     * Accessor for IP Address
     *
     * @return String
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Mutator for ipAddress
     *
     * @param ipAddress String
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    
    /**
     * Accessor for AcceptJsDataValue
     *
     * @return String
     */
    public String getAcceptJsDataValue() {
        return acceptJsDataValue;
    }

    /**
     * Mutator for AcceptJsDataValue
     */
    public void setAcceptJsDataValue(String acceptJsDataValue) {
        this.acceptJsDataValue = acceptJsDataValue;
    }
    
    /**
     * Accessor for AcceptJsDataDesc
     *
     * @return String
     */
    public String getAcceptJsDataDesc() {
        return acceptJsDataDesc;
    }

    /**
     * Mutator for AcceptJsDataDesc
     */
    public void setAcceptJsDataDesc(String acceptJsDataDesc) {
        this.acceptJsDataDesc = acceptJsDataDesc;
    }
    
    /**
     * Accessor for AcceptJsCheckTotal
     *
     * @return String
     */
    public String getAcceptJsCheckTotal() {
        return acceptJsCheckTotal;
    }

    /**
     * Mutator for AcceptJsCheckTotal
     */
    public void setAcceptJsCheckTotal(String acceptJsCheckTotal) {
        this.acceptJsCheckTotal = acceptJsCheckTotal;
    }

    /**
     * Accessor for SavePaymentInformation
     *
     * @return String
     */
    public String getSavePaymentInformation() {
        return savePaymentInformation;
    }

    /**
     * Mutator for SavePaymentInformation
     */
    public void setSavePaymentInformation(String savePaymentInformation) {
        this.savePaymentInformation = savePaymentInformation;
    }

    /**
     * Accessor for PaymentProfileId
     *
     * @return String
     */
    public String getPaymentProfileID() {
        return paymentProfileID;
    }

    /**
     * Mutator for paymentProfileId
     */
    public void setPaymentProfileID(String paymentProfileID) {
        this.paymentProfileID = paymentProfileID;
    }

    /**
     * Accessor for Action
     *
     * @return String
     */
    public String getAction() {
        return action;
    }

    /**
     * Mutator for Action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Accessor for Response
     *
     * @return String
     */
    public String getResponse() {
        return response;
    }

    /**
     * Mutator for Response
     */
    public void setResponse(String response) {
        this.response = response;
    }


    /**
     * Stock Struts automated and handcoded validation methods.  Children classes should call this validate method first to 
     * get the struts based validations and then do any additional validation after
     * 
     * @param mapping
     * @param request
     * @return the validation errors
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
       
        if (log.isInfoEnabled()) { 
        	log.info("Starting validation.");
        }
        
    	// Settings, user and the factory are used by every check below, so initialization must run
    	// before them.
    	initializeProperties(mapping, request);	/*some properties aren't available until now, so set them*/

    	// Card fields are validated only for a new card. Choosing a saved profile or setting an
    	// action skips them, while the captcha is always checked.
    	if (StringUtils.isBlank(getPaymentProfileID()) && StringUtils.isBlank(getAction())) {
        	validateName();
        	// Under Accept.js the card data never reaches the server, so date, code and number
        	// checks are skipped. Name and type are still checked.
        	if( validateCardAndCode() ) {
        		validateDate();
        	}
        	
        	validateAcceptJsParams();
        	
        	if( validateCardAndCode() ) {
        		validateSecurityCode();
        	}
        	validateType();
        	if( validateCardAndCode() ) {
        		validateNumber();
        	}
    	}
        validateJcaptcha();
        
        // Reference fields are filled on every validation, even when errors were found, so a
        // redisplayed form carries them.
        ActionUtils actionUtils = (ActionUtils) getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

        populateReferenceFields(actionUtils);
        
        if (log.isDebugEnabled()) {
        	log.debug("Finished validation.");
        }
        
        if (log.isInfoEnabled()  && !getErrors().isEmpty() ) {
        	log.info("Validation error(s): " + getErrors().toString());
        }
        
        return(getErrors());
    }
    

    /*
     * Fills in the description, invoice number, PO number, customer ID and IP address
     */
    protected void populateReferenceFields(ActionUtils au) {
		// Each setting is a template expanded against this form. A failure is only logged at debug
		// and leaves that field unchanged, so one bad template does not block the others.
		try {
			/*our description has token replacement in it*/
			setDescription(au.parseGenericTemplate(this, getSettings().getValue("authorizeNetDescription")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) { 
				log.debug(e.toString());
			}
		}
		
		try {
			/*our invoice number has token replacement in it*/
			setInvoiceNumber(au.parseGenericTemplate(this, getSettings().getValue("authorizeNetInvoiceNum")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) { 
				log.debug(e.toString());
			}
		}
		
		try {
			/*our PO number has token replacement in it*/
			setPoNumber(au.parseGenericTemplate(this, getSettings().getValue("authorizeNetPONumber")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) { 
				log.debug(e.toString());
			}
		}
		
		try {
			/*our customer ID number has token replacement in it*/
			setCustomerID(au.parseGenericTemplate(this, getSettings().getValue("authorizeNetCustomerID")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) { 
				log.debug(e.toString());
			}
		}
		
        /*get the client's IP address from the request*/
		try {
			// This is the address of the immediate peer as the container reports it.
			setIpAddress(getRequest().getRemoteAddr());
		} catch (Exception e) {
			if (log.isDebugEnabled()) { 
				log.debug(e.toString());
			}
		}
        
		if (log.isDebugEnabled()) { 
			log.debug("description: " + this.getDescription());
			log.debug("invoice: " + this.getInvoiceNumber());
			log.debug("ponum: " + this.getPoNumber());
			log.debug("customerID: " + this.getCustomerID());
			log.debug("ipAddress: " + this.getIpAddress());
		}
	}
    
    /**
     * The Accept.js token and echoed total are required unless profiles are enabled and a saved
     * profile was chosen.
     */
    protected void validateAcceptJsParams() {
		String integrationMethod = getSettings().getValue("authorizeNetIntegrationMethod");
	
		/*don't do this if they are paying with a profile*/
		if ("AcceptJS".equals(integrationMethod) &&
			(!("1".equals(getSettings().getValue("authorizeNetEnableCustomerProfiles"))) || !StringUtils.isNotBlank(this.getPaymentProfileID()))
			) { 
			
			// The token needs both the opaque data value and its descriptor. If either is empty
			// the payment cannot be sent.
			if ( StringUtils.isEmpty(getAcceptJsDataValue()) || StringUtils.isEmpty(getAcceptJsDataDesc()) ) {
				String msgParm = getMessage("payment", "payment.errorAuthorizeNetAPIProcessorNoNonce", null);
				getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", msgParm));
			}
			
			// The browser-submitted total must equal the order total exactly as a Double, so
			// "10.5" matches 10.5 but a value that differs by a cent or more does not. Text that
			// is not a number throws NumberFormatException instead of adding an error.
			if ( StringUtils.isEmpty(getAcceptJsCheckTotal()) || !(new Double(getAcceptJsCheckTotal()).equals(getUser().getOrder().getTotal())) ) {
				getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalid", "Submitted total"));
			}
		}
	}
	
	
    /**
     * This returns true when card and code are checked on the server, which is every integration
     * method except Accept.js.
     */
    protected boolean validateCardAndCode () { 
    	/*in the case of accept.js we will be validating cc info with javascript so we don't get it here*/
		return !("AcceptJS".equals(getSettings().getValue("authorizeNetIntegrationMethod")));
	}


	/**
	 * Runs only when the payment page is prepared for display, not while validating. It copies
	 * user, settings and factory from the calling form, because this form's own values may not be
	 * set yet.
	 */
	public void preparePaymentFormHook(Boolean validating, BaseForm actionForm) throws Exception {
		
		if (!validating) {
			
			AuthorizeNetAPIProcessor processor = (AuthorizeNetAPIProcessor) actionForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");
			User user = (User) actionForm.getRequest().getSession().getAttribute( "user" );
			Settings settings = (Settings) actionForm.getRequest().getAttribute("settings");
			
			//fill in this form with the things we need from the user object
			this.setUser(user);
			this.setSettings(settings);
			this.setBusinessObjectFactory(actionForm.getBusinessObjectFactory());
			
			// For the hosted page with adding profiles enabled, a customer with no profile ID gets
			// a profile created first so the hosted page can save to it. Failure is logged and
			// display continues without one.
			if (settings.getValue("authorizeNetIntegrationMethod").startsWith("AcceptHosted") && 
				"1".equals(settings.getValue("authorizeNetEnableCustomerProfiles")) &&
				"1".equals(settings.getValue("authorizeNetHostedAddPaymentProfile")) &&
				user.getCustomer() != null && StringUtils.isBlank(user.getCustomer().getCimProfileID())) {
				
				/*Create a customer profile if they don't have one already*/
				try {
					Map<String, Object> result = processor.createCustomerProfile(user.getCustomer(), null);
					// The new profile ID is written onto the session-scoped customer, so the write
					// is done under the session lock.
					synchronized (actionForm.getRequest().getSession()) { 
						user.getCustomer().setCimProfileID((String)result.get("newProfileID"));
					}
				} catch (Exception e) {
					log.error("Exception creating a new customer profile (swallowing): ", e);
				}

			} else if (!settings.getValue("authorizeNetIntegrationMethod").startsWith("AcceptHosted") &&
					"1".equals(settings.getValue("authorizeNetEnableCustomerProfiles")) &&
					user.getCustomer() != null && StringUtils.isNotBlank(user.getCustomer().getCimProfileID())) {
				
				/*Get any existing payment profiles to display on the page*/
				try {
					
					List<CustomerPaymentProfileMaskedType> results = processor.retrievePaymentProfiles(user.getCustomer().getCimProfileID(), false);
					actionForm.getRequest().setAttribute("paymentProfiles", results);
					
				} catch (Exception e) {
					log.error("Error retrieving existing payment profiles for customer (swallowing): ", e);
				}
			}

			/*Get a hosted payment page token and put it in the request, along with any errors*/
			if (settings.getValue("authorizeNetIntegrationMethod").startsWith("AcceptHosted")) {
				String hostedPageToken = null;
				String errorCode = null;
				try {
					ActionUtils au = (ActionUtils)actionForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
					
					//fill these in at this, the last possible time
					this.populateReferenceFields(au);
					
					Map<String, Object> hostedPageVars = new HashMap<String,Object>();
					hostedPageVars.put("description", this.getDescription());
					hostedPageVars.put("invoiceNumber", this.getInvoiceNumber());
					hostedPageVars.put("poNumber", this.getPoNumber());
					hostedPageVars.put("customerID", this.getCustomerID());
					hostedPageVars.put("ipAddress", this.getIpAddress());
					
					Map<String, Object> result = processor.hostedPaymentPage(hostedPageVars);
					hostedPageToken = (String)result.get("hostedPageToken");
					
				} catch (Exception e) {
					log.error("Exception getting a hosted token: ", e);
					errorCode = "errors.acceptHostedCommunicationError";
				}
				
				// A blank token is an error even without an exception, so both cases end in the
				// same error code.
				if ( StringUtils.isBlank(hostedPageToken) ) {
					log.error("Error getting a hosted token");
					errorCode = "errors.acceptHostedCommunicationError";
				}


				if(errorCode != null){
					actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(errorCode));
					
		            // Report any errors we have discovered back to the original form
		            actionForm.getRequest().setAttribute(Globals.ERROR_KEY, actionForm.getErrors());
					
			        
			        if (log.isInfoEnabled()  && !actionForm.getErrors().isEmpty() ) {
			        	log.info("Validation error(s): " + actionForm.getErrors().toString());
			        }

				}
	            //add the token result to the page
	            actionForm.getRequest().setAttribute("hostedPageToken", hostedPageToken);           
			}
		}
	}

}
