/*
 * Declares bulk operations over request logs. These are loading matching logs together with a
 * count, editing or deleting by criteria, and listing distinct session IDs for an order or a
 * customer. The rest are statistics and a prune that takes a commit flag and returns an int.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import java.util.Collection;
import java.util.Map;

public interface RequestLogGatewayDAO extends DAOInterface {
    public Map loadRequestLogsAndCount(Map queryCriteria) throws Exception;
    public Map editDeleteRequestLogs(Map queryCriteria, BusinessObjectFactory bof) throws Exception;
    public Collection loadDistinctSessionIDsFromOrderID(int orderID) throws DataAccessException;
    public Collection loadDistinctSessionIDsFromCustomerID(int customerID) throws DataAccessException;
    public Collection loadRequestLogStatistics() throws Exception;
    public int pruneRequestLog(boolean commit, Map queryCriteria) throws DataAccessException;
}
