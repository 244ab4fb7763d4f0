/*
 * Validates the carrier settings form for this service. Checks for the URL, account number, origin
 * postal code and origin country code read the raw request parameters. The list of selected
 * services is checked on the form itself. When services are selected, they are joined into one
 * comma-separated string and stored in the fedExService property, so the single-value setting
 * holds the whole selection. Every check runs, so all missing fields are reported at once.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsFormFedEx extends BaseDynaForm
{

	/**
	 * Default serial version uid for the serializable.
	 */
	private static final long serialVersionUID = -3790457312228631672L;
	static Log log = LogFactory.getLog(SettingsFormFedEx.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting validation.");
		}
		initializeProperties(mapping, request);

		// At least one service must be selected. The join below runs only when that holds.
		if (!getFormUtils().stringArrayHasAnElement(this, "fedExServiceArray"))
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Valid Services"));
		}
		else
		{
			String codes[] = (String[]) get("fedExServiceArray");

			String codeString = "";

			// A comma goes before each element except the first. For example, ["A","B","C"] gives
			// "A,B,C", and a single element gives just that element.
			for (int i = 0; i < codes.length; i++)
			{
				if (codeString.length() > 0)
			    {
			        codeString = codeString + ",";
			    }
				codeString = codeString + codes[i];
			}

			set("fedExService", codeString);
		}

		// A parameter that is absent (null) and one that is submitted empty are both treated as
		// missing.
		if (request.getParameter("fedExURL") == null || request.getParameter("fedExURL").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "FedEx URL"));
		}

		if (request.getParameter("fedExAccountNumber") == null || request.getParameter("fedExAccountNumber").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "FedEx Account Number"));
		}

		if (request.getParameter("fedExOriginAddressPostalCode") == null
				|| request.getParameter("fedExOriginAddressPostalCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "FedEx Origin Address Postal Code"));
		}

		if (request.getParameter("fedExOriginAddressCountryCode") == null
				|| request.getParameter("fedExOriginAddressCountryCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "FedEx Origin Address Country Code"));
		}

		// The errors are returned whether or not the join ran. A missing service list leaves
		// fedExService with whatever value the form already held.
		return (getErrors());
	}
}
