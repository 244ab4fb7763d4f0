package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * An interface class for State DAO.
 */
public interface StateDAO extends DAOInterface {
    /**
     * Usual accessor method to get the State business object
     * @return State  
     */
    State getState();

    /**
     * Usual accessor method to set the State business object
     * @param State  
     */
    void setState(State State);

    /**
     * Loads State business object
     * @throws Exception
     */
    void loadStateFromID() throws Exception;

    /**
     * Inserts State lookup business object
     * @throws Exception
     */
    void insertState() throws Exception;

    /**
     * Inserts State business object and performs commit if desired
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void insertState(boolean commit) throws Exception;
    
    /**
     * Updates State business object
     * @throws Exception
     */
    void updateState() throws Exception;

    /**
     * Updates State business object and performs commit if desired
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void updateState(boolean commit) throws Exception;

    /**
     * Deletes the State. 
     * @throws Exception
     */
    void deleteState() throws Exception;

    /**
     * Deletes the State lookup business object and performs commit if desired
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void deleteState(boolean commit) throws Exception;
}
