/*
 * Builds the attribute list page. It loads request values into AttributeForm, prepares the
 * add/edit form, loads the parent product when a productID is given, and fetches attributes with
 * their count through an AttributeProcessor. It then sets an edit-permission flag, breadcrumbs and
 * the output mode. Everything the view needs goes onto the request as attributes. The "print" and
 * "excel" modes both forward to "successSimpleLayout" after switching the form back to "screen".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AttributeAction extends BaseAction {

   static Log log =
      LogFactory.getLog(
         AttributeAction.class);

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
      AttributeForm baseForm = (AttributeForm) form;
      // The form is given the request before describe(baseForm) is used below, so whatever
      // setProperties sets is part of the maps passed to both processors.
      baseForm.setProperties(request);
      request.setAttribute("mainForm", baseForm);



      // Set up the add/edit form.
      AttributeAddEditForm addForm =
         (AttributeAddEditForm) request.getAttribute(
            "attributeAddEditForm");
      // Because && binds tighter than ||, a new form is created when none is on the request, or
      // when "reset" equals "true". The add action sets that after a successful add.
      if (addForm == null ||
         request.getAttribute("reset") != null &&
         request.getAttribute("reset").equals("true")) {
         addForm = new AttributeAddEditForm();
      }
      // This runs on both a reused form and a new one, so every path prepares the form from the
      // current mapping and request.
      addForm.initializeProperties(
         mapping, request);
      request.setAttribute(
         "attributeAddEditForm", addForm);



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
         log.debug(
            "Checking for parent: " + baseForm.getProductID());
      }

      // The product is loaded only for a non-empty productID. A null or "" leaves "product" off
      // the request.
      if (baseForm.getProductID() != null &&
         baseForm.getProductID().length() > 0) {
         ProductProcessor processor =
            (ProductProcessor)
               bof.createObject(ProductProcessor.class);
         // The processor receives the whole form map, not just the ID.
         product =
            processor.loadProductFromID(
               PropertyUtils.describe(baseForm));

         // Preload the product onto the request.
         request.setAttribute("product", product);
      }



      // Load the items for this Action, passing in the form
      // map properties as parameters.
      AttributeProcessor processor =
         (AttributeProcessor)
            bof.createObject(AttributeProcessor.class);
      // The returned map is read by three keys: "items" for the attribute collection, "itemCount"
      // and "assignedItems".
      Map attributesAndCount =
         processor.loadAttributesAndCount(
            PropertyUtils.describe(baseForm));

      // Preload the collection onto the request.
      request.setAttribute(
         "attributes", attributesAndCount.get("items"));
      // The same collection is published under both "attributes" and "itemCollection".
      request.setAttribute(
         "itemCollection",
         attributesAndCount.get("items"));
      request.setAttribute(
         "itemCount",
         attributesAndCount.get("itemCount"));
      request.setAttribute(
         "assignedItems",
         attributesAndCount.get("assignedItems"));



      // Get the security information for the currently logged
      // in user.
      if (request.isUserInRole("superuser") ||
         request.isUserInRole("administrator") ||
         request.isUserInRole("attributeEdit")) {
         // Any one of the three roles grants edit permission.
         request.setAttribute("editPermission", "true");
      }
      else {
         request.setAttribute("editPermission", "false");
         // Users without those roles also have edit mode forced to "false" on the form, so
         // requesting edit mode has no effect for them.
         baseForm.setEditMode("false");
      }



      // Breadcrumbs.
      if (baseForm.getProductID() != null &&
         baseForm.getProductID().length() > 0) {
         // With a parent product the trail has four steps. Without one it has two, and only then
         // is the "Add Attribute" page operation offered.
         Collection bcs =
            Arrays.asList(
               new String[] {
                  "Home",
                  "Products",
                  "Product Details",
                  "Attributes" });
         request.setAttribute("breadcrumbs", bcs);
      }
      else {
         Collection bcs =
            Arrays.asList(
               new String[] { "Home", "Attributes" });
         request.setAttribute("breadcrumbs", bcs);

         // Links in the Page Operations box.
         Collection sn =
            Arrays.asList(new String[] { "Add Attribute" });
         request.setAttribute("subNavigation", sn);
      }



      // Output mode configs.
      if (baseForm.getOutputMode().equals("print")) {
         // The chosen mode travels to the view as a request attribute, while the form itself goes
         // back to "screen".
         request.setAttribute("outputMode", "print");
         baseForm.setOutputMode("screen");
         return mapping.findForward("successSimpleLayout");
      }
      else if (baseForm.getOutputMode().equals("excel")) {
         // Excel output uses the same simple layout. The headers below make the browser treat the
         // response as a downloaded attributes.xls file.
         request.setAttribute("outputMode", "excel");
         baseForm.setOutputMode("screen");
         // Set the response headers for Excel.
         response.setHeader(
            "Content-Type",
            "application/vnd.ms-excel");
         response.setHeader(
            "Content-Disposition",
            "attachment; filename=attributes.xls");
         return mapping.findForward("successSimpleLayout");
      }

      // Any other output mode, including "screen", uses the normal layout.
      return mapping.findForward("success");
   }
}
