package com.dalsara.commerce;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The test start: one Jetty on a free port serving a fresh copy of the built webapp
 * (target/commerce), on a fresh MariaDB database, shared by every test of the run.
 */
public class StoreServer {

	/**
	 * The database is dropped and recreated on every start, so store.db must never name a database
	 * whose data matters.
	 */
	public static final String DATABASE = System.getProperty("store.db", "commerce_test");
	public static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/";

	private static Server server;
	private static int port;
	private static File webappDir;

	/**
	 * Only the first call starts anything, so every test class can call it in its setup.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// This connects as root with an empty password to the MariaDB on the local default port.
		try (Connection c = DriverManager.getConnection(DB_URL, "root", "");
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DATABASE);
			s.execute("CREATE DATABASE " + DATABASE + " CHARACTER SET utf8mb4");
		}
		webappDir = Files.createTempDirectory("commerce-webapp").toFile();
		System.setProperty("catalina.home", webappDir.getAbsolutePath());
		FileUtils.copyDirectory(new File("target/commerce"), webappDir);
		// as built, whatever a manual start of target/commerce has written since
		FileUtils.copyDirectory(new File("target/classes"), new File(webappDir, "WEB-INF/classes"));
		// This removes any key copied in from the build, so the install's createTwoWayKey step
		// writes a fresh one.
		new File(webappDir, "WEB-INF/conf/keys/twoWay.key").delete();
		// One process-wide cookie jar keeps the session cookie between requests. Every test shares
		// one browser session, and a login lasts until some test logs out.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port. The real port is read once the server has
		// started.
		connector.setPort(0);
		server.addConnector(connector);
		Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
		// AnnotationConfiguration runs before jetty-web.xml is applied, so annotated servlets and
		// listeners are found.
		classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webapp = new WebAppContext(webappDir.getAbsolutePath(), "/");
		// Only container jars matching these patterns (servlet, JSP and JSTL APIs, taglibs) are
		// scanned for annotations and tag libraries.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/[^/]*servlet-api-[^/]*\\.jar$|.*/[^/]*jsp-api-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$|.*/apache-jstl-[^/]*\\.jar$|.*/[^/]*taglibs[^/]*\\.jar$");
		// The webapp's own classes win over the test classpath.
		webapp.setParentLoaderPriority(false);
		// the test's own logging binding (GreenMail's) stays out of the webapp
		webapp.getServerClasspathPattern().add("org.slf4j.");
		// A webapp that fails to start makes server.start() throw instead of serving error pages.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		port = connector.getLocalPort();
		// The hook stops Jetty when the JVM exits, since no test stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				server.stop();
			} catch (Exception e) {
				// the run is over
			}
		}));
	}

	public static final String ADMIN = "admin";
	public static final String ADMIN_PASSWORD = "Admin12345";
	private static boolean installed;
	/** The page a browser got for the storefront before the install. */
	public static Response startPage;
	/** What the installer answered to a wrong database password, to an empty database name, to its database step alone and to that step again with a wrong password. */
	public static Response wrongPassword, noDatabaseName, databaseStep, databaseStepWrongPassword;

	/**
	 * Starts the store and runs the installer's one-step install over HTTP, as a new user does:
	 * key file, database settings, tables and first rows, store and security settings with the
	 * first administrator, log directory, and the lock.
	 */
	public static synchronized void install() throws Exception {
		start();
		if (installed) {
			return;
		}
		// This is captured before any installer step, while the store is still uninstalled.
		startPage = get("/Welcome.do");
		wrongPassword = post("/installer/BasicProcess.do", installerForm("createTwoWayKey", "false", "databasePassword", "wrong"));
		noDatabaseName = post("/installer/BasicProcess.do", installerForm("createTwoWayKey", "false", "databaseName", ""));
		String[] databaseForm = {"dialect", "org.hibernate.dialect.MySQL5InnoDBDialect", "databaseDriver", "org.mariadb.jdbc.Driver",
				"databaseHost", "127.0.0.1", "databasePort", "3306", "databaseName", DATABASE, "databaseUserName", "root", "databasePassword", ""};
		databaseStep = post("/installer/DBSettings.do", databaseForm);
		// The last entry is the databasePassword value.
		databaseForm[databaseForm.length - 1] = "wrong";
		// the install below saves the right settings again
		databaseStepWrongPassword = post("/installer/DBSettings.do", databaseForm);
		Response done = post("/installer/BasicProcess.do", installerForm());
		// The install counts as done only on a 200 and a start page that no longer mentions
		// twoWayKeyFileExists. Otherwise installed stays false and the next call runs every step
		// again.
		if (done.status != 200 || get("/Welcome.do").body.contains("twoWayKeyFileExists")) {
			throw new IllegalStateException("install failed: " + done);
		}
		installed = true;
	}

	private static java.util.Map system;

	/**
	 * The program's own non-servlet start (CommandLineSupport) on the installed store, made once;
	 * each call ends the thread's Hibernate session, so the caller reads the database afresh.
	 */
	public static synchronized java.util.Map system() throws Exception {
		// The system is built once, after the install, with Hibernate reading the webapp copy's
		// properties.
		if (system == null) {
			install();
			System.setProperty("hibernate.configuration", webappDir + "/WEB-INF/classes/hibernate.properties");
			system = com.dalsara.commerce.businessobjects.core.CommandLineSupport.initializeSystem(ADMIN);
		}
		com.dalsara.commerce.daos.core.DAOFactory daoFactory = (com.dalsara.commerce.daos.core.DAOFactory) system.get("daoFactory");
		// The commit and close end this thread's session, so reads made after it see what the
		// pages have written.
		daoFactory.commitTransaction();
		daoFactory.closeSession();
		// the settings as the pages have left them
		((com.dalsara.commerce.businessobjects.core.BusinessObjectFactory) system.get("bof")).getSettings().initialize();
		daoFactory.commitTransaction();
		daoFactory.closeSession();
		return system;
	}

	/** Logs the installer's administrator in, as the log-in form does. */
	public static Response loginAdministrator() throws Exception {
		return post("/administrator/Login.do", "userName", ADMIN, "password", ADMIN_PASSWORD);
	}

	/** The installer's form as a user fills it in (name, value pairs), with some values changed. */
	public static String[] installerForm(String... changes) {
		String base = url("");
		String[] form = {"createTwoWayKey", "true",
				"twoWayKeyFile", new File(webappDir, "WEB-INF/conf/keys/twoWay.key").getAbsolutePath(),
				"databaseTablePrefix", "ssc", "initializeLegacyDAOFactory", "false",
				"doDatabaseSettings", "true", "testConnection", "true",
				"dialect", "org.hibernate.dialect.MySQL5InnoDBDialect", "databaseDriver", "org.mariadb.jdbc.Driver",
				"databaseHost", "127.0.0.1", "databasePort", "3306", "databaseName", DATABASE,
				"databaseUserName", "root", "databasePassword", "", "enableEnversAuditLogging", System.getProperty("store.envers", "false"),
				"doDatabaseInitialize", "true", "insertTestData", "false",
				"storeName", "Test Store", "currencyCode", "USD", "customerURL", base,
				"customerSecureURL", base, "administratorURL", base + "/administrator",
				"administratorUserName", ADMIN, "administratorPassword", ADMIN_PASSWORD,
				"paymentEncryptionType", "twoWay", "administratorEncryptionType", "oneWay",
				"customerEncryptionType", "oneWay",
				"doLogFileDirectory", "true", "logFileDirectory", webappDir.getAbsolutePath() + "/logs",
				"lockInstaller", "locked"};
		// Changes are name, value pairs. A name not in the form changes nothing, and an odd count
		// throws on changes[c + 1].
		for (int c = 0; c < changes.length; c += 2) {
			for (int i = 0; i < form.length; i += 2) {
				if (form[i].equals(changes[c])) {
					form[i + 1] = changes[c + 1];
				}
			}
		}
		return form;
	}

	/**
	 * The URL is valid only after start(), since port stays 0 until then.
	 */
	public static String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	public static File webappDir() {
		return webappDir;
	}

	/** A GET as a browser sends it; redirects are followed. */
	public static Response get(String path) throws Exception {
		return send(path, null);
	}

	/** A form POST as a browser sends it: name, value, name, value... */
	public static Response post(String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// The pairs are URL-encoded as UTF-8, so "a b" and "x&y" become "a+b" and "x%26y". An odd
		// count throws.
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		return send(path, body.toString());
	}

	private static Response send(String path, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		// The response path reflects where the redirects led, read from con.getURL() below.
		con.setInstanceFollowRedirects(true);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		int status = con.getResponseCode();
		// For 4xx and 5xx the page is read from the error stream, which may be null, hence the
		// check.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		return new Response(status, con.getURL().getPath(), bytes.toString("UTF-8"));
	}

	/** What came back: the status, the path after redirects and the page. */
	public static class Response {
		public final int status;
		public final String path;
		public final String body;

		Response(int status, String path, String body) {
			this.status = status;
			this.path = path;
			this.body = body;
		}

		@Override
		public String toString() {
			return status + " " + path + "\n" + body;
		}
	}
}
