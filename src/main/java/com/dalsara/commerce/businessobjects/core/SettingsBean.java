/*
 * Implements the settings object on top of a settings DAO, with a new DAO taken from the DAO
 * factory for each call. A plain map holds the key/value pairs. initialize and processSettings end
 * by overlaying application properties onto keys the map already has. Single-record operations
 * copy request parameters onto a Setting bean with BeanUtils, hand the bean to a DAO and return
 * the DAO's record. Add and edit first post a ChangingSettingEvent, and its results map becomes
 * the method's return value. Administrator actions are logged only when the user has an
 * administrator.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.events.ChangingSettingEvent;
import com.dalsara.commerce.daos.core.SettingsDAO;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsBean extends BaseBusinessProcessor implements Settings, Serializable
{
   private static final long serialVersionUID = 4050487794147407160L;
   static Log log = LogFactory.getLog( SettingsBean.class );
   /**
    * Stays null until a map is assigned, so getValue and setValue need a map set first.
    */
   private Map               map              = null;

   /**
    * Get the map of settings.
    */
   @Override
   public Map getMap()
   {
      return map;
   }

   /**
    * Set the map of settings.
    */
   @Override
   public void setMap( Map theMap )
   {
      map = theMap;
   }

   /**
    * Option to set a specific setting.
    */
   @Override
   public void setValue( String key, String value )
   {
      getMap().put( key , value );
   }

   /**
    * Option to get a specific setting.
    */
   @Override
   public String getValue( String key )
   {
      // Values are cast to String, so the map must hold strings here; a key that is not present
      // gives null.
      return ( String ) getMap().get( key );
   }

   //initialize the settings in the dao.
   @Override
   public void initialize() throws Exception
   {
      SettingsDAO settingsDAO = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );
      // The DAO is given this object itself to fill. Overriding runs afterwards so application
      // properties take the place of the loaded values.
      settingsDAO.loadSettings( this );
      overrideSettings();
   } //end of method initialize

   //Copy and alter the list of settings
   @Override
   public Settings copyAndAlter( String name, String value ) throws Exception
   {
      // The copy is a new factory-made object with its own HashMap, so changing it leaves this
      // object's map alone. Example: map {a=1, b=2} with copyAndAlter("b", "3") gives a copy {a=1,
      // b=3}, and the original still has b=2.
      Settings newSettings = getBusinessObjectFactory().createObject( Settings.class );
      newSettings.setMap( new HashMap() );
      newSettings.getMap().putAll( getMap() );
      newSettings.getMap().put( name , value );
      return newSettings;
   } //end of method copyAndAlter

   //Copy and alter the list of settings
   @Override
   public Settings copyAndAlter( Map settingsToAlter ) throws Exception
   {
      Settings newSettings = getBusinessObjectFactory().createObject( Settings.class );
      newSettings.setMap( new HashMap() );
      newSettings.getMap().putAll( getMap() );
      // Applied after the full copy, so entries in settingsToAlter take the place of existing ones
      // with the same name and add any new keys.
      newSettings.getMap().putAll( settingsToAlter );
      return newSettings;
   } //end of method copyAndAlter

   @Override
   public Settings processSettings( Map parameters ) throws Exception
   {
      if( log.isDebugEnabled() )
      {
         log.debug( "About to process settings." );
      }

      // A fresh Setting and Settings are passed to the DAO with the parameters; this method never
      // touches this object's own map.
      Setting setting = ( Setting ) getBusinessObjectFactory().createObject( "settingImplementer" );
      Settings settings = ( Settings ) getBusinessObjectFactory().createObject( "settingsImplementer" );

      SettingsDAO settingsDAO = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );
      Settings s = settingsDAO.updateSettings( parameters, settings, setting );
      // Same application-property overlay as initialize, but applied to the map of the returned
      // object.
      overrideSettings( s );
      return s;
   }

   /**
   *  Loads settings.
   */
   @Override
   public Collection loadSettings() throws Exception
   {
      if( log.isDebugEnabled() )
      {
         log.debug( "About to load settings." );
      }

      SettingsDAO settingsDAO = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );
      // Returns the DAO's collection as it is, without the application-property overlay.
      return settingsDAO.loadSettings();
   } //end of method loadSettings

   @Override
   public Map loadSettingsAndCount( Map parameters ) throws Exception
   {
      // getUser() is dereferenced whenever info logging is on, so a user must be present even when
      // no administrator is logged in.
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Loading settings and count" );

      SettingsDAO gatewayDAO = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );

      return gatewayDAO.loadSettingsAndCount( parameters );

   } //end of method loadSettingsAndCount

   @Override
   public Map addSetting( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Adding Setting" );

      Setting setting = getBusinessObjectFactory().createObject( Setting.class );

      // The event is posted before the parameters are copied, so listeners see an empty Setting
      // next to the raw parameters. The results map they leave behind is returned, with newRecord
      // added.
      Map results = postChangingSettingEvent( setting, parameters );

      // BeanUtils matches parameter keys to Setting property names and converts the values to each
      // property's type.
      BeanUtils.copyProperties( setting, parameters );

      SettingsDAO settingDAO = getDaoFactory().createDAO( SettingsDAO.class );

      settingDAO.setSetting( setting );
      settingDAO.insertSetting( true );

      results.put( "newRecord", settingDAO.getSetting() );

      return results;

   } //end of method addSetting

   @Override
   public Setting loadSettingFromID( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Loading setting from id" );

      Setting setting = ( Setting ) getBusinessObjectFactory().createObject( "settingImplementer" );
      SettingsDAO dao = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );

      // The parameters, normally carrying the record's id, are copied onto the blank Setting so
      // the DAO knows which record to load. The DAO's Setting is returned, not the local one.
      BeanUtils.copyProperties( setting, parameters );

      dao.setSetting( setting );
      dao.loadSettingFromID();

      return dao.getSetting();
   } //end of method loadSettingFromID

   @Override
   public Map editSetting( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing Setting" );

      // Loading first means that properties absent from the parameters keep their stored values
      // after the copy below.
      Setting setting = loadSettingFromID( parameters );

      // Listeners see the setting as stored, before the request's changes are copied onto it.
      Map results = postChangingSettingEvent( setting, parameters );

      BeanUtils.copyProperties( setting, parameters );

      SettingsDAO settingDAO = getDaoFactory().createDAO( SettingsDAO.class );

      settingDAO.setSetting( setting );
      settingDAO.updateSetting( true );

      results.put( "updatedRecord", settingDAO.getSetting() );

      return results;

   } //end of method editSetting

   @Override
   public Map postChangingSettingEvent( Setting setting, Map parameters ) throws Exception
   {
      // If the factory or the event bus is missing, no event is posted and this empty map is
      // returned.
      Map results = new HashMap();

      if( getBusinessObjectFactory() != null && getEventBus() != null )
      {
         ChangingSettingEvent event = ( ChangingSettingEvent ) getBusinessObjectFactory().createObject( "changingSettingEventImplementer" );

         event.setBusinessProcessor( this );
         event.setSetting( setting );
         event.setIncomingParameters( parameters );
         event.setResults( results );

         getEventBus().post( event );

         // Listeners may replace the results map on the event, so it is read back instead of
         // reusing the local one.
         results = event.getResults();
      }

      return results;
   } //end of method postChangingSettingEvent

   @Override
   public void deleteSetting( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
      {
         // The code is read only for the log line. The delete works from whatever properties
         // BeanUtils copies onto the Setting.
         String code = ( String ) parameters.get( "code" );

         log.info( getUser().getAdministrator().getUserName() + ": Deleting setting: " + code );
      }

      Setting setting = ( Setting ) getBusinessObjectFactory().createObject( "settingImplementer" );

      BeanUtils.copyProperties( setting, parameters );

      SettingsDAO dao = ( SettingsDAO ) getDaoFactory().createDAO( "settingsDAOImplementer" );

      dao.setSetting( setting );
      dao.deleteSetting( true );

   } //end of method deleteSetting

   @Override
   public Map editDeleteUserSettings( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing/deleting multiple administrators" );

      SettingsDAO dao = getDaoFactory().createDAO( SettingsDAO.class );

      // The whole bulk edit/delete is done in the DAO, which is given the business object factory
      // to build the objects it needs.
      Map results = dao.editDeleteUserSettings( parameters, getBusinessObjectFactory() );

      return results;
   } //end of method editDeleteUserSettings

   /**
    * Override the settings with app specific settings.
    */
   public void overrideSettings( Settings s ) throws Exception
   {
      overrideSettings( s.getMap() );
   }

   /**
    * Override the settings with app specific settings.
    */
   public void overrideSettings() throws Exception
   {
      overrideSettings( getMap() );
   }

   /**
    * Override the settings with app specific settings.
    * Only keys already present in the map are replaced.
    */
   public void overrideSettings( Map map ) throws Exception
   {
      // With no application properties, nothing changes. Example: map {currency=USD, theme=blue}
      // and properties currency=EUR, debug=true give {currency=EUR, theme=blue}; debug is not
      // added because the map lacks that key.
      if( getAppSettings() != null )
      {
         // propertyNames also lists keys that come from the Properties defaults.
         Enumeration<?> keys = getAppSettings().propertyNames();

         while( keys.hasMoreElements() )
         {
            String key = ( String ) keys.nextElement();

            if( map.containsKey( key ) )
            {
               map.put( key, getAppSettings().getProperty( key ) );
            }
         }
      }
   } //end of method overrideSettings
}
