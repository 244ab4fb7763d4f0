/*
 * Installs a second store in its own database with Hibernate Envers auditing switched on, then
 * edits data through the business layer and reads the audit tables with plain JDBC. The database
 * is dropped and created anew, and the Hibernate settings are written to a temporary properties
 * file. The hibernate.configuration system property points at that file while the DAO factory, the
 * installer and the system are set up, and is then restored. A request log id is bound to the
 * thread, so each revision that the manufacturer add and edit write is tagged with it.
 */
package com.dalsara.commerce.administrator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.CommandLineSupport;
import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.RequestLogBean;
import com.dalsara.commerce.businessobjects.installer.InstallerProcessor;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.daos.core.AppRevisionListener;
import com.dalsara.commerce.daos.core.DAOFactory;

/**
 * A store installed with audit logging on (the installer's enableEnversAuditLogging), in a second
 * database, one level down: an administrator's changes leave revisions in the audit tables.
 */
public class AuditLogTest extends CommandLineSupport {

	/**
	 * Derived from the store's database name, so the audited store never shares tables with the
	 * one the other tests use.
	 */
	static final String DB = StoreServer.DATABASE + "_envers";

	@Test
	public void editsWriteAuditRows() throws Exception {
		try (Connection c = DriverManager.getConnection(StoreServer.DB_URL, "root", "")) {
			// Dropping first lets the test run again on a server where an earlier run left this
			// database.
			c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			c.createStatement().execute("CREATE DATABASE " + DB + " CHARACTER SET utf8mb4");
		}
		// the hibernate.properties DBSettingsAction writes with enableEnversAuditLogging=true
		Properties h = initHibernateSettings();
		// DB_URL is used alone for the server-level connection above, so appending the name
		// selects the new database.
		h.setProperty("hibernate.connection.url", StoreServer.DB_URL + DB);
		h.setProperty("hibernate.listeners.envers.autoRegister", "true");
		File file = File.createTempFile("hibernate", ".properties");
		try (OutputStream out = new FileOutputStream(file)) {
			h.store(out, null);
		}
		// Keeps the previous value so the finally block can restore it for code that reads it
		// later.
		String before = System.getProperty("hibernate.configuration");
		System.setProperty("hibernate.configuration", file.getAbsolutePath());
		Map system;
		try {
			Properties defaults = initAppComponentsDefaults();
			DAOFactory f = initDAOFactory(initAppSettings(), initAppComponents(defaults), defaults, h);
			// Commits before closing so the leftover session is not closed with work still open.
			f.commitTransaction();
			f.closeSession(); // the session an earlier test left on this thread
			InstallerProcessor installer = new InstallerProcessor();
			installer.setDaoFactory(f);
			Map p = new HashMap();
			// The installer reads its resources from the built classes directory.
			p.put("pathToResources", new File("target/classes/resources").getAbsolutePath());
			installer.processInitialization(p);
			// Commits the installed data and closes the installer's session before the system is
			// set up.
			f.commitTransaction();
			f.closeSession();
			// Must run inside the try, while the property still points at the temporary file, so
			// the system it builds uses the audited database.
			system = initializeSystem(StoreServer.ADMIN);
		} finally {
			if (before == null) {
				System.clearProperty("hibernate.configuration");
			} else {
				System.setProperty("hibernate.configuration", before);
			}
		}
		BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
		DAOFactory daoFactory = (DAOFactory) system.get("daoFactory");
		RequestLog rl = new RequestLogBean();
		// Any fixed id works; the assertion only expects to see the same 42 in each revision row.
		rl.setRequestLogID(42);
		AppRevisionListener.setRequestLogForThread(rl);
		ManufacturerProcessor mp = bof.createObject(ManufacturerProcessor.class);
		Map m = new HashMap();
		m.put("code", "audAcme");
		m.put("name", "Acme");
		mp.addManufacturer(m);
		// Committing after the add and again after the edit gives two separate revisions: an add
		// (REVTYPE 0) and a modify (REVTYPE 1).
		daoFactory.commitTransaction();
		m.put("name", "Acme Tools");
		mp.editManufacturer(m);
		daoFactory.commitTransaction();
		daoFactory.closeSession();
		// Clears the thread's request log so later work on this thread is not tagged with 42.
		AppRevisionListener.setRequestLogForThread(null);
		// Revisions are ordered by REV, so the add row "0 Acme 42" comes before the edit row "1
		// Acme Tools 42".
		assertEquals("0 Acme 42, 1 Acme Tools 42, ", rows("SELECT a.REVTYPE, a.name, r.requestLogID FROM sscAudManufacturer a"
				+ " JOIN sscREVINFO r ON r.id = a.REV WHERE a.code = 'audAcme' ORDER BY a.REV"));
	}

	/**
	 * Joins the first three columns of each row with spaces and ends each row with ", ". For
	 * example, the row (0, Acme, 42) gives "0 Acme 42, ", and no rows give an empty string.
	 */
	static String rows(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		try (Connection c = DriverManager.getConnection(StoreServer.DB_URL + DB, "root", "")) {
			ResultSet r = c.createStatement().executeQuery(sql);
			while (r.next()) {
				b.append(r.getString(1)).append(' ').append(r.getString(2)).append(' ').append(r.getString(3)).append(", ");
			}
		}
		return b.toString();
	}
}
