/*
 * Validates the carrier settings form for this service before the settings are saved. Most fields
 * are checked straight from the request parameters. A parameter counts as missing when it is
 * absent or empty, and each missing one adds a global "errors.required" message labelled for
 * display. The valid service codes are the one multi-select field. They are checked on the form,
 * and when present they are joined into the comma-separated UPS_validServiceCodes property that
 * holds them as a single setting. No check stops the others, so the user sees every missing field
 * in one response, in the order the checks appear here.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsFormUPS extends BaseDynaForm
{

	/**
	 * Default serial version uid for the serializable.
	 */
	private static final long serialVersionUID = -3790457312228631672L;
	static Log log = LogFactory.getLog(SettingsFormUPS.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting validation.");
		}
		// Form values and the error collection are set up first. The array check and the set call
		// below depend on them.
		initializeProperties(mapping, request);

		// The connection settings are checked first: the endpoint URL, the access license number,
		// the user ID and the password. Each is required.
		if (request.getParameter("UPS_Url") == null || request.getParameter("UPS_Url").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "UPS URL"));
		}
		if (request.getParameter("UPS_accessLicenseNumber") == null || request.getParameter("UPS_accessLicenseNumber").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Access License Number"));
		}
		if (request.getParameter("UPS_userId") == null || request.getParameter("UPS_userId").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "UPS User ID"));
		}
		if (request.getParameter("UPS_password") == null || request.getParameter("UPS_password").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "UPS Password"));
		}
		// The pickup type and customer classification codes are only checked for being non-empty.
		// Their content is not validated here.
		if (request.getParameter("UPS_pickupTypeCode") == null || request.getParameter("UPS_pickupTypeCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Pickup Type Code"));
		}
		if (request.getParameter("UPS_customerClassificationCode") == null
				|| request.getParameter("UPS_customerClassificationCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Customer Classification Code"));
		}

		// An empty selection is reported as an error, and the join is skipped. In that case
		// UPS_validServiceCodes keeps the value it had after initialization.
		if (!getFormUtils().stringArrayHasAnElement(this, "UPS_validServiceCodesArray"))
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Valid Service Codes"));
		}
		else
		{
			String codes[] = (String[]) get("UPS_validServiceCodesArray");

			String codeString = "";

			// The codes are joined with commas and no spaces. For example, ["01","02","03"]
			// becomes "01,02,03". The first element gets no leading comma because codeString is
			// still empty at that point.
			for (int i = 0; i < codes.length; i++)
			{
				if (codeString.length() > 0)
			    {
			        codeString = codeString + ",";
			    }
				codeString = codeString + codes[i];
			}

			set("UPS_validServiceCodes", codeString);
		}

		// Shipper identity and origin are checked next: shipper number, shipper country code,
		// residential indicator and ship-from country code.
		if (request.getParameter("UPS_shipperNumber") == null || request.getParameter("UPS_shipperNumber").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Shipper Number"));
		}
		if (request.getParameter("UPS_shipperCountryCode") == null || request.getParameter("UPS_shipperCountryCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Shipper Country Code"));
		}
		if (request.getParameter("UPS_residentialAddressIndicator") == null
				|| request.getParameter("UPS_residentialAddressIndicator").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Residential Address Indicator"));
		}

		if (request.getParameter("UPS_shipFromCountryCode") == null || request.getParameter("UPS_shipFromCountryCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Senders Country Code"));
		}

		// Next come the package defaults: unit of measurement, package code type, the
		// insured-value flag and its currency, and the negotiated rates indicator.
		if (request.getParameter("UPS_unitOfMeasurementCode") == null || request.getParameter("UPS_unitOfMeasurementCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Unit of Measurement"));
		}

		if (request.getParameter("UPS_packageCodeType") == null || request.getParameter("UPS_packageCodeType").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Package Code Type"));
		}

		if (request.getParameter("UPS_useInsuredValue") == null || request.getParameter("UPS_useInsuredValue").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Use Insured Value"));
		}

		// The currency code is required even when the insured-value flag is set to not use it. No
		// check here depends on another field's value.
		if (request.getParameter("UPS_insuredValueCurrencyCode") == null
				|| request.getParameter("UPS_insuredValueCurrencyCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Insured Value Currency Code"));
		}

		if (request.getParameter("UPS_rateInformationNegotiatedRatesIndicator") == null
				|| request.getParameter("UPS_rateInformationNegotiatedRatesIndicator").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Negotiated Rates Indicator"));
		}			
		
		// The use-dimensions flag and the dimension unit are both always required, whatever the
		// flag's value.
		if (request.getParameter("UPS_packageUseDimensions") == null
				|| request.getParameter("UPS_packageUseDimensions").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Use Package Dimensions"));
		}			
		
		if (request.getParameter("UPS_packageDimensionsUomCode") == null
				|| request.getParameter("UPS_packageDimensionsUomCode").length() == 0)
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Unit of Measurement for package dimensions."));
		}		
		

		// Any error added above stops the save action from running under standard Struts
		// validation.
		return (getErrors());
	}

}
