/*
 * Defines settings persistence: loading every setting into a Settings bean, listing and counting,
 * bulk updating by code, and create, load, update and delete for one Setting. The no-argument
 * single-setting methods take their target from setSetting.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Setting;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.util.Collection;
import java.util.Map;

/**
 * <code>SettingsDAO</code> is an interface for database access objects that retrieve and update <code>Setting</code>
 * and <code>Settings</code> business objects.
 *
 */
public interface SettingsDAO extends DAOInterface {
    public Settings     loadSettings (Settings settings) throws Exception;

    public Map          loadSettingsAndCount (Map parameters) throws Exception;

    /**
     * newSettings maps setting codes to new string values; the returned Settings reflects the
     * reloaded state.
     */
    public Settings     updateSettings (Map newSettings, Settings settings, Setting settingCopy) throws Exception;

    public Collection   loadSettings () throws Exception;

    /**
     * The setting set here is the one insertSetting, loadSettingFromID, updateSetting and
     * deleteSetting act on, so set it before calling them.
     */
    public Setting      getSetting () throws Exception;

    public void         setSetting (Setting setting) throws Exception;

    public void         insertSetting () throws Exception;

    public void         insertSetting (boolean commit) throws Exception;

    public void         loadSettingFromID () throws Exception;

    public void         updateSetting () throws Exception;

    public void         updateSetting (boolean commit) throws Exception;

    public void         deleteSetting () throws Exception;

    public void         deleteSetting (boolean commit) throws Exception;

    public Map editDeleteUserSettings (Map parameters, BusinessObjectFactory bof) throws Exception;
}
