/*
 * Form for the address settings. It holds three string arrays of field names for billing and three
 * for delivery: the fields prompted for, the fields required, and the fields validated. Validation
 * checks, for billing and delivery separately, that every required field also appears among the
 * prompted fields. For each one that does not, it looks up the field's label under
 * "administrator.<field>" in the "administrator/administrator" bundle and adds an
 * errors.requiredButNotPrompted error naming it. The validated arrays are only stored and read
 * back; validation does not check them.
 */
package com.dalsara.commerce.administrator.core;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Processes address information
 *
 */
public class SettingsFormAddress extends BaseAdministratorForm {
    private static final long serialVersionUID = 3832620686006040628L;
    static Log log = LogFactory.getLog(SettingsFormAddress.class);

    /**
     * Empty arrays by default mean that, when a setter is never called, the validation loops run
     * zero times instead of failing on null.
     */
    private String[] billingPrompt = new String[0];
    private String[] billingRequired = new String[0];
    private String[] billingValidated = new String[0];

    /**
     * @return the billingPrompt
     */
    public String[] getBillingPrompt() {
        return billingPrompt;
    }

    /**
     * @return the billingRequired
     */
    public String[] getBillingRequired() {
        return billingRequired;
    }

    /**
     * @return the billingValidated
     */
    public String[] getBillingValidated() {
        return billingValidated;
    }

    /**
     * @param prompt the billingPrompt to set
     */
    public void setBillingPrompt(String[] prompt) {
        // The given array reference is stored as is, and the getters return that same array.
        billingPrompt = prompt;
    }

    /**
     * @param required the billingRequired to set
     */
    public void setBillingRequired(String[] required) {
        billingRequired = required;
    }

    /**
     * @param validated the billingValidated to set
     */
    public void setBillingValidated(String[] validated) {
        billingValidated = validated;
    }

    private String[] deliveryPrompt = new String[0];
    private String[] deliveryRequired = new String[0];
    private String[] deliveryValidated = new String[0];

    /**
     * @return the deliveryPrompt
     */
    public String[] getDeliveryPrompt() {
        return deliveryPrompt;
    }

    /**
     * @return the deliveryRequired
     */
    public String[] getDeliveryRequired() {
        return deliveryRequired;
    }

    /**
     * @return the deliveryValidated
     */
    public String[] getDeliveryValidated() {
        return deliveryValidated;
    }

    /**
     * @param prompt the deliveryPrompt to set
     */
    public void setDeliveryPrompt(String[] prompt) {
        deliveryPrompt = prompt;
    }

    /**
     * @param required the deliveryRequired to set
     */
    public void setDeliveryRequired(String[] required) {
        deliveryRequired = required;
    }

    /**
     * @param validated the deliveryValidated to set
     */
    public void setDeliveryValidated(String[] validated) {
        deliveryValidated = validated;
    }

    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // The form is initialized first so the error list that the checks below add to is ready.
        this.initializeProperties(mapping, request);

        // Check that if a billing field is required, that it is also prompted.

        for (int i = 0; i < this.getBillingRequired().length; i++) {
            boolean prompted = false;
            for (int j = 0; j < this.getBillingPrompt().length; j++) {
                if (this.getBillingRequired()[i].equals(this.getBillingPrompt()[j])) {
                    prompted = true;
                }
            }

            if (!prompted) {
                String key = "administrator." + this.getBillingRequired()[i];
                // The label is looked up with no substitution arguments, and the result is passed
                // as the single argument of the error message.
                String message = getMessage("administrator/administrator", key, null);
                this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.requiredButNotPrompted", message));
            }
        }

        // The delivery check applies the same rule as billing on its own arrays, so a field
        // prompted only for billing does not satisfy a delivery requirement.
        for (int i = 0; i < this.getDeliveryRequired().length; i++) {
            boolean prompted = false;
            for (int j = 0; j < this.getDeliveryPrompt().length; j++) {
                if (this.getDeliveryRequired()[i].equals(this.getDeliveryPrompt()[j])) {
                    prompted = true;
                }
            }

            if (!prompted) {
                String key = "administrator." + this.getDeliveryRequired()[i];
                String message = getMessage("administrator/administrator", key, null);
                this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.requiredButNotPrompted", message));
            }
        }

        // Unmatched billing and delivery fields each add their own error, so several can be
        // reported at once.
        return this.getErrors();
    }
}
