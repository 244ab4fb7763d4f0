package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows an empty add form, optionally under a parent product.
 */
public class AttributeAddFormAction extends BaseAction {

   static Log log =
         LogFactory.getLog(
               AttributeAddFormAction.class);

   public ActionForward execute(
         ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response)
         throws Exception {

      if (log.isDebugEnabled()) {
         log.debug("Starting action.");
      }

      // Get and load the form.
      AttributeAddEditForm baseForm =
         (AttributeAddEditForm) form;

      // Was a reset requested for this request?
      if (request.getAttribute("reset") != null &&
            request.getAttribute("reset").equals("true")) {
         // If so, create a new bean.
         Class classDefinition = baseForm.getClass();
         // A reset replaces the bean with a new instance of its runtime class, so a subclass keeps
         // its type; this needs an accessible no-argument constructor.
         baseForm =
               (AttributeAddEditForm) classDefinition
               .newInstance();
      }

      baseForm.initializeProperties(
            mapping, request);
      // Taken straight from the request, replacing any value on the bean; null when the parameter
      // is absent.
      baseForm.setProductID(request.getParameter("productID"));

      // Preload form bean onto request.
      request.setAttribute(
         "attributeAddEditForm", baseForm);



      // Get the business object factory from the request. This
      // will be used to instantiate business objects for the
      // rest of the action method.
      BusinessObjectFactory bof =
            (BusinessObjectFactory) request.getAttribute(
                  "businessObjectFactory");



      // Load the parent product if the product ID is
      // provided.
      Product product = null;
      if (log.isDebugEnabled()) {
         log.debug("Checking for parent: " + baseForm.getProductID());
      }

      // The product lookup runs only for a non-empty productID.
      if (baseForm.getProductID() != null &&
            baseForm.getProductID().length() > 0) {
         ProductProcessor processor =
               (ProductProcessor) bof.createObject(ProductProcessor.class);
         product = processor.loadProductFromID(
               PropertyUtils.describe(baseForm));

         // Preload the product onto the request.
         request.setAttribute("product", product);
      }

      // Breadcrumbs.
      if (baseForm.getProductID() != null &&
            baseForm.getProductID().length() > 0) {
         // The product-scoped trail adds "Products" and "Product Details" before "Attributes".
         Collection bcs =
               Arrays.asList(new String[] { "Home", "Products", "Product Details",
                     "Attributes", "Add Attribute" });
         request.setAttribute("breadcrumbs", bcs);
      }
      else {
         Collection bcs =
               Arrays.asList(new String[] { "Home", "Attributes",
                     "Add Attribute" });
         request.setAttribute("breadcrumbs", bcs);
      }

      return mapping.findForward("success");
   }
}
