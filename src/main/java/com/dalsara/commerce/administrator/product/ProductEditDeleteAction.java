/*
 * Saves bulk edits and deletions for a list of products. The form's properties are described into
 * a parameter map, and the value of each display field is then put into that map, with primary
 * category and seoCode adjusted first. The parent or record ID and deleteID are added before the
 * map goes to editDeleteProducts. When the list belongs to a category, the built-in categories are
 * rebuilt. The action always reports the records as saved and forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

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

public class ProductEditDeleteAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductEditDeleteAction.class);
	public ActionForward execute(final ActionMapping actionMapping, final ActionForm actionForm,
                               final HttpServletRequest request, final HttpServletResponse response)
        throws Exception {
		if (log.isDebugEnabled()) { log.debug("Starting action."); }
		final ProductForm baseForm = (ProductForm) actionForm;
		// The factory is read from a request attribute, not from the form.
		final BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		final ProductProcessor processor = bof.createObject(ProductProcessor.class);

		final Map parameters = PropertyUtils.describe(actionForm);

		// just need to grab the posted display values of the fields
		for (int j=0; j<baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];

			/* primary category is posted as primaryCategoryID;
			 empty seoCode values are turned into nulls */
			if (displayField.equals("primaryCategory")) {
				displayField = "primaryCategoryID";
				// The renamed field is written back into the form's array, so the field list
				// matches the key put into the map.
				baseForm.getDisplayFields()[j] = "primaryCategoryID";
			}
			if (displayField.equals("seoCode") && baseForm.getSeoCode() != null) {
				for (int k = 0; k<baseForm.getSeoCode().length; k++) {
					// Blank SEO codes in the posted array are replaced with null in place.
					if (baseForm.getSeoCode()[k].equals("")) baseForm.getSeoCode()[k] = null;
				}
			}
			parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
		}
		if (baseForm.getParentIDField().equals("parentProductID")) {
			// For a parentProductID list, the form's productID is sent as parentProductID;
			// otherwise the property named by idField is sent under that same name.
			parameters.put("parentProductID", PropertyUtils.getProperty(baseForm, "productID"));
		}
		else {
			parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
		}

		parameters.put("deleteID", baseForm.getDeleteID());

		// The processor's return value is not checked, so the saved message below is shown
		// whatever the outcome.
		processor.editDeleteProducts(parameters);

		// rebuild the built-in categories when products were edited within a category
		if (baseForm.getParentIDField().equals("categoryID")) {
			ProductInitializer pi = new ProductInitializer();
			pi.setServlet(servlet);
			pi.initializeBuiltInCategories(bof);
		}

		final ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));

		saveMessages(request, messages);
		return actionMapping.findForward("success");
	}
}
