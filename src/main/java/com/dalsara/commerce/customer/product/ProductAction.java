/*
 * Serves the product detail page. When useSEOCodeForProductURLs is "1" the product is first looked
 * up by SEO code, then by plain code, and the action forwards to failure with a 404 status if
 * neither lookup yields a product ID. For a found product it sets the request attributes the page
 * reads: attribute-only SKUs, the matrix, flags from the product settings, the approved-review
 * average in half stars, and title, keyword and description meta values. Two blocks synchronize on
 * the session to update the current category and the recently viewed products. The forward is
 * successFullLayout when the pageLayoutStyle setting is "layout", otherwise success.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductReview;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProductAction extends BaseAction {

  // ==========================================================  Class Data Members
  static Log log = LogFactory.getLog(ProductAction.class);

  // ==========================================================  Business Methods

  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {

    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }

    BaseDynaForm baseForm = (BaseDynaForm)form;

    String useSEOCodeForProductURLs = baseForm.getSettings().getValue("useSEOCodeForProductURLs");

    // Create a ProductProcessor object - which is responsible for retrieving the product from the database
    ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");

    // We need to load the product content from the database, using the code (or SEO code)
    Product product = (Product)baseForm.getBusinessObjectFactory().createObject(Product.class);

    // The code copied from the form is tried as an SEO code first, so a product URL may carry
    // either an SEO code or a product code.
    if (useSEOCodeForProductURLs != null && useSEOCodeForProductURLs.equals("1")) {
      BeanUtils.copyProperties(product, baseForm);
      product.setSeoCode(product.getCode());
      product = productProcessor.getProductFromSeoCode(product);
    }

    // This is the case when individual URLs are being used and no product was found with the SEO code.
    // We lookup based on product code
    if (product.getProductID() == 0) {
      // Reached when the SEO lookup found nothing or was skipped. The form is copied again so the
      // plain-code lookup works from the request's values, not from what the SEO lookup returned.
      BeanUtils.copyProperties(product, baseForm);
      product = productProcessor.getProductFromCode(product);
    }

    // An ID of 0 after both lookups means not found: the error is saved for the failure page and
    // the status becomes 404.
    if (product.getProductID() == 0) {
      baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.productNotFound", product.getCode()));
      saveErrors(baseForm.getRequest(), baseForm.getErrors());
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);
      return mapping.findForward("failure");
    }

    String trackInventory = baseForm.getSettings().getValue("trackInventory");
    String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");

    // If child SKUs have inventory tacking or discounts, we will need to load 'attribute-only' SKUs (parents)
    if ((trackInventory != null && trackInventory.equals("1")) || (applyDiscounts != null && applyDiscounts.equals("1"))) {
      // Both settings must be exactly "1" to count as on. The collection is loaded whether or not
      // this map is empty.
      Map attributeSKUs = productProcessor.loadAttributeSKUs();
      if (log.isDebugEnabled()) {
        log.debug("Atribute-only skus: " + attributeSKUs);
      }
      request.setAttribute("attributeSKUs", attributeSKUs);
      Collection attributeSKUCollection = productProcessor.loadAttributeSKUCollection();
      request.setAttribute("attributeSKUCollection", attributeSKUCollection);
    }

    // The flags below are only set when the product has a settings map, so without one the page
    // finds them unset rather than false.
    if (product.getProductSettings() != null) {

      // Check to see if product should be displayed in matrix format
      ProductSetting displayAsMatrix = (ProductSetting)product.getProductSettings().get("displayAsMatrix");
      // Only the exact value "1" turns on the matrix, and an empty or null matrix is left out of
      // the request.
      if (displayAsMatrix != null && displayAsMatrix.getValue() != null && displayAsMatrix.getValue().equals("1")) {
        Collection matrix = productProcessor.buildMatrix(product);
        if (matrix != null && !matrix.isEmpty()){
          request.setAttribute("matrix", matrix);
        }
      }

      boolean displayAdditionalImages = false;

      boolean smallImageExists = false;

      boolean largeImageExists = false;

      // Each setting is fetched by key from a copied key list. The loop stops once both an IMAGE
      // setting named SMALL and one named LARGE have been seen, so additional images are shown
      // only when both exist.
      ArrayList keys = new ArrayList(product.getProductSettings().keySet());
      Iterator i = keys.iterator();
      ProductSetting ps = null;

      while (i.hasNext()) {
        ps = (ProductSetting) product.getProductSettings().get((String) i.next());
        if("IMAGE".equals(ps.getType()) && "SMALL".equals(ps.getName())) {
          smallImageExists = true;
        }
        if("IMAGE".equals(ps.getType()) && "LARGE".equals(ps.getName())) {
          largeImageExists = true;
        }
        if(smallImageExists && largeImageExists) {
          displayAdditionalImages = true;
          break;
        }
      }
      request.setAttribute("displayAdditionalImages", new Boolean(displayAdditionalImages));

      boolean displayIframesVideos = false;

      // Any single setting of type VIDEO turns the flag on. This key snapshot is reused by the
      // facet loop below.
      keys = new ArrayList(product.getProductSettings().keySet());
      Iterator j = keys.iterator();
      ps = null;

      while (j.hasNext()) {
        ps = (ProductSetting) product.getProductSettings().get((String) j.next());
        if("VIDEO".equals(ps.getType())) {
          displayIframesVideos = true;
          break;
        }
      }
      request.setAttribute("displayIframesVideos", new Boolean(displayIframesVideos));

      boolean displayProductFacets = false;

      // A fresh iterator over the same snapshot; null settings are skipped, and one FACET setting
      // is enough to set the flag.
      i = keys.iterator();
      ps = null;

      while (i.hasNext()) {
        ps = (ProductSetting) product.getProductSettings().get((String) i.next());
        if(ps != null && "FACET".equals(ps.getType())) {
          displayProductFacets = true;
          break;
        }
      }
      request.setAttribute("displayProductFacets", new Boolean(displayProductFacets));
    }

    // The setting is compared without a null check, so enableProductReviews must be defined
    // whenever this page runs.
    if (baseForm.getSettings().getValue("enableProductReviews").equals("1")){
      Collection productReviews = product.getProductReviews();
      double rating = 0.0;
      int countApprovedReviews = 0;

      ProductReview pr;
      Iterator iter = productReviews.iterator();
      while (iter.hasNext()){
        pr = (ProductReview)iter.next();
        // status 1 marks an approved review
        if (pr.getStatus() != null && pr.getStatus().intValue() == 1) {
          countApprovedReviews++;
          // Only approved reviews add to the sum and the count, so their ratings must be non-null.
          rating = rating + pr.getRating().doubleValue();
        }
      }

      if (countApprovedReviews > 0){
        double average = rating / countApprovedReviews;
        // Rounds the average to the nearest half by dividing by f = 0.5 and multiplying back. For
        // example, 3.7 gives round(7.4) = 7, which is 3.5, so wholeStars is 3 and halfStars is
        // 0.5. An average of 3.75 gives round(7.5) = 8, which is 4.0 with halfStars 0.
        double f = 1.0 / 2;
        double roundedAverage = f * Math.round(average / f);
        long iPart = (long)roundedAverage;
        double fPart = roundedAverage - iPart;

        // All review attributes, including the list itself, are set only when at least one review
        // is approved.
        request.setAttribute("countApprovedReviews", new Integer(countApprovedReviews));
        request.setAttribute("productReviews", productReviews);
        request.setAttribute("productReviewAverage", new Double(roundedAverage));
        request.setAttribute("wholeStars", new Double(iPart));
        request.setAttribute("halfStars", new Double(fPart));
      }
    }

    // Set the current category into the session scope (if applicable)
    synchronized (request.getSession()) {
      // The session's current category is kept when it already has the requested code. Otherwise
      // it is removed and then looked up again.
      String categoryCode = (String)baseForm.get("category");
      Category currentCategory = (Category)request.getSession().getAttribute("currentCategory");
      if (currentCategory == null || categoryCode == null || !currentCategory.getCode().equals(categoryCode)) {
        request.getSession().removeAttribute("currentCategory");
        // With no category in the request, the product's primary category is used, so a direct
        // product link still sets a current category.
        if ((categoryCode == null || categoryCode.length() == 0) && product.getPrimaryCategory() != null) {
          categoryCode = product.getPrimaryCategory().getCode();
        }
        if (categoryCode != null && categoryCode.length() > 0) {
          Category category = (Category)baseForm.getBusinessObjectFactory().createObject("categoryImplementer");
          category.setCode(categoryCode);
          category = productProcessor.getCategoryFromCode(category, false);
          // An ID of 0 means no category matched the code, so the session is left without a
          // current category.
          if (category.getCategoryID() != 0) {
            request.getSession().setAttribute("currentCategory", category);
            request.getSession().setAttribute("categorySettings", category.getCategorySettings());
          }
        }
      }
    }

    // Update the most recently viewed products (in the session scope)
    // We synchronize on the session to prevent problems related to simultaneous requests
    // (in different threads) from the same user
    synchronized (request.getSession()) {
      Collection viewedProducts = (Collection)request.getSession().getAttribute("viewedProducts");
      if (viewedProducts == null) {
        viewedProducts = new ArrayList();
        request.getSession().setAttribute("viewedProducts", viewedProducts);
      }
      // Remove the product from the viewed products (if it is already there)
      Iterator i = viewedProducts.iterator();
      // Removing every entry with the same code and then appending keeps one entry per product,
      // with the latest view last. The list is not capped here.
      while (i.hasNext()) {
        Product p = (Product)i.next();
        if (p.getCode().equals(product.getCode())) {
          i.remove();
        }
      }
      // Append the product as the most recently viewed one
      viewedProducts.add(product);
    }

    // The same product object is exposed under both names.
    request.setAttribute("product", product);
    request.setAttribute("productForm", product);

    request.setAttribute("productSettings", product.getProductSettings());

    // Customize meta tag "title"
    String pageName = "";

    // The title part starts as the name with HTML tags removed; a non-empty seoTitleTag setting
    // then replaces it as is.
    if (product.getName() != null) {
      String parsedName = product.getName().replaceAll("\\<.*?>", ""); // Remove HTML tags
      if (parsedName.length() > 0) {
        pageName = parsedName;
      }
    }

    if (product.getProductSettings() != null) {

      ProductSetting ps = (ProductSetting)product.getProductSettings().get("seoTitleTag");

      if(ps != null && ps.getValue() != null && ps.getValue().length() > 0) {
        pageName = ps.getValue();
      }
    }

    if (pageName.length() > 0) {
      // Appends to the title already in the request, for example "Shop" becomes "Shop - Blue Mug".
      request.setAttribute("htmlHeadTitle", request.getAttribute("htmlHeadTitle") + " - " + pageName);
    }

    // don't append product name if the setting has a value of "0"
    if (product.getProductSettings() != null) {
      ProductSetting ps = (ProductSetting)product.getProductSettings().get("seoAppendToTitleTag");
      // With "0", the whole title is replaced by the product part alone, even when that part is
      // empty.
      if ( ps != null && ps.getValue() != null && ps.getValue().equals("0") ) {
        request.setAttribute("htmlHeadTitle", pageName);
        request.setAttribute("dontAppendToTitleTag", new Boolean(true));
      }
    }

    // Keywords are set only when non-empty; otherwise any htmlHeadKeywords already in the request
    // stays.
    if (product.getKeywords() != null && product.getKeywords().length() > 0) {
      request.setAttribute("htmlHeadKeywords", product.getKeywords());
    }

    // Customize meta tag "description"
    boolean descriptionSet = false;

    // The description comes from the first non-empty source in this order: seoMetaDescription,
    // then the short description, then the full description. The last two have HTML tags removed
    // first.
    if (product.getProductSettings() != null) {
      ProductSetting ps = (ProductSetting)product.getProductSettings().get("seoMetaDescription");
      if(ps != null && ps.getValue() != null && ps.getValue().length() > 0) {
        request.setAttribute("htmlHeadDescription", ps.getValue());
        descriptionSet = true;
      }
    }

    if (descriptionSet == false && product.getShortDescription() != null) {
      String desc = product.getShortDescription().replaceAll("\\<.*?>", ""); // Remove HTML tags
      if (desc.length() > 0) {
        request.setAttribute("htmlHeadDescription", desc);
        descriptionSet = true;
      }
    }

    if (descriptionSet == false && product.getDescription() != null) {
      String desc = product.getDescription().replaceAll("\\<.*?>", ""); // Remove HTML tags
      if (desc.length() > 0) {
        request.setAttribute("htmlHeadDescription", desc);
      }
    }

    if (product.getProductSettings() != null) {

      ProductSetting ps = (ProductSetting)product.getProductSettings().get("pageLayoutStyle");

      // Only the exact value "layout" selects the full-layout forward.
      if (ps != null && ps.getValue() != null && ps.getValue().equals("layout")) {
        return mapping.findForward("successFullLayout");
      }

    }

    return mapping.findForward("success");

  }

}
