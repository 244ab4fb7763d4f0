/*
 * Request handling sets the thread's RequestLog through the static setter before changes are
 * saved, and Envers then calls newRevision on that same thread.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.RevisionEntityBean;

import org.hibernate.envers.RevisionListener;

// Links each new revision to the request log of the current thread
public class AppRevisionListener implements RevisionListener {

	/**
	 * Holds one RequestLog per thread, which stays until it is set again; with none set, the
	 * revision's request log ID is left untouched.
	 */
	private static final ThreadLocal threadRequestLog = new ThreadLocal();

	public static void setRequestLogForThread(RequestLog rl){
		threadRequestLog.set(rl);	
	}
	
	public void newRevision(Object revisionEntity) {
		RevisionEntityBean revEntity = (RevisionEntityBean) revisionEntity;
		RequestLog rl = (RequestLog)threadRequestLog.get();
		if (rl != null)
			revEntity.setRequestLogID(rl.getRequestLogID());
	}

}
