/*
 * Administrative create, read, update and delete of tax rate rows. Each operation copies request
 * parameters onto a BasicTaxRate by matching keys to bean properties. It then hands the object or
 * the map to a BasicTaxRateDAO or the gateway DAO and returns the DAO's record or result map.
 * Country and state objects are rebuilt from the submitted IDs before saving, because the rate row
 * refers to them as objects while the parameters carry IDs. Operations log the administrator's
 * name only when one is present on the user.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.daos.tax.BasicTaxRateDAO;
import com.dalsara.commerce.daos.tax.BasicTaxRateGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicTaxRateProcessor extends BaseBusinessProcessor implements TaxRateProcessor
{

    static Log log = LogFactory.getLog(BasicTaxRateProcessor.class);

    public Map loadBasicTaxRatesAndCount(final Map parameters) throws Exception
    {
        // Logging depends on an administrator being present, but the load runs either way.
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Loading basic tax rates and count");
        }
        BasicTaxRateGatewayDAO taxRateDAO = (BasicTaxRateGatewayDAO) getDaoFactory().createDAO(BasicTaxRateGatewayDAO.class);
        // The parameter map is passed to the gateway DAO unchanged.
        return taxRateDAO.loadBasicTaxRatesAndCount(parameters);
    }

    public Map addTaxRate(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Adding basic tax rate");
        }
        final Map results = new HashMap();
        final BasicTaxRate basicTaxRate = (BasicTaxRate) getBusinessObjectFactory().createObject(BasicTaxRate.class);
        BeanUtils.copyProperties(basicTaxRate,parameters);
        // Attach country and state objects built from the copied IDs
        final Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
        // A country object is attached even when no countryID was submitted, and it then carries a
        // null ID.
        country.setCountryID(basicTaxRate.getCountryID());
        basicTaxRate.setCountry(country);
        // A state ID of 0 or none means no state, so the rate matches every state of its country
        // during tax calculation.
        if (basicTaxRate.getStateID() != null && basicTaxRate.getStateID().intValue() != 0)
        {
            final State state = (State) getBusinessObjectFactory().createObject("stateImplementer");
            state.setStateID(basicTaxRate.getStateID());
            basicTaxRate.setState(state);
        }
        BasicTaxRateDAO taxRateDAO = (BasicTaxRateDAO) getDaoFactory().createDAO(BasicTaxRateDAO.class);
        taxRateDAO.setBasicTaxRate(basicTaxRate);
        taxRateDAO.insertBasicTaxRate(true);
        // Returns the record held by the DAO after the insert, under the key "newRecord".
        results.put("newRecord",taxRateDAO.getBasicTaxRate());
        return results;
    }

    public BasicTaxRate loadBasicTaxRateFromID(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Loading basic tax rate from id");
        }
        final BasicTaxRate basicTaxRate = (BasicTaxRate) getBusinessObjectFactory().createObject(BasicTaxRate.class);
        final BasicTaxRateDAO taxRateDAO = (BasicTaxRateDAO) getDaoFactory().createDAO(BasicTaxRateDAO.class);
        // The DAO's load works from whatever properties were copied onto this new object.
        BeanUtils.copyProperties(basicTaxRate,parameters);
        taxRateDAO.setBasicTaxRate(basicTaxRate);
        taxRateDAO.loadBasicTaxRateFromID();
        return taxRateDAO.getBasicTaxRate();
    }

    public Map editTaxRate(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Editing basic tax rate");
        }
        final Map results = new HashMap();
        // Loads the stored row first and then copies the parameters over it, so fields missing
        // from the map keep their stored values.
        final BasicTaxRate basicTaxRate = loadBasicTaxRateFromID(parameters);
        BeanUtils.copyProperties(basicTaxRate,parameters);
        // Attach country and state objects built from the copied IDs
        final Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
        country.setCountryID(basicTaxRate.getCountryID());
        basicTaxRate.setCountry(country);
        // A state ID of 0 or none clears the state loaded from the database.
        if (basicTaxRate.getStateID() != null && basicTaxRate.getStateID().intValue() != 0)
        {
            final State state = (State) getBusinessObjectFactory().createObject("stateImplementer");
            state.setStateID(basicTaxRate.getStateID());
            basicTaxRate.setState(state);
        }
        else
        {
            basicTaxRate.setState(null);
        }
        final BasicTaxRateDAO taxRateDAO = (BasicTaxRateDAO) getDaoFactory().createDAO(BasicTaxRateDAO.class);
        taxRateDAO.setBasicTaxRate(basicTaxRate);
        taxRateDAO.updateBasicTaxRate(true);
        // Returns the record held by the DAO after the update, under the key "updatedRecord".
        results.put("updatedRecord",taxRateDAO.getBasicTaxRate());
        return results;
    }

    public Map editDeleteTaxRates(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple basic tax rates");
        }
        // Both idValues and displayFields must be present. Each position i in idValues is one row,
        // and field arrays such as countryID are indexed the same way.
        final String[] idValues = (String[]) parameters.get("idValues");
        final String[] displayFields = (String[]) parameters.get("displayFields");
        final Country[] country = new Country[idValues.length];
        for (int i = 0; i < idValues.length; i++)
        {
            country[i] = null;
            for (int j = 0; j < displayFields.length; j++)
            {
                String displayField = displayFields[j];
                // A countryID column is renamed to country in the caller's displayFields array. A
                // value of "0" or none leaves that row's country null. For example, idValues
                // {"3","7"} with countryID {"1","0"} give a country with ID 1 for row 0 and null
                // for row 1.
                if (displayField.equals("countryID") || displayField.equals("country"))
                {
                    displayFields[j] = "country";
                    final String[] fieldValues = (String[]) parameters.get("countryID");
                    if (fieldValues != null && fieldValues[i] != null && !fieldValues[i].equals("0"))
                    {
                        if (log.isDebugEnabled()) log.debug("Creating country of " + fieldValues[i] + " for id: " + idValues[i]);
                        final Country object = (Country) getBusinessObjectFactory().createObject(Country.class);
                        // A non-numeric value makes new Integer throw NumberFormatException, which
                        // aborts the whole batch before the DAO is called.
                        object.setCountryID(new Integer(fieldValues[i]));
                        country[i] = object;
                    }
                }
            }
        }
        // The Country array stays aligned with idValues, and it is stored even when no country
        // column was shown, in which case it holds only nulls.
        parameters.put("country",country);
        final State[] state = new State[idValues.length];
        for (int i = 0; i < idValues.length; i++)
        {
            state[i] = null;
            for (int j = 0; j < displayFields.length; j++)
            {
                String displayField = displayFields[j];
                if (displayField.equals("stateID") || displayField.equals("state"))
                {
                    // State columns are handled the same way as country: renamed to state, with
                    // "0" or none giving a null entry.
                    displayFields[j] = "state";
                    final String[] fieldValues = (String[]) parameters.get("stateID");
                    if (fieldValues != null && fieldValues[i] != null && !fieldValues[i].equals("0"))
                    {
                        if (log.isDebugEnabled()) log.debug("Creating state of " + fieldValues[i] + " for id: " + idValues[i]);
                        final State object = (State) getBusinessObjectFactory().createObject(State.class);
                        object.setStateID(new Integer(fieldValues[i]));
                        state[i] = object;
                    }
                }
            }
        }
        parameters.put("state",state);
        BasicTaxRateGatewayDAO taxRateDAO = (BasicTaxRateGatewayDAO) getDaoFactory().createDAO(BasicTaxRateGatewayDAO.class);
        // Hands the rewritten map, with its country and state arrays and renamed display fields,
        // to the gateway DAO along with the object factory.
        final Map results = taxRateDAO.editDeleteTaxRates(parameters,getBusinessObjectFactory());
        return results;
    }

    public void deleteTaxRate(final Map parameters) throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Deleting basic tax rate");
        }
        // Copies the parameters onto an empty rate object, which the DAO then deletes.
        final BasicTaxRate basicTaxRate = (BasicTaxRate)getBusinessObjectFactory().createObject(BasicTaxRate.class);
        BeanUtils.copyProperties(basicTaxRate,parameters);
        final BasicTaxRateDAO taxRateDAO = (BasicTaxRateDAO) getDaoFactory().createDAO(BasicTaxRateDAO.class);
        taxRateDAO.setBasicTaxRate(basicTaxRate);
        taxRateDAO.deleteBasicTaxRate(true);
    }

    /**
     * Get the max basic tax rate id
     * @return int with max basic tax rate id
     * @throws Exception
     */
    public int loadMaxBasicTaxRateID() throws Exception
    {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null)
        {
            log.info(getUser().getAdministrator().getUserName() + ": Loading max BasicTaxRate ID.");
        }
        // This method is not declared on TaxRateProcessor, so callers need this class to reach it.
        BasicTaxRateGatewayDAO gatewayDAO = (BasicTaxRateGatewayDAO) getDaoFactory().createDAO(BasicTaxRateGatewayDAO.class);
        return gatewayDAO.loadMaxBasicTaxRateID();
    }
}
