package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form for cloning a product. Only productID is required; each clone option falls back to its
 * default when the request does not set it.
 */
public class ProductCloneForm extends BaseForm {


    /**
     * Unique identifier for form.
     */
    private static final long serialVersionUID = -1192884348886565423L;

    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductCloneForm.class);

    // ---------------------------------------------------- Instance Variables

    public String productID = null;
    /**
     * The attributes, categories and related-products options each default to "none".
     */
    public String cloneAttributes = "none";
    public String cloneCategories = "none";
    public String cloneRelatedProducts = "none";
    /**
     * Prefix handed to the processor with the other properties unless the request supplies
     * another.
     */
    public String codePrefix = "CLONED-";


    // --------------------------------------------------------- Public Methods

    /**
     * Returns the cloneAttributes.
     *
     * @return the cloneAttributes.
     */
    public String getCloneAttributes() {
        return cloneAttributes;
    }

    /**
     * Sets the cloneAttributes.
     *
     * @param cloneAttributes The cloneAttributes to set.
     */
    public void setCloneAttributes(String cloneAttributes) {
        this.cloneAttributes = cloneAttributes;
    }

    /**
     * Returns the cloneCategories.
     *
     * @return the cloneCategories.
     */
    public String getCloneCategories() {
        return cloneCategories;
    }

    /**
     * Sets the cloneCategories.
     *
     * @param cloneCategories The cloneCategories to set.
     */
    public void setCloneCategories(String cloneCategories) {
        this.cloneCategories = cloneCategories;
    }

    /**
     * Returns the productID.
     *
     * @return the productID.
     */
    public String getProductID() {
        return productID;
    }

    /**
     * Sets the productID.
     *
     * @param productID The productID to set.
     */
    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * Returns the codePrefix.
     *
     * @return the codePrefix.
     */
    public String getCodePrefix() {
        return codePrefix;
    }

    /**
     * Sets the codePrefix.
     *
     * @param codePrefix The codePrefix to set.
     */
    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    /**
     * Returns the cloneRelatedProducts.
     *
     * @return the cloneRelatedProducts.
     */
    public String getCloneRelatedProducts() {
        return cloneRelatedProducts;
    }

    /**
     * Sets the cloneRelatedProducts.
     *
     * @param cloneRelatedProducts The cloneRelatedProducts to set.
     */
    public void setCloneRelatedProducts(String cloneRelatedProducts) {
        this.cloneRelatedProducts = cloneRelatedProducts;
    }

    /**
     * Validates the form fields.
     * @mapping - The ActionMapping for the page
     * @request - HttpServletRequest
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialize the form properties.
        initializeProperties(mapping, request);
        // Valid product ID is required.
        if (getProductID() == null || getProductID().equals("")) {
            // A null or empty productID adds a "required" error. A non-empty returned collection
            // makes Struts skip the action and return to the input page.
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required",
            "Product"));
        }
        return getErrors();
    }
}
