package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.CommandLineSupport;

import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * Struts plug-in that puts appSettings, appComponentsDefaults, appComponents and the daoFactory
 * into the servlet context. Each step can also be run again on its own, as the request processors
 * and the installer do.
 */
public class ConfigPlugIn extends CommandLineSupport implements PlugIn {

	static Log log = LogFactory.getLog(ConfigPlugIn.class);

	private ActionServlet servlet = null;

	public ConfigPlugIn() {
	}

	/**
	 * The servlet must be set, here or through init, before any initialize method runs, since each
	 * one reads its servlet context.
	 */
	public ConfigPlugIn(ActionServlet servlet) {
		this.servlet = servlet;
	}

	public void init(ActionServlet servlet, ModuleConfig moduleConfig) {
		this.servlet = servlet;
		// Settings load first and are not guarded. Components and the DAO factory are caught
		// separately, so a components failure is logged and the factory step still runs and
		// retries it.
		initializeAppSettings();
		try {
			initializeAppComponents();
		} catch (Exception e) {
			log.error("Couldn't load appComponents: ", e);
		}
		try {
			initializeDAOFactory();
		} catch (Exception e) {
			// logged by initializeDAOFactory; the start goes on without a daoFactory
		}
	}

	public void destroy() {
	}

	/** Loads WEB-INF/classes/appSettings.properties, or the file named by system property appSettings.configuration. */
	public void initializeAppSettings() {
		// The default file name applies only when the system property is not set.
		String name = System.getProperty("appSettings.configuration", "appSettings.properties");
		servlet.getServletContext().setAttribute("appSettings", AppUtils.loadProperties(name, servlet.getServletContext()));
	}

	public void initializeAppComponents() throws Exception {
		// The defaults are stored next to the components built from them, because initDAOFactory
		// later reads both attributes.
		Properties defaults = initAppComponentsDefaults();
		servlet.getServletContext().setAttribute("appComponentsDefaults", defaults);
		servlet.getServletContext().setAttribute("appComponents", initAppComponents(defaults));
	}

	/**
	 * Builds the DAOFactory from WEB-INF/classes/hibernate.properties (or system property
	 * hibernate.configuration). On failure, e.g. before the installer has written that file, the
	 * error is logged, no daoFactory is left in the context and the exception goes to the caller.
	 */
	public void initializeDAOFactory() throws Exception {
		ServletContext ctx = servlet.getServletContext();
		try {
			// Missing settings or components are loaded first, so this method works even when init
			// did not complete them.
			if (ctx.getAttribute("appSettings") == null) {
				initializeAppSettings();
			}
			if (ctx.getAttribute("appComponents") == null) {
				initializeAppComponents();
			}
			String name = System.getProperty("hibernate.configuration", "hibernate.properties");
			ctx.setAttribute("daoFactory", initDAOFactory((Properties) ctx.getAttribute("appSettings"),
					(Properties) ctx.getAttribute("appComponents"), (Properties) ctx.getAttribute("appComponentsDefaults"),
					AppUtils.loadProperties(name, ctx)));
		} catch (Exception e) {
			log.error("Couldn't initialize DAOFactory", e);
			// Removing the attribute means a factory from an earlier successful run does not stay
			// in place after a failed rebuild.
			ctx.removeAttribute("daoFactory");
			throw e;
		}
	}
}
