/*
 * Validates the postal service settings form. The URL, user name, origin ZIP, container size and
 * machinable flag must be present as request parameters. Three multi-select lists are optional:
 * destinations, domestic services and international services. Each selected list is flattened by
 * concatenateArrayIntoValue into a comma-separated string on its matching stored property. An
 * unselected list adds no error and leaves its stored property as initialized.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsFormUSPS extends BaseDynaForm
{

	private static final long serialVersionUID = 5018406107481530628L;
	static Log log = LogFactory.getLog(SettingsFormUSPS.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting validation.");
		}

		initializeProperties(mapping, request);

		if (request.getParameter("uspsURL") == null || request.getParameter("uspsURL").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "USPS URL"));
		}

		if (request.getParameter("uspsUser") == null || request.getParameter("uspsUser").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "USPS User Name"));
		}

		if (request.getParameter("uspsZIPOrigin") == null || request.getParameter("uspsZIPOrigin").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "USPS ZIP Origin"));
		}

		if (request.getParameter("uspsContainerSize") == null || request.getParameter("uspsContainerSize").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "USPS Container Size"));
		}

		if (request.getParameter("uspsMachinable") == null || request.getParameter("uspsMachinable").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "USPS Machinable"));
		}

		// Each array is joined only when it has an element. With nothing selected, the matching
		// string property is left as initialized, not cleared.
		if (getFormUtils().stringArrayHasAnElement(this, "USPS_DestinationArray"))
		{
			concatenateArrayIntoValue("USPS_DestinationArray", "USPS_Destination");
		}

		if (getFormUtils().stringArrayHasAnElement(this, "uspsDomesticServiceArray"))
		{
			concatenateArrayIntoValue("uspsDomesticServiceArray", "uspsDomesticServices");
		}

		if (getFormUtils().stringArrayHasAnElement(this, "uspsIntlServiceArray"))
		{
			concatenateArrayIntoValue("uspsIntlServiceArray", "uspsIntlServices");
		}

		return (getErrors());
	}

	/**
	 * Reads the String[] property UI_Source, joins its elements with commas, and stores the result
	 * in the property DB_Destination. For example, ["A","B"] is stored as "A,B".
	 */
	private void concatenateArrayIntoValue(String UI_Source, String DB_Destination)
	{
		String codes[] = (String[]) get(UI_Source);

		String codeString = "";

		// A null array leaves the destination unset. A non-null empty array would set it to "",
		// but the callers above only pass arrays that have an element.
		if (null != codes)
		{
			for (int i = 0; i < codes.length; i++)
			{
				if (codeString.length() > 0)
				{
					codeString = codeString + ",";
				}

				codeString = codeString + codes[i];
			}

			set(DB_Destination, codeString);
		}
	}
}
