/*
 * Loads, inserts, updates and deletes a single RequestLog held by the DAO. Each write has an
 * overload with a commit flag. In the Hibernate implementation, the forms without the flag leave
 * the thread's transaction uncommitted.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.RequestLog;

public interface RequestLogDAO extends DAOInterface {
    /**
     * @return Returns the requestLog business object
     */
    public RequestLog getRequestLog();

    /**
     * @param requestLog The requestLog business object to set.
     */
    public void setRequestLog(RequestLog requestLog);

    public void loadRequestLogFromID() throws Exception;
    public void insertRequestLog() throws Exception;
    public void insertRequestLog(boolean commit) throws Exception;
    public void updateRequestLog() throws Exception;
    public void updateRequestLog(boolean commit) throws Exception;
    public void deleteRequestLog() throws Exception;
    public void deleteRequestLog(boolean commit) throws Exception;
}
