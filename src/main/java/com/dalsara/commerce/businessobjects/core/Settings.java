/*
 * Declares a settings business object: a backing map of named string values read and written by
 * key, copies that change one or several entries, and administrative operations that take request
 * parameter maps to list, count, add, load, edit and delete single setting records, post a change
 * event for a setting, and apply bulk updates.
 */
package com.dalsara.commerce.businessobjects.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface Settings extends BusinessObject, Serializable
{
   public Map getMap();

   public void setMap( Map theMap );

   public void setValue( String key, String value );

   public String getValue( String key );

   public void initialize() throws Exception;

   public Settings copyAndAlter( String name, String value ) throws Exception;

   public Settings copyAndAlter( Map settingsToAlter ) throws Exception;

   public Map loadSettingsAndCount( Map parameters ) throws Exception;

   public Map addSetting( Map parameters ) throws Exception;

   public Setting loadSettingFromID( Map parameters ) throws Exception;

   public Map editSetting( Map parameters ) throws Exception;

   public void deleteSetting( Map parameters ) throws Exception;

   public Map editDeleteUserSettings( Map parameters ) throws Exception;

   public Settings processSettings( Map parameters ) throws Exception;

   public Collection loadSettings() throws Exception;

   public Map postChangingSettingEvent( Setting setting, Map parameters ) throws Exception;
}
