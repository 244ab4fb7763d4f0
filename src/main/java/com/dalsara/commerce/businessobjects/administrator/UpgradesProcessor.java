/*
 * Runs database upgrade scripts by handing the work to a new UpgradesDAOBasic for each call. The
 * DAO is given this processor's DAO factory and application settings. processUpgrades runs a list
 * of scripts and returns a Settings object that the DAO fills, while processSingleSqlScript runs
 * one script by path.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.daos.core.UpgradesDAOBasic;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the database upgrade scripts through UpgradesDAOBasic.
 */
public class UpgradesProcessor extends BaseBusinessProcessor {

	static Log log = LogFactory.getLog(UpgradesProcessor.class);

	/**
	 * Runs the scripts of parameters "upgrades" from "pathToUpgrades" and returns the settings
	 * reloaded afterwards.
	 */
	public Settings processUpgrades(Map parameters) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("About to process upgrades from version " + parameters.get("currentVersion"));
		}
		// A fresh Settings object, with the factory's transfer map, is given to the DAO, and the
		// DAO's return value is what callers get.
		Settings settings = getBusinessObjectFactory().createObject(Settings.class);
		// "upgrades" must be an ArrayList and "pathToUpgrades" a String, or the cast fails; a
		// missing key passes null to the DAO.
		return upgradesDAO().processUpgrades((ArrayList) parameters.get("upgrades"), (String) parameters.get("pathToUpgrades"), settings);
	}

	public void processSingleSqlScript(String pathToScript) throws Exception {
		upgradesDAO().processSingleSqlScript(pathToScript);
	}

	/**
	 * The DAO is built directly rather than through the DAO factory, so it has to be given the
	 * factory and settings here before use.
	 */
	private UpgradesDAOBasic upgradesDAO() {
		UpgradesDAOBasic upgradesDAO = new UpgradesDAOBasic();
		upgradesDAO.setDaoFactory(getDaoFactory());
		upgradesDAO.setAppSettings(getAppSettings());
		return upgradesDAO;
	}
}
