package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class AdministratorDAOHibernate extends BaseDAO implements AdministratorDAO {

/*
 * Class Variables ----------------------------------------------------------
 */

	static Log log = LogFactory.getLog(AdministratorDAOHibernate.class);

    private Administrator administrator = null;

/*
 * Getters/Setters ----------------------------------------------------------
 */

	public Administrator getAdministrator() {
		return administrator;
	}
	public void setAdministrator(Administrator administrator) {
		this.administrator = administrator;
	}

/*
 * Action Database Methods --------------------------------------------------
 */

	/**
	 * Loads an administrator given an administratorID and decrypts the password.
     *
	 * @throws Exception
	 */
	public void loadAdministratorFromID() throws Exception {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// populate bean from persistent record
			// copy and decrypt admininistrator password from persistence object
			Administrator record = (Administrator) session.get(
					                        Administrator.class,
					                        new Integer(getAdministrator().getAdministratorID())
                                    );

			// A missing record leaves the held bean null instead of throwing.
			if (record != null) {
				if (record.getPassword() != null) {
					record.setDecryptedPassword(
							getDAOUtils().getDecrypted(
									record.getPassword(),
									getSettings().getValue("administratorEncryptionType"),
									getAppSettings().getProperty("twoWayKeyFile")
							)
					);
				}
		        // Copies onto the caller's bean first, so any reference the caller kept to that
		        // bean also sees the loaded values, decrypted password included.
		        PropertyUtils.copyProperties(getAdministrator(), record);
			}
			// From here on the DAO holds the Hibernate record, not the caller's bean, and holds
			// null when no row was found.
			setAdministrator(record);

        } catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
        }

	}

	/**
	 * loads an administrator's password given an identifier
	 * @throws DataAccessException
	 */
	public String loadPasswordByID()
		throws DataAccessException {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get password from database
			Query q = getNamedQuery(
					session,
			        "administrator.selectPasswordFromID"
			);
            // Reads the stored, still encrypted value. updateAdministrator relies on this to keep
            // the password unchanged.
            q.setInteger("administratorID", getAdministrator().getAdministratorID());

			// get password
			String password = (String)q.uniqueResult();
			return password;

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

    /**
	 * Finds an administrator in the database given a UserName.
	 *
	 * @throws DataAccessException
	 */
	public void loadAdministratorByUserName() throws DataAccessException {

		// get administrator
		setAdministrator(
				loadAdministratorByUserName(getAdministrator().getUserName())
		);
	}

	/**
	 * Finds an administrator record in the database given a UserName and returns
	 * that record.
	 *
	 * @param administratorUserName The UserName of the administrator to load
	 * @return Administrator object
	 * @throws DataAccessException
	 */
	public Administrator loadAdministratorByUserName(String administratorUserName)
			throws DataAccessException {

		// Remains null when no row matches. uniqueResult throws if the user name matches more than
		// one row.
		Administrator administrator = null;

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to select an object from database
			Query q = getNamedQuery(session, "administrator.selectFromUserName");
			q.setString("userName", administratorUserName);

			// load object from database
			administrator = (Administrator)q.uniqueResult();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}

		return administrator;

	}

	/**
	 * Finds an administrator in the database given a UserName and Password.
	 * @throws DataAccessException
	 */
	public void loadFromUserNameAndPassword() throws DataAccessException {

		// get administrator
		setAdministrator(
				loadFromUserNameAndPassword(getAdministrator().getUserName(), getAdministrator().getPassword())
		);
	}

    /**
	 * Finds an administrator record in the database given a UserName and Password
	 * and returns that record.
	 *
	 * @param administratorUserName     The UserName of the administrator to load
	 * @param administratorPassword The Password of the administrator to load
	 * @return Administrator object
	 * @throws DataAccessException
	 */
	public Administrator loadFromUserNameAndPassword(
			String administratorUserName,
			String administratorPassword)
		throws DataAccessException {

		Administrator administrator = null;

		// set password
		if (administratorPassword != null) {
			// The stored password is encrypted, so the candidate is encrypted with the same
			// settings before the comparison. One-way encryption can only match if this produces
			// the same output for the same input.
			administratorPassword = getDAOUtils().getEncrypted(
					administratorPassword,
					getSettings().getValue("administratorEncryptionType"),
					getAppSettings().getProperty("twoWayKeyFile"),
					getSettings().getValue("oneWayEncryptionAlgorithm")
			);
		}

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to select an object from database
			Query q = getNamedQuery(session, "administrator.selectFromUserNameAndPassword");
			q.setString("userName", administratorUserName);
			// Null stays null here. What a null parameter matches depends on the named query.
			q.setString("password", administratorPassword);

			// load object from database
			administrator = (Administrator)q.uniqueResult();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}

		// decrypt password
		if (administrator != null) {
			// Sets the decrypted copy for the caller. The password field itself keeps its
			// encrypted form.
			if (administrator.getPassword() != null) {
				administrator.setDecryptedPassword(
						getDAOUtils().getDecrypted(
								administrator.getPassword(),
								getSettings().getValue("administratorEncryptionType"),
								getAppSettings().getProperty("twoWayKeyFile")
						)
				);
			}
		}

		return administrator;

	}

	/**
	 * Works like loadFromUserNameAndPassword with API credentials, but also stores the result in
	 * this DAO. processApiLogin depends on that when it calls loadRoles().
	 */
	public Administrator loadFromApiUserNameAndPassword(
			String apiLoginID,
			String apiAuthenticationToken)
		throws Exception {

		Administrator administrator = null;

		// set password
		if (apiAuthenticationToken != null) {
			apiAuthenticationToken = getDAOUtils().getEncrypted(
					apiAuthenticationToken,
					getSettings().getValue("administratorEncryptionType"),
					getAppSettings().getProperty("twoWayKeyFile"),
					getSettings().getValue("oneWayEncryptionAlgorithm")
			);
		}

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to select an object from database
			Query q = getNamedQuery(session, "administrator.selectFromApiUserNameAndPassword");
			q.setString("userName", apiLoginID);
			q.setString("password", apiAuthenticationToken);

			// load object from database
			administrator = (Administrator)q.uniqueResult();
			// Set before decryption, and this is the same object, so the held bean also receives
			// the decrypted password.
			setAdministrator(administrator);

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}

		// decrypt password
		if (administrator != null) {
			if (administrator.getPassword() != null) {
				administrator.setDecryptedPassword(
						getDAOUtils().getDecrypted(
								administrator.getPassword(),
								getSettings().getValue("administratorEncryptionType"),
								getAppSettings().getProperty("twoWayKeyFile")
						)
				);
			}
		}

		return administrator;

	}

	/**
	 * Loads all role codes for an administrator and sets them on the administrator.
	 * Call this version of loadRoles() to use this DAO's administrator bean.
     *
	 * @throws Exception
	 */
	public void loadRoles() throws Exception {
		loadRoles(getAdministrator());
	}

	/**
	 * Loads all role codes for an administrator and sets them on the administrator.
	 * Call this version of loadRoles(Administrator) to use a separate
	 * administrator bean.
     *
	 * @param administrator The roles of this administrator will be loaded.
	 * @throws Exception
	 */
	public void loadRoles(Administrator administrator) throws Exception {

		// Role codes are collected in query order. Wrapping the results in a LinkedHashSet drops
		// duplicate Role rows and keeps that order.
		Collection roles = new ArrayList();
		Collection results = null;

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to select an object from database
			Query q = getNamedQuery(session, "administrator.loadAdministratorRoles");
			q.setInteger("administratorID", administrator.getAdministratorID());

			// load collection from database
			results = new LinkedHashSet(q.list());

		// handle hibernate exceptions
		} catch (HibernateException he) {
			// This catch does not rethrow, so results stays null after a Hibernate error and the
			// loop below throws NullPointerException.
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString(), he);
		}

        for (Iterator i = results.iterator(); i.hasNext();) {
            Role role = (Role) i.next();
            roles.add(role.getCode());
        }

        administrator.setRoleCodes(roles);

		return;

	}

	/**
	 * Stores the supplied profile object (containing an administrator) in the database.
	 * @throws DataAccessException
	 */
	public void insertAdministrator() throws DataAccessException {
		insertAdministrator(false);
	}

	/**
	 * Stores the supplied profile object (containing an administrator) in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void insertAdministrator(boolean commit) throws DataAccessException {

		// encrypt password
		if (getAdministrator().getDecryptedPassword() != null) {
			// Only the password field is overwritten. A null decrypted password saves whatever
			// password the bean already holds.
			getAdministrator().setPassword(
					getDAOUtils().getEncrypted(
							getAdministrator().getDecryptedPassword(),
							getSettings().getValue("administratorEncryptionType"),
							getAppSettings().getProperty("twoWayKeyFile"),
							getSettings().getValue("oneWayEncryptionAlgorithm")
					)
			);
		}

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// object saves itself to the database
			session.save(getAdministrator());
			// Without commit, the save joins the factory's open transaction, and the caller must
			// commit it.
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/**
	 * Updates the supplied administrator object in the database.
	 * @throws DataAccessException
	 */
	public void updateAdministrator() throws DataAccessException {
		updateAdministrator(false);
	}

    /**
	 * Updates the supplied administrator object in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void updateAdministrator(boolean commit) throws DataAccessException {

		// encrypt password
		String encType = getSettings().getValue("administratorEncryptionType");
		// Re-encrypts only when a real new password was entered. An empty value or either
		// bracketed placeholder means the stored password stays as it is.
		if (encType != null && getAdministrator().getDecryptedPassword() != null
				&& getAdministrator().getDecryptedPassword().length() > 0
				&& !getAdministrator().getDecryptedPassword().equals("[oneWayEncryption]")
				&& !getAdministrator().getDecryptedPassword().equals("[keyPairNoStoreEncryption]")) {
			getAdministrator().setPassword(
					getDAOUtils().getEncrypted(
							getAdministrator().getDecryptedPassword(),
							encType,
							getAppSettings().getProperty("twoWayKeyFile"),
							getSettings().getValue("oneWayEncryptionAlgorithm")
					)
			);

		// otherwise keep the stored password
		} else {
			// Reloads the stored value so the update does not overwrite it with whatever the bean
			// holds. If the lookup fails, the bean's current password is saved.
			try {
				String password = loadPasswordByID();
				getAdministrator().setPassword(password);
			} catch (Exception e) {
				// update anyway with the current password
			}
		}

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// save record
			session.update(getAdministrator());
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

    /**
	 * Deletes the supplied administrator object in the database.
	 * @throws DataAccessException
	 */
	public void deleteAdministrator() throws DataAccessException {
		deleteAdministrator(false);
	}

    /**
	 * Deletes the supplied administrator object in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void deleteAdministrator(boolean commit) throws DataAccessException {

		// start a session and delete an object
		Session session = getDaoFactory().startSession();
		// session.load returns a proxy for the ID. A missing row surfaces as a HibernateException,
		// at the latest during delete.
		try {

			// load object from database
            setAdministrator(
					(Administrator)session.load(
							Administrator.class,
							new Integer(getAdministrator().getAdministratorID())
					)
			);

			// ask hibernate to delete the object
			session.delete(getAdministrator());
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}


    /**
     * Runs as a single update statement and always commits, whatever transaction the caller has
     * open.
     */
    public int administratorChangePassword(String currentDecryptedPassword,
                                           String newDecryptedPassword,
                                           int administratorID,
                                           String passwordExpires,
                                           String previousPasswords
    ) throws DataAccessException {

        int updated = 0;

        // encrypt passwords
        String currentPassword = null;
        // Both values are encrypted with the same settings as the stored password, so the query
        // can compare currentPassword with the stored column.
        if (currentDecryptedPassword != null) {
            currentPassword = getDAOUtils().getEncrypted(
					currentDecryptedPassword,
					getSettings().getValue("administratorEncryptionType"),
					getAppSettings().getProperty("twoWayKeyFile"),
					getSettings().getValue("oneWayEncryptionAlgorithm")
			);
        }
        String newPassword = null;
        if (newDecryptedPassword != null) {
            newPassword = getDAOUtils().getEncrypted(
					newDecryptedPassword,
					getSettings().getValue("administratorEncryptionType"),
					getAppSettings().getProperty("twoWayKeyFile"),
					getSettings().getValue("oneWayEncryptionAlgorithm")
			);
        }

		// start a hibernate session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to to execute
			Query q = getNamedQuery(session, "administrator.administratorChangePassword");
            q.setString("currentPassword",currentPassword);
            q.setString("newPassword",newPassword);
            // The expiry date and password history are stored as given, without encryption.
            q.setString("passwordExpires",passwordExpires);
            q.setString("previousPasswords",previousPasswords);
            q.setInteger("administratorID",administratorID);

			// execute sql
            updated = q.executeUpdate();

            // commit the change
            getDaoFactory().commitTransaction();

            return updated;

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}

    }

}
