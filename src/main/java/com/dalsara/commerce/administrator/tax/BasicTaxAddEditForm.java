/*
 * Backs both the add and edit screens for one basic tax rate. Its defaults describe a new rate: no
 * country or state, [Any] city and postal code, rate 0.00 and active true. validate requires a
 * country and turns the [Any] placeholder into an empty string before the values reach the
 * processor.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <p>
 * Class Name:BasicTaxAddEditForm.java 
 * </p>
 * <p>
 * Description: Basic Tax ActionForm
 * </p>
 *
 */
public class BasicTaxAddEditForm extends BaseAdministratorForm
{
	private static final long serialVersionUID = 3978147625553770295L;

	static Log log = LogFactory.getLog(BasicTaxAddEditForm.class);

	/**
	 * Null on a fresh form.
	 */
	private String basicTaxRateID = null;
	private String countryID = "";
	private String stateID = "";
	/**
	 * [Any] is a placeholder that validate replaces with an empty string.
	 */
	private String city = "[Any]";
	private String postalCode = "[Any]";
	private String rate = "0.00";
	private String isActive = "true";

	public String getBasicTaxRateID()
	{
		return basicTaxRateID;
	}

	public void setBasicTaxRateID(String basicTaxRateID)
	{
		this.basicTaxRateID = basicTaxRateID;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCountryID()
	{
		return countryID;
	}

	public void setCountryID(String countryID)
	{
		this.countryID = countryID;
	}

	public String getIsActive()
	{
		return isActive;
	}

	public void setIsActive(String isActive)
	{
		this.isActive = isActive;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public String getRate()
	{
		return rate;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public String getStateID()
	{
		return stateID;
	}

	public void setStateID(String stateID)
	{
		this.stateID = stateID;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");    
		}

		// Called before any check. The errors below are added to the inherited getErrors
		// collection, which is returned as is.
		initializeProperties(mapping, request);

		// Country is required
		if (getCountryID() == null
				|| getCountryID().equals("")) {
			// A null or empty country adds errors.required with the argument Country. Checking
			// continues, so city and postal code are still normalised.
			getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", "Country"));
		}

		// For example, a city of [Any] becomes an empty string while Paris is left unchanged. City
		// and postal code must not be null, or equals throws.
		if (getCity().equals("[Any]")) {
			setCity("");
		}

		if (getPostalCode().equals("[Any]")) {
			setPostalCode("");
		}

		return getErrors();
	}
}
