package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.RevisionEntityBean;

import org.hibernate.envers.RevisionListener;

/**
 * Sets any information needed to specialize
 * the revision audit table
 */
public class AppRevisionListener 
                        implements RevisionListener {

  
    /**
     * Holds the request log for each thread separately. It stays set until the same thread calls
     * setRequestLogForThread again, so revisions written later on that thread carry the same ID.
     */
    private static final ThreadLocal threadRequestLog 
                                      = new ThreadLocal();
    public static void setRequestLogForThread(RequestLog rl) {
        threadRequestLog.set(rl);
    }
    
    @Override
    public void newRevision( Object revisionEntity ) {
        RevisionEntityBean revEntity =
                           (RevisionEntityBean) revisionEntity;

        // Passes request information from the thread
        // to the revision entity that gets stored in the
        // revision entity table
        RequestLog rl
        = (RequestLog) AppRevisionListener.threadRequestLog.get();
        // With no request log set on this thread, the revision is stored without a request log ID
        // from this listener.
        if (rl != null) {
            revEntity.setRequestLogID(
                      rl.getRequestLogID());
        }
    }
}
