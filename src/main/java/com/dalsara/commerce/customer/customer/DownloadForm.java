/*
 * Form bean for a file download request, holding a file name and a product setting ID. Its
 * validate method initializes the shared form properties and reports each missing value as a
 * required-field error, labeled from the customer message bundle.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class represents the form for downloading a file.
 */
public class DownloadForm extends BaseForm {

    private static final long serialVersionUID = 8257580744088727422L;

    static Log log = LogFactory.getLog(DownloadForm.class);

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String productSettingID = null;

    public String getProductSettingID() {
        return productSettingID;
    }

    public void setProductSettingID(String productSettingID) {
        this.productSettingID = productSettingID;
    }

    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {

        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }

        initializeProperties(mapping, request);

        // Only null and the empty string count as missing, so a name made of spaces passes.
        if (this.getName() == null || this.getName().length() == 0) {
            String message =
                    this.getMessage("customer", "customer.downloadFile", null);
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
        }

        // The same rule applies to the product setting ID, with its own label.
        if (this.getProductSettingID() == null
                || this.getProductSettingID().length() == 0) {
            String message =
                    this.getMessage("customer", "customer.downloadCheck", null);
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
        }

        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }

        if (log.isInfoEnabled() && !(this.getErrors().isEmpty())) {
            log.info("Validation error(s): " + this.getErrors().toString());
        }

        // When both values are missing the collection holds two errors, one per field. Struts
        // treats a non-empty result as failed validation.
        return (this.getErrors());

    }

}
