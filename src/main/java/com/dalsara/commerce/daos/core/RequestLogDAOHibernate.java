/*
 * Persists one RequestLog kept in the requestLog field. Every operation calls startSession on the
 * factory, so it runs in the calling thread's Session and joins any transaction already open.
 * Nothing is committed unless commit is true, and the no-argument forms pass false, leaving commit
 * or rollback to the caller. A HibernateException is logged and wrapped in DataAccessException,
 * and the Session and transaction are left for the caller to roll back. The held object must carry
 * a requestLogID before loading or deleting.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.RequestLog;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class RequestLogDAOHibernate extends BaseDAO
                                   implements DAOInterface, RequestLogDAO {

	static Log log = LogFactory.getLog(RequestLogDAOHibernate.class);

    private RequestLog requestLog = null;

    /**
     * @return Returns the requestLog business object
     */
    public RequestLog getRequestLog() {
        return requestLog;
    }

    /**
     * @param requestLog The requestLog business object to set.
     */
    public void setRequestLog(RequestLog requestLog) {
        this.requestLog = requestLog;
    }

    public void loadRequestLogFromID() throws Exception {
        Session session = this.getDaoFactory().startSession();
        try {
            // The lookup uses the ID already set on the held object.
            RequestLog record = (RequestLog) session.get(RequestLog.class, new Integer(this.getRequestLog().getRequestLogID()));
            // Copying onto the existing object first lets a caller that kept a reference to it see
            // the loaded values too. The field then points to the persistent instance.
            PropertyUtils.copyProperties(this.getRequestLog(), record);
            this.setRequestLog(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: "+he.toString());
            throw new DataAccessException(he);
        }
    }

    public void insertRequestLog() throws DataAccessException {
        insertRequestLog(false);
    }

    public void insertRequestLog(boolean commit) throws DataAccessException {
        Session session = this.getDaoFactory().startSession();
        try {
            // The created value is overwritten on every insert with the current time formatted by
            // formatDateTime.
            this.getRequestLog().setCreated(formatDateTime(new Date()));
            session.save(this.getRequestLog());
            if (commit) {
                this.getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: "+he.toString());
            throw new DataAccessException(he);
        }
    }

    public void updateRequestLog() throws DataAccessException {
        updateRequestLog(false);
    }

    public void updateRequestLog(boolean commit) throws DataAccessException {
        Session session = this.getDaoFactory().startSession();
        try {
            session.update(this.getRequestLog());
            if (commit) {
                this.getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: "+he.toString());
            throw new DataAccessException(he);
        }
    }

    public void deleteRequestLog() throws DataAccessException {
        deleteRequestLog(false);
    }

    public void deleteRequestLog(boolean commit) throws DataAccessException {
        Session session = this.getDaoFactory().startSession();
        try {
            // load may return an uninitialized proxy, so a missing row shows up only when
            // Hibernate first uses it. Deleting the session's own instance, rather than the
            // caller's copy, keeps one object per ID in the session.
            this.setRequestLog((RequestLog) session.load(RequestLog.class, new Integer(this.getRequestLog().getRequestLogID())));
            session.delete(this.getRequestLog());
            if (commit) {
                this.getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: "+he.toString());
            throw new DataAccessException(he);
        }
    }
}
