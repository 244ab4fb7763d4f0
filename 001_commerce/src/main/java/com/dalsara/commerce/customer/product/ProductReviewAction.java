/*
 * Handles a customer's product review submission, running a fixed chain of checks before anything
 * is stored. The checks are, in order: the customer is logged in, the enableProductReviews setting
 * allows reviews, the product code resolves to a real product, and, when the settings require it,
 * the customer has not already reviewed that product. It then saves any uploaded image and merges
 * the form's properties with values set on the server into one map for the review processor. When
 * a new record comes back, it exposes the review and the product to the view, queues a success
 * message and emails the administrator a link to the review's edit page. All of this runs while
 * holding the session lock.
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
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 ********************************************************************
 * Struts Action that handles ProductReviews
 */
public class ProductReviewAction extends BaseAction{
  /**
   * One logger shared by every instance of this action.
   */
  static Log log = LogFactory.getLog(ProductReviewAction.class);
  
  /**
   * The failure branches each return at once, so no later step runs once a check has failed; on a
   * failure, "notLoggedIn" or "failure" is returned in place of "success".
   */
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
    if (log.isInfoEnabled()) log.info("Starting action.");
    // ** Initialize properties **
    ProductReviewForm baseForm = (ProductReviewForm) form;
    // This is called before any of the form's user, settings, errors or factory accessors are used
    // below.
    baseForm.initializeProperties(mapping, request);

    // Locking on the session object means two submissions from the same session cannot interleave
    // the duplicate-review check with the insert.
    synchronized (request.getSession()) {
      // Check if user is logged in
      if (baseForm.getUser().getCustomer() == null) {
        baseForm.getErrors().add(
          ActionErrors.GLOBAL_MESSAGE,
          new ActionMessage("errors.userNotLoggedIn"));
        // Unlike the other failure branches, this one adds the error without calling saveErrors
        // before forwarding.
        return mapping.findForward("notLoggedIn");
      }
      
      // Check if product reviews are enabled
      String enableProductReviews = (String) baseForm.getSettings().getValue("enableProductReviews");
      // A missing setting or "0" disables reviews; any other value, such as "1", lets the
      // submission continue.
      if (enableProductReviews == null || enableProductReviews.equals("0")) {
        baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage("errors.productReviewsNotEnabled"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        return mapping.findForward("failure");
      }
      
      //Load up the product object
      Product product = loadProduct(baseForm);
      
      // A product ID of 0 is treated as "no product for this code", and the submitted code is put
      // into the error message.
      if (product.getProductID() == 0) {
        baseForm.getErrors().add(
          ActionErrors.GLOBAL_MESSAGE,
          new ActionMessage("errors.productNotFound", product.getCode())
        );
        
        saveErrors(baseForm.getRequest(), baseForm.getErrors());        
        return mapping.findForward("failure");
      }
      
      
      //Check if this customer has already submitted a review
      //If the site is set to disallow multiple reviews per customer
      String allowCustomersToSubmitMultipleReviewsPerProduct = 
        (String) baseForm.getSettings().getValue("allowCustomersToSubmitMultipleReviewsPerProduct");
      
      // Only an exact "0" enforces one review per customer; a missing setting or any other value
      // allows repeat reviews.
      if (allowCustomersToSubmitMultipleReviewsPerProduct != null && 
          allowCustomersToSubmitMultipleReviewsPerProduct.equals("0")) {
        boolean customerSubmittedReview = customerSubmittedReviewForProduct(baseForm.getUser().getCustomer(), product);
        
        if (customerSubmittedReview) {
          baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("errors.onlyOneReviewAllowedPerProduct")
          );
          
          saveErrors(baseForm.getRequest(), baseForm.getErrors());        
          return mapping.findForward("failure");
        }
      }
      
      
      //Upload the attachment
      uploadFiles(baseForm);
      
      // ** Copy properties **
      Map parameters = PropertyUtils.describe(baseForm);
      // These puts run after describe, so they replace any form property with the same key; for
      // example, a posted customerID is overwritten by the logged-in customer's ID. Status is
      // always stored as 0 here.
      parameters.put("status", new Integer(0));
      parameters.put("customerID", new Integer(baseForm.getUser().getCustomer().getCustomerID()));
      // The address stored is the remote address the container reports for this request.
      parameters.put("ipAddress", request.getRemoteAddr());
      parameters.put("email", baseForm.getUser().getCustomer().getEmail1());
      parameters.put("productID", new Integer(product.getProductID()));

      
      // ** Add Product review **
      ProductReviewProcessor prp = (ProductReviewProcessor)
          baseForm.getBusinessObjectFactory().createObject("productReviewProcessorImplementer");
      // Of the results map, only the "newRecord" entry is used. When it is absent, no message or
      // email is produced, but the action still forwards to "success".
      Map results = prp.addProductReview(parameters);
      // Make the new product review available
      if (results.get("newRecord") != null) {
        ProductReview productReview = (ProductReview)results.get("newRecord");
        request.setAttribute("productReview", productReview);
        request.setAttribute("product", product);
        baseForm.getMessages().add(
            ActionMessages.GLOBAL_MESSAGE,
            new ActionMessage("messages.reviewAdded"));
       
        // save the messages
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        // This is sent last, after the messages are saved, and its exceptions are caught inside,
        // so a mail failure cannot change the forward.
        sendAdministratorEmail(baseForm, productReview);
      }
    }

    return mapping.findForward("success");
  }
  
  
  /**
   * Builds an empty Product that carries only the submitted code, asks the product processor to
   * resolve it, and returns the processor's object in place of the probe.
   */
  protected Product loadProduct(ProductReviewForm baseForm) throws Exception {
    ProductProcessor productProcessor = (ProductProcessor)
      baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
    Product product = (Product)
      baseForm.getBusinessObjectFactory().createObject(Product.class);
    product.setCode(baseForm.getCode());
    product = productProcessor.getProductFromCode(product);    
    return product;
  }
  
  
  /**
   * Runs before the form is described into the parameter map, so an imagePath set here is stored
   * with the review. When no acceptable image was uploaded, imagePath keeps whatever value the
   * form already had.
   */
  protected void uploadFiles(ProductReviewForm baseForm) throws Exception {
    // ** Upload files
    ActionUtils actionUtils = (ActionUtils)
        baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
    //Load image path settings
    String imageSystemPath = (String) baseForm.getSettings().getValue("imageSystemPath");  
    // This setting is dereferenced directly, so, unlike imageSystemPath, it must be present.
    String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
    // Ensures a file name can be appended directly: "images" becomes "images/".
    if (!imagePathURL.endsWith("/")) imagePathURL = imagePathURL + "/";
    //If the system path is not set, attempt to use the servlet context
    if (imageSystemPath == null || imageSystemPath.length() == 0) {
      // When there is no system path, the files go under the web application's own directory, and
      // the URL is made context-relative. For example, "images/" in the context "/shop" becomes
      // "/shop/images/".
      imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");
      if (!imagePathURL.startsWith("/")) imagePathURL = "/" + imagePathURL;
      imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;
    }

    // A missing upload or an empty file is skipped.
    if (baseForm.getImageFile() != null && baseForm.getImageFile().getFileSize() > 0) {
      String ext = getFileExt(baseForm.getImageFile().getFileName());
      // Files whose extension fails the image check are ignored without any error.
      if (isImageExt(ext)) {
        // The stored name is a random UUID plus the original extension, so uploads do not collide
        // and the client's file name never reaches the disk.
        String filename = UUID.randomUUID().toString() + "." + ext;
        actionUtils.saveFile(imageSystemPath + filename,
            baseForm.getImageFile().getInputStream());
        baseForm.setImagePath(imagePathURL + filename);
      }
    }
  }
  
  
  /**
   * Returns true when any existing review of the product has the same customer ID. With no review
   * collection, or no customer, the result is false.
   */
  protected boolean customerSubmittedReviewForProduct(Customer customer, Product product) {
    boolean ret = false;
    
    if (product.getProductReviews() != null && customer != null) {
      Iterator i = product.getProductReviews().iterator();
      
      while (i.hasNext()) {
        ProductReview pr = (ProductReview) i.next();
        
        // Reviews with no customer attached are skipped.
        if (pr.getCustomer() != null) {
          if (pr.getCustomer().getCustomerID() == customer.getCustomerID()) {
            ret = true;
          }
        }
      }
    }
    return ret;
  }
  
  
  /**
  ***********************************************************************
  ** Sends an email to the administrator
  ***********************************************************************
  */
  public void sendAdministratorEmail(ProductReviewForm baseForm, ProductReview productReview){
    // Everything, including reading the settings, is inside the try, so a missing setting or a
    // mail error is only logged as a warning.
    try {
      ActionUtils actionUtils = (ActionUtils)
          baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");  
      String toEmails = (String)baseForm.getSettings().getValue("productReviewEmailTo");
      //No carbon copy is sent
      String ccEmails = (String)"";
      //No blind carbon copy is sent
      String bccEmails =  (String)"";
      String subject = (String)baseForm.getSettings().getValue("productReviewEmailSubject");
      //Defaults to the store email address if missing
      String fromEmail = (String)baseForm.getSettings().getValue("productReviewEmailFrom");
      // An empty or missing productReviewEmailFrom falls back to storeEmailAddress.
      if (fromEmail == null || fromEmail.length() == 0) {
        fromEmail = (String)baseForm.getSettings().getValue("storeEmailAddress");
      }  
      // The username, password, port and encoding values are trimmed when sent, so those settings
      // must be present; the server value is passed untrimmed.
      String smtpServer = (String)baseForm.getSettings().getValue("storeSMTPServer");  
      String smtpUsername = (String)baseForm.getSettings().getValue("storeSMTPUsername");  
      String smtpPassword = (String)baseForm.getSettings().getValue("storeSMTPPassword");            
      String smtpPort = (String)baseForm.getSettings().getValue("storeSMTPPort");
      String characterEncoding = (String)baseForm.getSettings().getValue("characterEncoding");            

      String adminURL = (String)baseForm.getSettings().getValue("administratorURL");            
      // With an administratorURL of "/admin" and review ID 42, this gives
      // "/admin/ProductReviewEditForm.do?productReviewID=42".
      adminURL = (adminURL + "/ProductReviewEditForm.do?productReviewID=" 
          + productReview.getProductReviewID());
      
      // Both bodies list every parameter of the current request, so they include whatever fields
      // the customer submitted.
      String textMessage = constructEmailText(baseForm.getRequest(), adminURL);
      String htmlMessage = constructEmailHTML(baseForm.getRequest(), adminURL);
      
      //Send email
      actionUtils.sendMultipartEmail(toEmails.trim(),ccEmails.trim(),bccEmails.trim(),
          fromEmail.trim(),smtpServer,subject,textMessage,htmlMessage,
          smtpUsername.trim(),smtpPassword.trim(),smtpPort.trim(), characterEncoding.trim());

    }
    catch (Exception e) {
      log.warn("Error sending contact email:",e);
    }
  }
  
  /**
   * Builds the plain text email body listing the request parameters.
   */
  public String constructEmailText(HttpServletRequest request, String adminURL) {
    // getParameter returns only the first value of a parameter that has several values, in the
    // order the container enumerates the names.
    Enumeration keys = request.getParameterNames();
    StringBuffer sb = new StringBuffer();
    // Lines end with CRLF.
    sb.append("Hello,\r\n\r\nA new product review has been submitted by a customer. It is inactive now, awaiting your approval. Here are the details:\r\n\r\n");
    
    while (keys.hasMoreElements()) {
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
   * Builds the HTML email body listing the request parameters.
   */
  public String constructEmailHTML(HttpServletRequest request, String adminURL) {
    // Same content as the text body, but every parameter name and value goes through escapeHtml.
    Enumeration keys = request.getParameterNames();
    StringBuffer sb = new StringBuffer();
    sb.append("<html><body><p>");
    sb.append("Hello,<br/><br/>A new product review has been submitted by a customer." +
    		"It is inactive now, awaiting your approval. Here are the details:<br /><br />");
    
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      sb.append(escapeHtml(key));
      sb.append(" - ");
      sb.append(escapeHtml(request.getParameter(key)));
      sb.append("<br />");
    }

    sb.append("</p><p>");
    // The admin URL is inserted into the href as is, without quotes or escaping.
    sb.append("<a href=");
    sb.append(adminURL);
    sb.append(">");
    sb.append("View Review Details and Approve This Review");
    sb.append("</a>");
    sb.append("</p></body></html>");
    return sb.toString();
  }
  
  
  // Escapes customer-supplied text before it is placed in the HTML email
  private String escapeHtml(String value) {
    // A null value is returned unchanged, and appending null to the StringBuffer adds the text
    // "null".
    if (value == null) return null;
    // The ampersand is replaced first so the entities added afterwards are not escaped again:
    // "<b>" becomes "&lt;b&gt;".
    return value.replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;");
  }
  
  
  /**************************************************************
   * Returns the part of the file name after its last dot.
   */
  private String getFileExt(String fmtFileName) {
	    //The extension is whatever follows the last dot
	    int dotPos = fmtFileName.lastIndexOf(".");
	    // When there is no dot, lastIndexOf gives -1 and the whole name is returned. For example,
	    // "photo.JPG" gives "JPG", "a.tar.gz" gives "gz", and "photo." gives "", which isImageExt
	    // then rejects.
	    return fmtFileName.substring(dotPos + 1);
	  }

  //Only extensions the container serves as images (but not SVG), made of letters and digits
  private boolean isImageExt(String fileExt) {
    // The extension must be one or more ASCII letters or digits. It is then accepted only when the
    // container maps "file.<ext>" to an image MIME type other than SVG: "png" gives image/png and
    // passes, "svg" gives image/svg+xml and fails, and an unknown extension gives null and fails.
    if (!fileExt.matches("[A-Za-z0-9]+")) return false;
    String mimeType = getServlet().getServletContext().getMimeType("file." + fileExt);
    return mimeType != null && mimeType.toLowerCase().startsWith("image/")
        && !mimeType.toLowerCase().startsWith("image/svg");
  }
}
