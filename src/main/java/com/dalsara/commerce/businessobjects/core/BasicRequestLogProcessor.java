/*
 * Adds, loads, edits, deletes, lists and prunes request log records. Each record-level call wraps
 * one RequestLog in a new RequestLogDAO, while list, statistics and prune work goes to
 * RequestLogGatewayDAO. editRequestLog loads the stored record, posts a ChangingRequestLogEvent on
 * the event bus, then applies the parameters and saves. The map built by event subscribers becomes
 * the result, with the saved record added under "updatedRecord".
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.events.ChangingRequestLogEvent;
import com.dalsara.commerce.daos.core.RequestLogDAO;
import com.dalsara.commerce.daos.core.RequestLogGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Request log records through RequestLogDAO and RequestLogGatewayDAO. Edits post a
 * ChangingRequestLogEvent before saving.
 */
public class BasicRequestLogProcessor extends BaseBusinessProcessor implements RequestLogProcessor {

	static Log log = LogFactory.getLog(BasicRequestLogProcessor.class);

	public Map loadRequestLogsAndCount(Map parameters) throws Exception {
		return gatewayDAO().loadRequestLogsAndCount(parameters);
	}

	/** The parameters hold typed values (PropertyUtils.describe of a RequestLog), so they are copied unconverted. */
	public Map addRequestLog(Map parameters) throws Exception {
		RequestLog requestLog = getBusinessObjectFactory().createObject(RequestLog.class);
		PropertyUtils.copyProperties(requestLog, parameters);
		RequestLogDAO dao = dao(requestLog);
		dao.insertRequestLog(true);
		// The record is read back from the DAO after the insert.
		return result("newRecord", dao.getRequestLog());
	}

	public RequestLog loadRequestLogFromID(Map parameters) throws Exception {
		RequestLog requestLog = getBusinessObjectFactory().createObject(RequestLog.class);
		// ConvertUtils accepts a String or a number here, so "42" and 42 both give ID 42; the
		// other parameters are ignored.
		requestLog.setRequestLogID(((Integer) ConvertUtils.convert(parameters.get("requestLogID"), Integer.class)).intValue());
		RequestLogDAO dao = dao(requestLog);
		dao.loadRequestLogFromID();
		return dao.getRequestLog();
	}

	public Map editRequestLog(Map parameters) throws Exception {
		// The event is posted with the record as stored, before the parameters are copied, so
		// subscribers see the old values next to the incoming ones.
		RequestLog requestLog = loadRequestLogFromID(parameters);
		Map outgoingParameters = postChangingRequestLogEvent(requestLog, parameters);
		BeanUtils.copyProperties(requestLog, parameters);
		RequestLogDAO dao = dao(requestLog);
		dao.updateRequestLog(true);
		// This key is added to the subscribers' map after they ran, so it replaces any
		// "updatedRecord" they set.
		outgoingParameters.put("updatedRecord", dao.getRequestLog());
		return outgoingParameters;
	}

	/**
	 * This saves the given object as it is, without loading it first or posting an event.
	 */
	public Map updateRequestLog(RequestLog requestLog) throws Exception {
		RequestLogDAO dao = dao(requestLog);
		dao.updateRequestLog(true);
		return result("updatedRecord", dao.getRequestLog());
	}

	public Map editDeleteRequestLogs(Map parameters) throws Exception {
		return gatewayDAO().editDeleteRequestLogs(parameters, getBusinessObjectFactory());
	}

	public void deleteRequestLog(Map parameters) throws Exception {
		RequestLog requestLog = getBusinessObjectFactory().createObject(RequestLog.class);
		// BeanUtils copies the matching parameters, converting strings, onto a fresh record; only
		// these values reach the delete.
		BeanUtils.copyProperties(requestLog, parameters);
		dao(requestLog).deleteRequestLog(true);
	}

	public Map postChangingRequestLogEvent(RequestLog requestLog, Map parameters) throws Exception {
		ChangingRequestLogEvent event = getBusinessObjectFactory().createObject(ChangingRequestLogEvent.class);
		event.setBusinessProcessor(this);
		event.setRequestLog(requestLog);
		event.setIncomingParameters(parameters);
		// A new results map per event means each edit starts with an empty result.
		event.setResults(new HashMap());
		getEventBus().post(event);
		// The map returned is the same one handed to the event, so whatever subscribers put in it
		// during the post is seen here.
		return event.getResults();
	}

	public Collection loadRequestLogStatistics() throws Exception {
		return gatewayDAO().loadRequestLogStatistics();
	}

	public int pruneRequestLog(Map parameters) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Pruning request log older than " + parameters.get("olderThanDays") + " days, " + parameters.get("olderThanHours") + " hours");
		}
		// The parameters go to the gateway unchanged; the log line only reads the "olderThanDays"
		// and "olderThanHours" keys.
		return gatewayDAO().pruneRequestLog(true, parameters);
	}

	/**
	 * This builds a one-entry result map, used for "newRecord" and "updatedRecord".
	 */
	private Map result(String key, RequestLog requestLog) {
		Map outgoingParameters = new HashMap();
		outgoingParameters.put(key, requestLog);
		return outgoingParameters;
	}

	/**
	 * Each call makes a new DAO bound to the given record, so no DAO is shared between operations.
	 */
	private RequestLogDAO dao(RequestLog requestLog) {
		RequestLogDAO dao = getDaoFactory().createDAO(RequestLogDAO.class);
		dao.setRequestLog(requestLog);
		return dao;
	}

	private RequestLogGatewayDAO gatewayDAO() {
		return getDaoFactory().createDAO(RequestLogGatewayDAO.class);
	}
}
