/*
 * Puts tablePrefix, which defaults to "ssc", in front of each table name Hibernate asks for, and
 * HibernateDAOFactory replaces the default from its settings.
 */
package com.dalsara.commerce.daos.core;

import org.hibernate.cfg.DefaultNamingStrategy;

public class HibernateNamingStrategy extends DefaultNamingStrategy {

	private static final long serialVersionUID = 7210218806587396250L;

	public String tablePrefix = "ssc";

	public String tableName(String tableName) {
		return this.tablePrefix + tableName;
	}

};
