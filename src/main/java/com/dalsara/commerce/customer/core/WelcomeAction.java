package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.customer.product.CategoryAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Displays the welcome page by showing the "_welcome" category page
 * through the CategoryAction.
 * 
 * We also gracefully handle those corner cases in which a _welcome custom
 * content page has not been provided.
 */
public class WelcomeAction extends CategoryAction 
{
	static Log log = LogFactory.getLog (WelcomeAction.class);

	/**
	 * We'll just forward the request on to the CategoryAction's _welcome page type,
	 * unless it fails, in which case we'll forward to the plain "success" page.
	 */
	@Override
	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
        // Clearing the current category ensures the welcome page is not shown as the last visited
        // category.
        synchronized (request.getSession()) {
            request.getSession().removeAttribute("currentCategory");
        }
		
		request.setAttribute("isWelcomePage", Boolean.TRUE);
		
		try {
			BaseDynaForm baseForm = (BaseDynaForm)form;
			baseForm.initializeProperties (mapping, request);
			// The welcome page is rendered as the category with code "_welcome".
			baseForm.set("code", "_welcome");
			
			ActionForward af = super.execute(mapping, baseForm, request, response);
			// Only the three known success forwards are mapped to their category variants; any
			// other result falls through to the plain welcome page.
			if (af.getName() != null && af.getName().equals("success")) {
				return mapping.findForward("successAsCategory");
			} else if (af.getName() != null && af.getName().equals("successFullLayout")) {
				return mapping.findForward("successAsCategoryFullLayout");
			} else if (af.getName() != null && af.getName().equals("successAjax")) {
				return mapping.findForward("successAsCategoryAjax");
			}

			// Errors from the missing "_welcome" category are cleared so the fallback page shows
			// none.
			baseForm.getErrors().clear();
			saveErrors (request, baseForm.getErrors());			
		} catch (Exception e) {
			if (log.isErrorEnabled())
				log.error("Exception looking for _welcome content page: ", e);
		}
		
		return mapping.findForward ("success");
	}
}
