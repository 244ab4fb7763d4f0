/*
 * Processes a logged-in customer's product review submission under the session lock. It checks, in
 * order, that the customer is logged in, that reviews are enabled, that the product code resolves,
 * and (when configured) that the customer has no earlier review for the product; each failed check
 * records an error and forwards to "notLoggedIn" or "failure". It then saves an optional uploaded
 * image, builds a parameter map from the form plus status, customer, IP address, email and
 * product, and adds the review through a processor. When a new record comes back it exposes the
 * review and product to the view, adds a confirmation message and emails the administrator
 * plain-text and HTML summaries with a link to the admin edit page.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductReview;
import com.dalsara.commerce.businessobjects.product.ProductReviewProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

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

public class ProductReviewAction extends BaseAction {

    static Log log = LogFactory.getLog(ProductReviewAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Starting action.");

        // Initialize starting data.
        ProductReviewForm baseForm = (ProductReviewForm) form;
        baseForm.initializeProperties(mapping, request);

        // Locking on the session runs concurrent submissions from the same session one after
        // another, so two quick posts are not checked and added at the same time.
        synchronized (request.getSession()) {
            if (baseForm.getUser().getCustomer() == null) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
                return (mapping.findForward("notLoggedIn"));
            }

            String enableProductReviews = baseForm.getSettings().getValue("enableProductReviews");
            // A missing setting counts as disabled, the same as "0".
            if (enableProductReviews == null || enableProductReviews.equals("0")) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.productReviewsNotEnabled"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return (mapping.findForward("failure"));
            }

            Product product = loadProduct(baseForm);
            // A product ID of 0 is how a code that matches no product comes back from the
            // processor; the code is shown in the error.
            if (product.getProductID() == 0) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.productNotFound", product.getCode()));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return (mapping.findForward("failure"));
            }

            String allowCustomersToSubmitMultipleReviewsPerProduct = baseForm.getSettings().getValue("allowCustomersToSubmitMultipleReviewsPerProduct");
            // Only the exact value "0" enforces one review per customer; a missing setting or any
            // other value allows multiple.
            if (allowCustomersToSubmitMultipleReviewsPerProduct != null && allowCustomersToSubmitMultipleReviewsPerProduct.equals("0")) {
                boolean customerSubmittedReview = customerSubmittedReviewForProduct(baseForm.getUser().getCustomer(), product);
                if (customerSubmittedReview) {
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.onlyOneReviewAllowedPerProduct"));
                    saveErrors(baseForm.getRequest(), baseForm.getErrors());
                    return (mapping.findForward("failure"));
                }
            }

            // Upload the file(s).
            uploadFiles(baseForm);

            // describe returns every readable form property; the entries put below overwrite any
            // form property with the same name.
            Map parameters = PropertyUtils.describe(baseForm);

            // Set the status.
            parameters.put("status", new Integer(0));

            // Set the customer.
            parameters.put("customerID", new Integer(baseForm.getUser().getCustomer().getCustomerID()));

            // Set the customer's IP address.
            parameters.put("ipAddress", request.getRemoteAddr());
            parameters.put("email", baseForm.getUser().getCustomer().getEmail1());

            // Set the product.
            parameters.put("productID", new Integer(product.getProductID()));

            // Add the review.
            ProductReviewProcessor prp = (ProductReviewProcessor) baseForm.getBusinessObjectFactory().createObject("productReviewProcessorImplementer");
            // The processor's result map carries the created review under "newRecord"; when it is
            // absent the action still forwards to "success" without message or email.
            Map results = prp.addProductReview(parameters);

            // Send the administrator the email.
            if (results.get("newRecord") != null) {
                ProductReview productReview = (ProductReview) results.get("newRecord");

                request.setAttribute("productReview", productReview);

                request.setAttribute("product", product);

                baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.reviewAdded"));
                saveMessages(baseForm.getRequest(), baseForm.getMessages());

                // The email goes out last; sendAdministratorEmail catches its own failures, so a
                // mail problem never changes the forward.
                sendAdministratorEmail(baseForm, productReview);
            }

            return (mapping.findForward("success"));
        }
    }

    /**
     * Sets the form's code on an empty Product and returns whatever the processor resolves;
     * callers treat productID 0 as not found.
     */
    protected Product loadProduct(ProductReviewForm baseForm) throws Exception {
        ProductProcessor pp = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
        Product product = baseForm.getBusinessObjectFactory().createObject(Product.class);
        product.setCode(baseForm.getCode());
        product = pp.getProductFromCode(product);
        return product;
    }

    /**
     * Saves an uploaded review image under a random name and points the form's imagePath at its
     * public URL; unsupported types are only logged.
     */
    protected void uploadFiles(ProductReviewForm baseForm) throws Exception {
        ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

        String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath");
        // The trailing slash is forced so a filename can be appended directly, e.g. "images"
        // becomes "images/".
        String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
        if (!imagePathURL.endsWith("/"))
            imagePathURL += "/";

        // Make absolute path.
        if (imageSystemPath == null || imageSystemPath.length() == 0) {
            // With no imageSystemPath configured, files go into the web-app directory behind
            // imagePathURL, and the URL is made context-absolute: "images/" under context "/shop"
            // becomes "/shop/images/".
            imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");
            if (!imagePathURL.startsWith("/"))
                imagePathURL = "/" + imagePathURL;
            imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;
        }

        // Save file to system:
        if (baseForm.getImageFile() != null && baseForm.getImageFile().getFileSize() > 0) {
            // The extension is read from the client's filename, but only the extension is reused.
            String fileExt = getFileExt(baseForm.getImageFile().getFileName());
            if (isImageExt(fileExt)) {
                // A random UUID plus the checked extension gives distinct stored names, so the
                // client's filename never becomes part of the path.
                String filename = UUID.randomUUID().toString() + "." + fileExt;
                actionUtils.saveFile(imageSystemPath + filename, baseForm.getImageFile().getInputStream());
                // imagePath holds the public URL, not the file-system path.
                baseForm.setImagePath(imagePathURL + filename);
            } else if (log.isWarnEnabled()) {
                log.warn("Review image not saved, unsupported file type.");
            }
        }
    }

    /**
     * Scans the product's loaded reviews and returns true if any review's customer ID equals the
     * given customer's; a null review collection or customer gives false.
     */
    protected boolean customerSubmittedReviewForProduct(Customer customer, Product product) {
        boolean ret = false;

        if (product.getProductReviews() != null && customer != null) {
            for (Iterator i = product.getProductReviews().iterator(); i.hasNext();) {
                ProductReview pr = (ProductReview)i.next();
                if (pr.getCustomer() != null && pr.getCustomer().getCustomerID() == customer.getCustomerID()) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Builds and sends the administrator notification; any exception, including
     * NullPointerException from trimming a missing SMTP or address setting, is logged as a warning
     * and not rethrown.
     */
    public void sendAdministratorEmail(ProductReviewForm baseForm, ProductReview productReview) {
        try {
            ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

            // Get the admin's email address.
            String toEmails = baseForm.getSettings().getValue("productReviewEmailTo");

            // No additional recipients.
            String ccEmails = "";

            String bccEmails = "";

            String subject = baseForm.getSettings().getValue("productReviewEmailSubject");

            // Get the sender's email address.
            String fromEmail = baseForm.getSettings().getValue("productReviewEmailFrom");
            // An empty or missing productReviewEmailFrom falls back to storeEmailAddress.
            if (fromEmail == null || fromEmail.length() == 0)
                fromEmail = baseForm.getSettings().getValue("storeEmailAddress"); // fall back to the store's address

            // Get the smtp information
            String smtpServer = baseForm.getSettings().getValue("storeSMTPServer");
            String smtpUsername = baseForm.getSettings().getValue("storeSMTPUsername");
            String smtpPassword = baseForm.getSettings().getValue("storeSMTPPassword");
            String smtpPort = baseForm.getSettings().getValue("storeSMTPPort");

            String characterEncoding = baseForm.getSettings().getValue("characterEncoding");

            String adminURL = baseForm.getSettings().getValue("administratorURL");
            // The review ID is appended to the admin base URL, e.g. ID 42 adds
            // "/ProductReviewEditForm.do?productReviewID=42".
            adminURL += "/ProductReviewEditForm.do?productReviewID=" + productReview.getProductReviewID();

            String textMessage = constructEmailText(baseForm.getRequest(), adminURL);
            String htmlMessage = constructEmailHTML(baseForm.getRequest(), adminURL);

            // Copy and blind-copy lists are always empty; the other string values are trimmed
            // before sending.
            actionUtils.sendMultipartEmail(toEmails.trim(), ccEmails.trim(), bccEmails.trim(), fromEmail.trim(), smtpServer, subject,
                    textMessage, htmlMessage, smtpUsername.trim(), smtpPassword.trim(), smtpPort.trim(), characterEncoding.trim());

        } catch (Exception e) {
            log.warn("Error sending contact email:", e);
        }
    }

    /**
     * Lists every request parameter name with its first value (getParameter returns only the first
     * of repeated values), one per CRLF-terminated line, followed by the admin link.
     */
    public String constructEmailText(HttpServletRequest request, String adminURL) {
        Enumeration keys = request.getParameterNames();

        StringBuffer sb = new StringBuffer();

        sb.append("Hello,\r\n\r\nA new product review has been submitted by a customer. It is inactive now, awaiting your approval. Here are the details:\r\n\r\n");

        while( keys.hasMoreElements() ) {
            String key = (String) keys.nextElement();
            sb.append(key);
            sb.append(" - ");
            sb.append(request.getParameter(key));
            sb.append("\r\n");
        }

        sb.append("\r\n");
        sb.append("View Review Details and Approve This Review");
        sb.append(adminURL);
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * Same content as the text version, but names and values are escaped before being placed in
     * the HTML body.
     */
    public String constructEmailHTML(HttpServletRequest request, String adminURL) {
        Enumeration keys = request.getParameterNames();

        StringBuffer sb = new StringBuffer();

        sb.append("<html><body><p>");
        sb.append("Hello,<br/><br/>A new product review has been submitted by a customer.It is inactive now, awaiting your approval. Here are the details:<br /><br />");

        while( keys.hasMoreElements() ) {
            String key = (String) keys.nextElement();
            sb.append(escapeHtml(key));
            sb.append(" - ");
            sb.append(escapeHtml(request.getParameter(key)));
            sb.append("<br />");
        }

        sb.append("</p><p>");

        sb.append("<a href=");
        sb.append(adminURL);
        sb.append(">");

        sb.append("View Review Details and Approve This Review");

        sb.append("</a>");

        sb.append("</p></body></html>");

        return sb.toString();
    }

    // Escapes submitted text before it is placed in the HTML email.
    private String escapeHtml(String value) {
        // A null value stays null; StringBuffer.append then writes the text "null" for it.
        if (value == null)
            return null;
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Replaces the five HTML-significant characters, e.g. "a<b & 'c'" becomes "a&lt;b
            // &amp; &#39;c&#39;".
            switch (ch) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * Returns the text after the last dot: "photo.JPG" gives "JPG"; a name with no dot gives the
     * whole name, since lastIndexOf returns -1; a trailing dot gives "", which isImageExt rejects.
     */
    private String getFileExt(String fmtFileName) {
        int dotPos = fmtFileName.lastIndexOf(".");
        return fmtFileName.substring(dotPos + 1);
    }

    // Accepts only extensions the container serves as raster images.
    private boolean isImageExt(String fileExt) {
        if (fileExt == null || fileExt.length() == 0)
            return false;
        // Letters and digits only, so no dot, slash or other separator from the client can reach
        // the stored filename.
        for (int i = 0; i < fileExt.length(); i++) {
            if (!Character.isLetterOrDigit(fileExt.charAt(i)))
                return false;
        }
        // The container's MIME mapping is queried with a dummy name; an unmapped extension yields
        // null and is rejected.
        String mimeType = getServlet().getServletContext().getMimeType("file." + fileExt);
        // Lower-casing makes the check case-insensitive: a "png" mapped to "image/png" passes,
        // while "svg" mapped to "image/svg+xml" is refused.
        return mimeType != null && mimeType.toLowerCase().startsWith("image/")
                && !mimeType.toLowerCase().startsWith("image/svg");
    }
}
