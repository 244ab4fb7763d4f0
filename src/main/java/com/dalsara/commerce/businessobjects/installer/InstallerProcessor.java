/*
 * Runs the install steps: database initialization, store settings and security settings. Each step
 * builds its own DAO and gives it the DAO factory inherited from the base processor.
 * processInitialization first copies matching map entries onto this object's properties, so an
 * "insertTestData" entry can switch on test data before the DAO runs. The security step saves
 * settings and then installs the administrator from the same map.
 */
package com.dalsara.commerce.businessobjects.installer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.Setting;
import com.dalsara.commerce.businessobjects.core.SettingBean;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.SettingsBean;
import com.dalsara.commerce.daos.core.BaseDAOFactory;
import com.dalsara.commerce.daos.core.SettingsDAOHibernate;
import com.dalsara.commerce.daos.installer.InstallerDAOBasic;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallerProcessor extends BaseBusinessProcessor {

	static Log log = LogFactory.getLog(InstallerProcessor.class);

	/**
	 * Defaults to false. It is set by the setter or by the bean copy in processInitialization.
	 */
	private boolean insertTestData = false;

	public boolean getInsertTestData() {
		return insertTestData;
	}

	public void setInsertTestData(boolean insertTestData) {
		this.insertTestData = insertTestData;
	}

	public void processInitialization(Map parameters) throws Exception {

		if (parameters != null) {
			// Only entries whose keys match writable properties here are copied, and BeanUtils
			// converts a string such as "true" to the boolean.
			BeanUtils.copyProperties(this,parameters);
		}

		if (log.isInfoEnabled()) {
			log.info("About to process the database initialization.");
		}

		InstallerDAOBasic installerDAO = new InstallerDAOBasic();
		installerDAO.setDaoFactory(getDaoFactory());

		// This runs after the copy above, so the flag passed here reflects any "insertTestData"
		// entry in the map.
		installerDAO.processInitialization(BaseDAOFactory.moduleListString,(String) parameters.get("pathToResources"),getInsertTestData());

	}

	public void processStoreSettings(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("About to process the store settings.");
		}

		Settings settings = new SettingsBean();
		Setting setting = new SettingBean();
		// The settings and setting beans start fresh and are filled by the DAO from the parameter
		// map.
		SettingsDAOHibernate settingsDAO = new SettingsDAOHibernate();
		settingsDAO.setDaoFactory(getDaoFactory());

		settingsDAO.updateSettings(parameters,settings,setting);

	}

	public void processSecuritySettings(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("About to process the security settings.");
		}

		Settings settings = new SettingsBean();
		Setting setting = new SettingBean();
		SettingsDAOHibernate settingsDAO = new SettingsDAOHibernate();
		settingsDAO.setDaoFactory(getDaoFactory());

		// Settings are written before the administrator install, which receives the same parameter
		// map unchanged.
		settingsDAO.updateSettings(parameters,settings,setting);

		if (log.isDebugEnabled()) {
			log.debug("About to save the administrator password.");
		}

		InstallerDAOBasic installerDAO = new InstallerDAOBasic();
		installerDAO.setDaoFactory(getDaoFactory());
		installerDAO.processAdministratorInstall(parameters);

	}

}
