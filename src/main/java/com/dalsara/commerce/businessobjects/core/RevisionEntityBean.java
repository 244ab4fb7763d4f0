/*
 * Hibernate Envers revision entity stored in table REVINFO, extending the default revision entity
 * that also records which entity names changed in each revision. AppRevisionListener is the
 * listener Envers calls whenever a new revision is created.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.daos.core.AppRevisionListener;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.DefaultTrackingModifiedEntitiesRevisionEntity;
import org.hibernate.envers.RevisionEntity;

@Entity
@Table(name = "REVINFO")
    
@RevisionEntity(AppRevisionListener.class)
    
public class RevisionEntityBean extends DefaultTrackingModifiedEntitiesRevisionEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Integer, so it can stay null for revisions not tied to a request log.
	 */
	private Integer requestLogID;
        
    public Integer getRequestLogID() {
        return requestLogID;
    }

    public void setRequestLogID(Integer requestLogID) {
        this.requestLogID = requestLogID;
    }
    
}
