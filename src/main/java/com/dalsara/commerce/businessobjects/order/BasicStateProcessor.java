/*
 * Turns a map of request parameters into administrative operations on states, each of which may be
 * linked to a country. Listing and counting go to a StateGatewayDAO. Add, load and delete build a
 * State from the map with BeanUtils and pass it to a StateDAO looked up by name. Edit first loads
 * the stored state, overlays the map on it and then updates it. Add and edit return the DAO's
 * state in a result map under "newRecord" or "updatedRecord". Bulk edit or delete first turns the
 * per-row countryID strings into Country stubs and then hands the whole parameter map to the
 * gateway.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.StateDAO;
import com.dalsara.commerce.daos.order.StateGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicStateProcessor extends BaseBusinessProcessor implements StateProcessor {
    static Log log = LogFactory.getLog(BasicStateProcessor.class);

    /**
     * Load states and count.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map loadStatesAndCount(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading states and count");
        }

        StateGatewayDAO gatewayDAO = (StateGatewayDAO) getDaoFactory().createDAO(
                StateGatewayDAO.class);

        return gatewayDAO.loadStatesAndCount(parameters);
    }

    /**
     * Adds the state.
     * 
     * @see com.dalsara.commerce.businessobjects.order.StateProcessor#addState(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map addState(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Adding state: " + code);
        }

        Map results = new HashMap();
        State state = null;

        // The factory is asked for the bean by the name "stateImplementer" rather than by class.
        state = (State) getBusinessObjectFactory().createObject("stateImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(state, parameters);

        // The country is rebuilt from countryID alone and replaces any country copied from the
        // map.
        Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
        country.setCountryID(state.getCountryID());
        state.setCountry(country);

        // insert it
        StateDAO dao = (StateDAO) getDaoFactory().createDAO("stateDAOImplementer");
        dao.setState(state);
        dao.insertState(true);

        // The DAO's state is returned after the insert, so the caller gets the DAO's own copy of
        // the record.
        results.put("newRecord", dao.getState());

        return results;
    }

    /**
     * Load state from id.
     * 
     * @see com.dalsara.commerce.businessobjects.order.StateProcessor#loadStateFromID(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the state
     * 
     * @throws Exception the exception
     */
    @Override
    public State loadStateFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading state from id");
        }

        State state = (State) getBusinessObjectFactory().createObject("stateImplementer");

        StateDAO dao = (StateDAO) getDaoFactory().createDAO("stateDAOImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(state, parameters);

        dao.setState(state);
        dao.loadStateFromID();

        state = dao.getState();

        return state;
    }

    /**
     * Edits the state.
     * 
     * @see com.dalsara.commerce.businessobjects.order.StateProcessor#editState(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map editState(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Editing state: " + code);
        }

        Map results = new HashMap();
        State state = null;

        // The stored state is loaded first, so properties absent from the map keep their saved
        // values instead of being cleared; the load also writes its own log line.
        state = loadStateFromID(parameters);

        // map parameters to bean
        BeanUtils.copyProperties(state, parameters);

        Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
        country.setCountryID(state.getCountryID());
        state.setCountry(country);

        // update it
        StateDAO dao = (StateDAO) getDaoFactory().createDAO("stateDAOImplementer");
        dao.setState(state);
        dao.updateState(true);

        // The DAO's state after the update is returned under "updatedRecord", unlike the
        // "newRecord" key that addState uses.
        results.put("updatedRecord", dao.getState());

        return results;
    }

    /**
     * Edits the delete states.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map editDeleteStates(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple states");
        }

        // BEGIN MAPPING TO COUNTRY
        String[] idValues = (String[]) parameters.get("idValues");
        // idValues and the countryID array are parallel, one entry per row; a missing idValues or
        // displayFields throws NullPointerException below.
        String[] displayFields = (String[]) parameters.get("displayFields");

        // There is one slot per row, and a row keeps null unless it has a usable countryID.
        Country[] country = new Country[idValues.length];
        for (int i = 0; i < idValues.length; i++) {
            country[i] = null;

            for (int j = 0; j < displayFields.length; j++) {
                String displayField = displayFields[j];
                if (displayField.equals("countryID") || displayField.equals("country")) {
                    // The display field is renamed in place in the caller's array, so the gateway
                    // reads the Country objects instead of raw IDs; later rows still match because
                    // "country" is also accepted above.
                    displayFields[j] = "country";
                    String[] fieldValues = (String[]) parameters.get("countryID");

                    // Null and "0" values leave the slot null; for example, idValues {"5","7"}
                    // with countryID {"3","0"} gives {Country 3, null}.
                    if (fieldValues != null && fieldValues[i] != null && !fieldValues[i].equals("0")) {
                        if (log.isDebugEnabled()) {
                            log.debug("Creating country of " + fieldValues[i] + " for id: " + idValues[i]);
                        }

                        Country object = (Country) getBusinessObjectFactory().createObject(Country.class);
                        // A non-numeric value makes new Integer throw NumberFormatException and
                        // aborts the whole batch.
                        object.setCountryID(new Integer(fieldValues[i]));

                        country[i] = object;
                    }
                }
            }
        }

        // The array is put into the caller's own parameter map, which the gateway then receives.
        parameters.put("country", country);

        // END MAPPING TO COUNTRY

        StateGatewayDAO dao = (StateGatewayDAO) getDaoFactory().createDAO("stateGatewayDAOImplementer");

        // Unlike loadStatesAndCount, this gateway is looked up by name, and it gets the factory so
        // it can build beans for each row.
        Map results = dao.editDeleteStates(parameters, getBusinessObjectFactory());

        return results;
    }

    /**
     * Delete state.
     * 
     * @see com.dalsara.commerce.businessobjects.order.StateProcessor#deleteState(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @throws Exception the exception
     */
    @Override
    public void deleteState(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Deleting state: " + code);
        }

        State state = null;

        state = (State) getBusinessObjectFactory().createObject("stateImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(state, parameters);

        // Only the properties copied from the map are used here; no country stub is attached
        // before the delete.
        StateDAO dao = (StateDAO) getDaoFactory().createDAO("stateDAOImplementer");
        dao.setState(state);
        dao.deleteState(true);
    }

}
