package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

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
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * <code>ProductSettingsForm</code> is the C part of the M, V, C (Model, View, and Controller) that is the Struts framework.
 * <code>ProductSettingsForm</code> is a generic action that handles multiple incoming submissions.
 * 
 */
public class ProductSettingsFormAction extends BaseAction {
 /** Logging for this class. */
  static Log log = LogFactory.getLog(ProductSettingsFormAction.class);
  
  /**
   * The <code>execute</code> method loads the product settings and the product and forwards to the View.
   *  
   * @param mapping This is the <code>ActionMapping</code> used to select this instance.
   * @param form This is the optional <code>ActionForm</code> bean for this request.
   * @param request This is the <code>HttpServletRequest</code> for this request.
   * @param response This is the <code>HttpServletResponse</code> for this request.
   * @return Returns the <code>ActionForward</code> instance describing where and how control should be forwarded.
   * @exception Exception
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  throws Exception {
  
  	if (log.isDebugEnabled()) {                                                                                                                                                                   
      log.debug("Starting action.");
    }

  	BaseForm baseForm = (BaseForm) form;
    // This must run before describe, so the property map includes whatever initializeProperties
    // sets on the form.
    baseForm.initializeProperties(mapping, request);
    Map properties = PropertyUtils.describe(form);
    
    ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
  	try {
    	// Only a failure to load the settings is caught here; a failure while loading the product
    	// below goes up to the caller.
    	request.setAttribute("productSettings", productProcessor.loadSettings(properties));
    } catch (Exception e) {
      log.error(e.toString(), e);
      baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsLoadError", e.toString()));
    	saveErrors(request, baseForm.getErrors());
      // A load failure uses the "error" forward, while ProductSettingsAction uses "failure".
      return mapping.findForward("error");
    }
      
    // loads product information
    Product product = productProcessor.loadProductFromID(PropertyUtils.describe(form));
    request.setAttribute("product", product);
    
    // A form that the image-upload action already put in the request is kept, so it is not
    // overwritten here.
    if (request.getAttribute("productSettingAddEditForm")==null) {
      ProductSettingAddEditForm productSettingAddEditForm = new ProductSettingAddEditForm();
      productSettingAddEditForm.initializeProperties(mapping, request);
      //store some properties we already know about
      productSettingAddEditForm.setProductID(request.getParameter("productID"));
      productSettingAddEditForm.setParentName(request.getParameter("parentName"));
      request.setAttribute("productSettingAddEditForm", productSettingAddEditForm);
    }
    
    //can the current user edit this product?
    if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("productEdit")) {
      request.setAttribute("editPermission", "true");
    } else {
      request.setAttribute("editPermission", "false");
		}
    
    // sets up product page breadcrumbs
    Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Product Settings"});
    request.setAttribute("breadcrumbs", bcs);
    // sets up more page sub navigation
    Collection moresn = Arrays.asList(new String[] {"Product Other Settings","Product Custom Settings","Additional Images", "IFrames/Videos", "Product File Downloads","Clone Product","Product Inventory Settings","Product Facets"});
    request.setAttribute("moreSubNavigation", moresn);
    

  	if (log.isDebugEnabled()) {
      log.debug("Finished with Action.");
    }

  	return mapping.findForward("success");
  }
  
}
