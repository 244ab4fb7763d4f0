/*
 * Reads and writes settings through Hibernate. loadSettings reads every row, decrypts encrypted
 * values, and flattens them into a map of code to string value on a Settings bean. updateSettings
 * looks up rows by code, encrypts values where needed, fires the change event on each row, writes
 * the new value into the column that matches its type, reloads the map and commits. The instance
 * keeps state in the setting and settings fields, so the single-row methods depend on an earlier
 * setSetting call. List, count, edit and delete go through the inherited gateway, limited to
 * user-defined settings.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Setting;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;

/**
 * <code>SettingsDAOHibernate</code> is an implementation of the <code>SettingsDAO</code>
 * interface using Hibernate.
 *
 */
public class SettingsDAOHibernate extends BaseAdminGatewayDAOHibernate implements SettingsDAO {

    static Log log = LogFactory.getLog(SettingsDAOHibernate.class);

    /**
     * The setting the single-row methods act on; updateSettings overwrites it with each row it
     * visits.
     */
    private Setting setting = null;

    public Setting getSetting () {
        return this.setting;
    }

    public void setSetting (Setting setting) {
        this.setting = setting;
    }

    /**
     * The bean last passed to loadSettings; its map is replaced each time settings are loaded.
     */
    private Settings settings = null;

    public Settings getSettings() {
        return this.settings;
    }

    public void setSettings (Settings settings) {
        this.settings = settings;
    }

    /**
     * Stores the bean, loads all rows through the no-argument loadSettings, and replaces the
     * bean's map with the code-to-string result.
     */
    public Settings loadSettings (Settings settings) throws Exception {
        setSettings(settings);

        List results = (List) loadSettings();

        getSettings().setMap(generateSettingsMap(results));

        return getSettings();
    }

    public Collection loadSettings () throws DataAccessException {
        Collection results = null;
        Session session = getDaoFactory().startSession();

        try {
            Query q = getNamedQuery(session, "setting.selectAll");

            results = q.list();

            // Clearing the session detaches the loaded rows, so the decrypted values written into
            // them below are not flushed back over the stored encrypted text.
            getDaoFactory().getSession().clear();

            // Because the settings collection is loaded directly here
            // and is not loaded by natural means through the parent
            // we have to call a method here to check for encrypted
            // settings and do the necessary translation for those
            // settings.
            Iterator i = results.iterator();
            Setting setting = null;

            while (i.hasNext()) {
                setting = (Setting)i.next();

                // Decryption needs app settings for the key file path; without them, or for any
                // other value type, the stored medium value is returned as it is.
                if (!(getAppSettings() == null) && !(setting.getValueType() == null)
                        && setting.getValueType().equals("encryptedValue")) {
                    String settingValue = setting.getMediumValue();

                    settingValue = getDAOUtils().getDecrypted(settingValue, "twoWay",
                            getAppSettings().getProperty("twoWayKeyFile"));

                    setting.setMediumValue(settingValue);
                }
            }

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }

        return results;
    }

    /**
     * Codes in newSettings that match no row are ignored. The commit happens once, after every
     * matched row has changed and the map has been reloaded, so a failure partway through never
     * reaches the commit.
     */
    public Settings updateSettings (Map newSettings, Settings settings, Setting settingCopy) throws Exception {
        if (log.isDebugEnabled()) {log.debug("About to update settings.");}

        Collection results = null;
        Session session = getDaoFactory().startSession();

        try {
            Query q = getNamedQuery(session, "setting.selectFromCodes");

            // The key set is bound as a list of strings for the query's codes parameter.
            q.setParameterList("codes", newSettings.keySet(), StringType.INSTANCE);

            // LinkedHashSet drops duplicate entities from the result and keeps the query's order.
            results = new LinkedHashSet(q.list());

            Iterator i = results.iterator();

            while (i.hasNext()) {
                setSetting((Setting) i.next());

                String newValue = (String)newSettings.get(getSetting().getCode());

                // Encrypted settings store the value encrypted; a null new value is left null and
                // is not encrypted.
                if (getSetting().getValueType().equals("encryptedValue") && !(newValue == null)) {
                    newValue = getDAOUtils().getEncrypted(newValue, "twoWay", getAppSettings().getProperty(
                            "twoWayKeyFile"), "sha512");

                } else {
                    if (log.isDebugEnabled()) {log.debug("newValue: " + newValue);}
                }

                // The event receives newValue plus a second key named after the column the type
                // uses, for example integerValue for both booleanValue and integerValue.
                Map parameters = new HashMap();
                parameters.put("newValue", newValue);

                if (getSetting().getValueType().equals("booleanValue")
                        || getSetting().getValueType().equals("integerValue")) {
                    parameters.put("integerValue", newValue);

                } else if (getSetting().getValueType().equals("smallValue")) {
                    parameters.put("smallValue", newValue);

                } else if (getSetting().getValueType().equals("mediumValue")
                        || getSetting().getValueType().equals("encryptedValue")) {
                    parameters.put("mediumValue", newValue);

                } else if (getSetting().getValueType().equals("textValue")) {
                    parameters.put("textValue", newValue);
                }

                // The event fires before the entity is changed, so a handler still sees the old
                // values on getSetting().
                settings.postChangingSettingEvent(getSetting(), parameters);

                if (getSetting().getValueType().equals("booleanValue")
                        || getSetting().getValueType().equals("integerValue")) {
                    // Boolean and integer values must parse as integers, for example "1" stores 1;
                    // a null or non-numeric value makes new Integer throw NumberFormatException.
                    getSetting().setIntegerValue(new Integer(newValue));

                } else if (getSetting().getValueType().equals("smallValue")) {
                    getSetting().setSmallValue(newValue);

                } else if (getSetting().getValueType().equals("mediumValue")
                        || getSetting().getValueType().equals("encryptedValue")) {
                    getSetting().setMediumValue(newValue);

                } else if (getSetting().getValueType().equals("textValue")) {
                    getSetting().setTextValue(newValue);

                } else {
                    if (log.isWarnEnabled())
                        log.warn("Value type not recognized: " + getSetting().getValueType() + " newValue: " + newValue);
                }
            }

            // Rebuilds the whole map from the database, so the returned bean holds every setting,
            // not just the changed ones.
            settings = loadSettings(settings);

            getDaoFactory().commitTransaction();

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }

        return settings;
    }

    /**
     * Every row must have a non-null value type. Numeric types become decimal strings, a null
     * integer or an unknown type yields "0", and a null string value becomes "". For example, an
     * integerValue row holding 5 maps to "5".
     */
    public HashMap generateSettingsMap (List results) throws Exception {
        Iterator i = results.iterator();

        HashMap map = new HashMap(results.size());
        String settingCode, settingValueType;
        String settingValue;
        Setting setting;

        while (i.hasNext()) {
            setting = (Setting) i.next();

            settingCode = setting.getCode();
            settingValueType = setting.getValueType();

            if (settingValueType.equals("encryptedValue")) {
                settingValue = setting.getMediumValue();

            } else if (settingValueType.equals("smallValue")) {
                settingValue = setting.getSmallValue();

            } else if (settingValueType.equals("mediumValue")) {
                settingValue = setting.getMediumValue();

            } else if (settingValueType.equals("textValue")) {
                settingValue = setting.getTextValue();

            } else if (settingValueType.equals("booleanValue") || settingValueType.equals("integerValue")) {
                if (!(setting.getIntegerValue() == null)) {
                    settingValue = setting.getIntegerValue().toString();
                } else {
                    settingValue = "0";
                }

            } else {
                settingValue = "0";
            }

            if (settingValue == null) {settingValue = "";}

            map.put(settingCode, settingValue);
        }

        return map;
    }

    public void insertSetting () throws DataAccessException {
        insertSetting(false);
    }

    /**
     * Saves the current setting; commits only when commit is true.
     */
    public void insertSetting (boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();

        try {
            session.save(getSetting());

            if (commit) {
                getDaoFactory().commitTransaction();
            }

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }
    }

    /**
     * ObjectNotFoundException is a HibernateException, so a missing ID leaves this method wrapped
     * in DataAccessException by the catch below.
     */
    public void loadSettingFromID () throws Exception {
        Session session = getDaoFactory().startSession();

        try {
            Setting record = (Setting) session.get(Setting.class, new Integer(getSetting().getSettingID()));

            if (record == null) {
                throw new ObjectNotFoundException(new Integer(getSetting().getSettingID()), Setting.class.getName());
            }

            // Copies the loaded values onto the caller's object, then makes the loaded entity the
            // current setting.
            PropertyUtils.copyProperties(getSetting(), record);

            setSetting(record);

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }
    }

    public void updateSetting () throws DataAccessException {
        updateSetting(false);
    }

    /**
     * Reattaches the current setting to the session for update; commits only when commit is true.
     */
    public void updateSetting (boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getSetting());

            if (commit) {
                getDaoFactory().commitTransaction();
            }

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }
    }

    public void deleteSetting () throws DataAccessException {
        deleteSetting(false);
    }

    public void deleteSetting (boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();

        try {
            // The current setting is replaced with the session's instance for its ID, and that
            // instance is what gets deleted.
            setSetting((Setting) session.load(Setting.class, new Integer(getSetting().getSettingID())));

            session.delete(getSetting());

            if (commit) {
                getDaoFactory().commitTransaction();
            }

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: ", he);}
            throw new DataAccessException(he);
        }
    }

    public Map loadSettingsAndCount (Map parameters) throws Exception {
        return loadItemsAndCount(parameters);
    }

    /**
     * Adds one condition to the inherited criteria: only settings of type USERDEFINED are listed,
     * counted, edited or deleted.
     */
    public Criteria processCommonCriteria (Criteria crit, Map parameters) {
        crit = super.processCommonCriteria(crit, parameters);

        crit.add(Restrictions.eq("type", "USERDEFINED"));

        return crit;
    }

    public Map editDeleteUserSettings (Map parameters, BusinessObjectFactory bof) throws Exception {
        return editDeleteItems(parameters, bof);
    }

    /**
     * The item must be a Setting. A Settings bean is created from the factory to handle the event,
     * and its result map is returned.
     */
    public Map postChangingItemEvent (Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
        Settings settingsBean = bof.createObject(Settings.class);

        Map results = settingsBean.postChangingSettingEvent((Setting)item, parameters);

        return results;
    }
}
