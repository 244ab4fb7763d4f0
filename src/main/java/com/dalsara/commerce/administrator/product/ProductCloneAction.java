package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Clones a product using the options in ProductCloneForm. It then reports the new product together
 * with a link to edit it.
 */
public class ProductCloneAction extends BaseAction {


    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductCloneAction.class);

    /**
     * Custom action process method.
     *
     * @mapping - The ActionMapping for the page
     * @form - The ActionForm for the page
     * @request - HttpServletRequest
     * @response - HttpServletResponse
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        BaseForm baseForm = (BaseForm) form;

        // Get form bean values as a map.
        Map properties = PropertyUtils.describe(form);

        // Cast the processor object from the business object factory.
        ProductProcessor processor =
                (ProductProcessor) baseForm.getBusinessObjectFactory().createObject(
                        "productProcessorImplementer");

        // Clone the product.
        Map results = processor.cloneProduct(properties);

        // Get the cloned product.
        Product clonedProduct = (Product) results.get("clonedProduct");

        // Save the cloned product as an attribute.
        request.setAttribute("clonedProduct", results.get("clonedProduct"));

        // cloneProduct must return a map that holds clonedProduct, because getProductID() is
        // called on it below with no null check. The success text goes through the errors.detail
        // message key.
        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", "Product Successfully Cloned!"));

        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("messages.editNewRecord",
                "ProductEditForm.do?productID=" +
                clonedProduct.getProductID()));

        // Set okNotToEscapeMessages attribute to disable message escaping.
        request.setAttribute("okNotToEscapeMessages", true);

        // Save any messages that have occurred during action.
        if (!baseForm.getMessages().isEmpty()) {
            // Messages are saved to the request directly, not through the form's request.
            saveMessages(request, baseForm.getMessages());
        }

        if (log.isDebugEnabled()) {
            log.debug("Finished with Action.");
        }

        return mapping.findForward("success");

    }

}
