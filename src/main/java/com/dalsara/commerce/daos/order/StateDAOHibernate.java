package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A Hibernate implementation for State DAO.
 */
public class StateDAOHibernate extends BaseDAO implements
		DAOInterface, StateDAO {

	static Log log = LogFactory.getLog(StateDAOHibernate.class);
	/**
	 * Holds the state this DAO works on. Every load, insert, update and delete reads it, and the
	 * loads replace it.
	 */
	private State state = null;

	/**
	 * Usual accessor method to get the State business object
	 * 
	 * @return State
	 */
	public State getState() {
		return state;
	}

	/**
	 * Usual accessor method to set the State business object
	 * 
	 * @param state
	 */
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Load State business object
	 * 
	 * @throws Exception
	 */
	public void loadStateFromID() throws Exception {
		// begin transaction.
		Session session = this.getDaoFactory().startSession();
		try {
			// The lookup key is the ID of the state already held, so setState must be called
			// before this method.
			State record = (State) session.get(State.class, new Integer(
					getState().getStateID()));
			// Copies the loaded values onto the held object so a caller keeping that reference
			// sees them. The loaded record then becomes the held state.
			if (record != null) {
				PropertyUtils.copyProperties(getState(), record);
			}
			setState(record);
		} catch (HibernateException he) {
			// Log the exception
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// throw most likely user error to user
			throw new DataAccessException(he);
		}
	}

	/**
	 * Loads State business object by search for state using code
	 * 
	 * @throws DataAccessException
	 */
	public void loadStateFromCode() throws DataAccessException {
		// begin transaction.
		Session session = this.getDaoFactory().startSession();
		try {
			Query q = this.getNamedQuery(session,
					"state.selectStateFromCode");
			q.setString("code", getState().getCode());
			// uniqueResult gives null when no state has the code, and that null replaces the held
			// state. More than one match throws and is wrapped below.
			State loadedState = (State) q.uniqueResult();
			setState(loadedState);
		} catch (HibernateException he) {
			// Log the exception
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// throw most likely user error to user
			throw new DataAccessException(he);
		}
	}

	/**
	 * Inserts State lookup business object without commit
	 * 
	 * @throws DataAccessException
	 */
	public void insertState() throws DataAccessException {
		// Leaves the save uncommitted, so it stays in the open transaction until the caller
		// commits.
		insertState(false);
	}

	/**
	 * Inserts State business object and performs commit if desired
	 * 
	 * @param commit
	 *            Perform commit if 'true'
	 * @throws DataAccessException
	 */
	public void insertState(boolean commit) throws DataAccessException {
		// begin transaction.
		Session session = this.getDaoFactory().startSession();
		try {
			session.save(getState());
			if (commit) {
				// commit transaction.
				this.getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			// Log the exception
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// throw most likely user error to user
			throw new DataAccessException(he);
		}
	}

	/**
	 * Updates State business object without commit
	 * 
	 * @throws DataAccessException
	 */
	public void updateState() throws DataAccessException {
		updateState(false);
	}

	/**
	 * Updates State lookup business object and performs commit if desired
	 * 
	 * @param commit
	 *            Perform commit if 'true'
	 * @throws DataAccessException
	 */
	public void updateState(boolean commit) throws DataAccessException {
		// begin transaction.
		Session session = this.getDaoFactory().startSession();
		try {
			session.update(getState());
			if (commit) {
				// commit transaction.
				this.getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			// Log the exception
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// throw most likely user error to user
			throw new DataAccessException(he);
		}
	}

	/**
	 * Deletes the State without commit
	 * 
	 * @throws Exception
	 */
	public void deleteState() throws Exception {
		deleteState(false);
	}

	/**
	 * Deletes the State and performs commit if desired
	 * 
	 * @param commit
	 *            Perform commit if 'true'
	 * @throws Exception
	 */
	public void deleteState(boolean commit) throws Exception {
		// begin transaction.
		Session session = this.getDaoFactory().startSession();
		try {
			// The state is reloaded by ID so the delete works on an instance from this session.
			// Only the ID of the held state is used.
			this.setState((State) session.load(State.class,
					new Integer(getState().getStateID())));
			session.delete(getState());
			if (commit) {
				// commit transaction.
				this.getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			// Log the exception
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// throw most likely user error to user
			throw new DataAccessException(he);
		}
	}

	/**
	 * Implements loadObject from DAOInterface
	 */
	public Object loadObject(Object object) throws Exception {
		// A non-zero ID takes priority, and the code is used only when the ID is 0. With neither,
		// or with a null or non-State argument, null is returned.
		if (null != object && object instanceof State) {
			setState((State) object);
			if (0 != getState().getStateID()) {
				loadStateFromID();
				return (State) this.getState();
			} else if (null != getState().getCode()) {
				loadStateFromCode();
				return (State) this.getState();
			}
			return null;
		} else {
			return null;
		}
	}
}
