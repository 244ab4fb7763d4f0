/*
 * Declares request log operations, most taking an untyped parameter Map and returning a Map. Every
 * method declares throws Exception, so callers must catch or propagate checked failures.
 * pruneRequestLog returns an int.
 */
package com.dalsara.commerce.businessobjects.core;

import java.util.Collection;
import java.util.Map;

public interface RequestLogProcessor extends BusinessProcessor {
    
    public Map loadRequestLogsAndCount(Map parameters) throws Exception;
    
    public Map addRequestLog(Map parameters) throws Exception;
    
    public RequestLog loadRequestLogFromID(Map parameters) throws Exception;
    
    public Map editRequestLog(Map parameters) throws Exception;
    
    public Map updateRequestLog(RequestLog requestLog) throws Exception;
    
    public Map editDeleteRequestLogs(Map parameters) throws Exception;
    
    public void deleteRequestLog(Map parameters) throws Exception;
    
    public Map postChangingRequestLogEvent(RequestLog requestLog, Map parameters) throws Exception;
	
    public Collection loadRequestLogStatistics() throws Exception;

	public int pruneRequestLog(Map parameters) throws Exception;
    
}
