package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gateway for state lists. Both methods pass their parameters unchanged to the shared list and
 * edit/delete logic of the base class.
 */
public class StateGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements StateGatewayDAO {

    static Log log = LogFactory.getLog(StateGatewayDAOHibernate.class);

    /**
     * Loads and returns states based on controller's parameters.
     * @param parameters Map containing parameters sent by controller
     * @return Map
     */
    public Map loadStatesAndCount(Map parameters) throws Exception {
      return loadItemsAndCount(parameters);
    }

    /**
     * Get's a list of items based on parameters and then does something
     * based on the command in parameters.
     * @param parameters Map of parameters to be used in finding the list to run operations on
     * @param bof BusinessObjectFactory
     * @return Map 
     * @throws Exception
     */
    public Map editDeleteStates(Map parameters, BusinessObjectFactory bof) throws Exception {
      return editDeleteItems(parameters, bof);
    }
}
