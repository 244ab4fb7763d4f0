/*
 * Checks administrator logins and maintains administrator records through AdministratorDAO and
 * AdministratorGatewayDAO objects from the DAO factory. processLogin checks credentials through
 * the gateway, then applies, in a fixed order, the active and address checks, lock-out, password
 * expiry and password history. It counts failed attempts and locks the account once a configured
 * limit is reached. Limits and durations come from settings, and a missing or empty one reads as
 * 0, which turns off lock-out, history and expiry. Dates are stored as formatted strings and
 * compared after parsing.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.administrator.AdministratorDAO;
import com.dalsara.commerce.daos.administrator.AdministratorGatewayDAO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Administrator login (with lock-out, password expiry and password history, as for customers),
 * API login, and the administration of administrators through the administrator DAOs.
 */
public class BasicAdministratorProcessor extends BaseBusinessProcessor implements AdministratorProcessor
{
   static Log log = LogFactory.getLog( BasicAdministratorProcessor.class );

   @Override
   public Map processLogin( Map parameters ) throws Exception
   {
      Map result = new HashMap();
      // A user who already has an administrator gets an error and nothing else is checked.
      if( getUser().getAdministrator() != null )
      {
         result.put( "resultCode", "errors.userAlreadyLoggedIn" );
         return result;
      }
      String userName = ( String ) parameters.get( "userName" );
      String newDecryptedPassword = ( String ) parameters.get( "newDecryptedPassword" );
      if( log.isInfoEnabled() ) log.info( "Processing administrator login: " + userName );

      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      AdministratorGatewayDAO gatewayDAO = getDaoFactory().createDAO( AdministratorGatewayDAO.class );
      // A null validAdministrator in the gateway's result map is handled below as a failed
      // attempt.
      Map login = gatewayDAO.processLogin( userName, ( String ) parameters.get( "password" ) );
      Administrator valid = ( Administrator ) login.get( "validAdministrator" );
      int previousToCheck = intSetting( "numberOfPreviousPasswordsToCheck" );

      if( valid == null )
      {
         // A failed attempt is counted against the stored account when the user name exists; an
         // unknown name changes nothing and yields invalidLogin.
         Administrator administrator = userName == null ? null : dao.loadAdministratorByUserName( userName );
         if( administrator != null )
         {
            // An expired lock is cleared first so counting restarts: an account whose lock has
            // passed goes from 3 failures back to 0 and then to 1.
            resetNumberOfFailedLoginsIfLockOutExpired( administrator );
            int failed = administrator.getNumberOfFailedLogins() == null ? 0 : administrator.getNumberOfFailedLogins();
            administrator.setNumberOfFailedLogins( failed + 1 );
            // An account already locked keeps its current end time. An unlocked one whose failures
            // reach a limit of 3 gets lockedOutUntil set to now plus lockoutDurationInMinutes.
            if( !isLockedOut( administrator ) ) lockOutIfTooManyFailedLogins( administrator );
            // Commits the new count and any lock; the branches below commit only on success.
            getDaoFactory().commitTransaction();
         }
         // Reports lock-out when this attempt or an earlier one locked the account.
         result.put( "resultCode", isLockedOut( administrator ) ? "errors.administratorLockedOut" : "errors.invalidLogin" );
      }
      else if( !valid.getIsActive() || !isAllowedIPAddress( valid, ( String ) parameters.get( "ipAddress" ) ) )
      {
         // An inactive account, or an address outside its allowed list, gets the same invalidLogin
         // as bad credentials. This check comes before the lock-out check and adds no failed
         // attempt.
         result.put( "resultCode", "errors.invalidLogin" );
      }
      else if( isLockedOut( valid ) )
      {
         result.put( "resultCode", "errors.administratorLockedOut" );
      }
      else if( newDecryptedPassword == null && isPasswordExpired( valid ) )
      {
         // Expiry is checked only when no new password is sent, so a login that carries one can
         // replace an expired password.
         result.put( "resultCode", "errors.passwordHasExpired" );
      }
      else if( newDecryptedPassword != null && isSameAsPreviousPassword( valid, encrypt( dao, newDecryptedPassword ), previousToCheck ) )
      {
         // The count is returned with the error so the message can state how many earlier
         // passwords are refused.
         result.put( "resultCode", "errors.sameAsPreviousPassword" );
         result.put( "numberOfPreviousPasswordsToCheck", previousToCheck );
      }
      else
      {
         // Success clears the failure count and any lock, applies a new password if one was sent,
         // and commits before the administrator is set on the user.
         valid.setLastLogin( formatDateTime( new Date() ) );
         valid.setNumberOfFailedLogins( 0 );
         valid.setLockedOutUntil( null );
         if( newDecryptedPassword != null ) administratorChangePassword( newDecryptedPassword, valid );
         getDaoFactory().commitTransaction();
         getUser().setAdministrator( valid );
         result.put( "validAdministrator", valid );
         result.put( "resultCode", "0" );
      }
      return result;
   }

   @Override
   public Map processApiLogin( String userName, String password ) throws Exception
   {
      Map result = new HashMap();
      AdministratorGatewayDAO gatewayDAO = getDaoFactory().createDAO( AdministratorGatewayDAO.class );
      Administrator administrator = gatewayDAO.processApiLogin( userName, password );
      // An API login needs an administrator returned by the gateway that is flagged as an API
      // user, is active and is not locked; a failure here leaves the failed-login count as it is.
      if( administrator == null || !administrator.getIsApiUser() || !administrator.getIsActive() || isLockedOut( administrator ) )
      {
         result.put( "resultCode", "errors.invalidLogin" );
         return result;
      }
      getUser().setAdministrator( administrator );
      result.put( "validAdministrator", administrator );
      result.put( "resultCode", "0" );
      return result;
   }

   @Override
   public Map loadAdministratorsAndCount( Map parameters ) throws Exception
   {
      AdministratorGatewayDAO gatewayDAO = getDaoFactory().createDAO( AdministratorGatewayDAO.class );
      return gatewayDAO.loadAdministratorsAndCount( parameters );
   }

   @Override
   public Map addAdministrator( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Adding administrator: " + parameters.get( "userName" ) );
      Map results = new HashMap();
      Administrator administrator = getBusinessObjectFactory().createObject( Administrator.class );
      // Copies each map entry onto the bean property of the same name, converting strings to the
      // property types.
      BeanUtils.copyProperties( administrator, parameters );
      // Zeroed after the copy, so an administratorID in the parameters does not stay on the new
      // bean.
      administrator.setAdministratorID( 0 );
      // Null when passwordExpirationInDays is 0 or unset.
      administrator.setPasswordExpires( computeAndFormatPasswordExpiration() );
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      dao.setAdministrator( administrator );
      dao.insertAdministrator( true );
      results.put( "newRecord", dao.getAdministrator() );
      return results;
   }

   @Override
   public Administrator loadAdministratorFromID( Map parameters ) throws Exception
   {
      Administrator administrator = getBusinessObjectFactory().createObject( Administrator.class );
      BeanUtils.copyProperties( administrator, parameters );
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      dao.setAdministrator( administrator );
      dao.loadAdministratorFromID();
      return dao.getAdministrator();
   }

   @Override
   public Map editAdministrator( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing administrator: " + parameters.get( "userName" ) );
      Map results = new HashMap();
      // Loads the stored record first and then overlays the parameters, so properties absent from
      // the map keep their stored values.
      Administrator administrator = loadAdministratorFromID( parameters );
      BeanUtils.copyProperties( administrator, parameters );
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      dao.setAdministrator( administrator );
      dao.updateAdministrator( true );
      results.put( "updatedRecord", dao.getAdministrator() );
      return results;
   }

   @Override
   public Map editDeleteAdministrators( Map parameters ) throws Exception
   {
      AdministratorGatewayDAO gatewayDAO = getDaoFactory().createDAO( AdministratorGatewayDAO.class );
      return gatewayDAO.editDeleteAdministrators( parameters, getBusinessObjectFactory() );
   }

   @Override
   public void deleteAdministrator( Map parameters ) throws Exception
   {
      Administrator administrator = getBusinessObjectFactory().createObject( Administrator.class );
      BeanUtils.copyProperties( administrator, parameters );
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      dao.setAdministrator( administrator );
      dao.deleteAdministrator( true );
   }

   @Override
   public void administratorChangePassword( String newPassword, Administrator administrator ) throws Exception
   {
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      // The new encrypted password goes to the front of the history, a new expiry is set, and the
      // failure count and lock are cleared, all before the single update.
      String encrypted = encrypt( dao, newPassword );
      administrator.setPreviousPasswords( formatPreviousPasswords( administrator, encrypted ) );
      administrator.setPasswordExpires( computeAndFormatPasswordExpiration() );
      administrator.setDecryptedPassword( newPassword );
      administrator.setNumberOfFailedLogins( 0 );
      administrator.setLockedOutUntil( null );
      dao.setAdministrator( administrator );
      dao.updateAdministrator( true );
   }

   /** Called with the current password, the new password and the logged-in administrator's user name. */
   @Override
   public Map processChangePassword( String oldPassword, String newPassword, String userName ) throws Exception
   {
      Map result = new HashMap();
      AdministratorDAO dao = getDaoFactory().createDAO( AdministratorDAO.class );
      // An unknown user or a null new password ends with invalidLogin before anything is
      // encrypted.
      Administrator administrator = userName == null ? null : dao.loadAdministratorByUserName( userName );
      if( administrator == null || newPassword == null )
      {
         result.put( "resultCode", "errors.invalidLogin" );
         return result;
      }
      String encrypted = encrypt( dao, newPassword );
      if( isSameAsPreviousPassword( administrator, encrypted, intSetting( "numberOfPreviousPasswordsToCheck" ) ) )
      {
         result.put( "resultCode", "errors.sameAsPreviousPassword" );
         return result;
      }
      // The DAO receives the old and new passwords with the new expiry and history; a result of 0
      // updated rows is reported as invalidLogin.
      int updated = dao.administratorChangePassword( oldPassword, newPassword, administrator.getAdministratorID(),
            computeAndFormatPasswordExpiration(), formatPreviousPasswords( administrator, encrypted ) );
      result.put( "resultCode", updated > 0 ? "0" : "errors.invalidLogin" );
      return result;
   }

   protected String encrypt( AdministratorDAO dao, String decrypted ) throws Exception
   {
      // Reads the encryption type, key file and one-way algorithm from the settings on each call,
      // and lets the DAO utilities produce the encrypted text.
      return dao.getDAOUtils().getEncrypted( decrypted, getSettings().getValue( "administratorEncryptionType" ),
            getAppSettings().getProperty( "twoWayKeyFile" ), getSettings().getValue( "oneWayEncryptionAlgorithm" ) );
   }

   /** A missing or empty setting counts as 0, which turns the rule off. */
   protected int intSetting( String key )
   {
      String value = getSettings().getValue( key );
      // Surrounding spaces are trimmed, so " 5 " gives 5; non-numeric text throws
      // NumberFormatException.
      return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt( value.trim() );
   }

   /** An empty list of allowed addresses allows every address. */
   protected boolean isAllowedIPAddress( Administrator administrator, String ipAddress )
   {
      String allowed = administrator.getAllowedIPAddresses();
      if( allowed == null || allowed.trim().length() == 0 ) return true;
      return ipAddress != null && Arrays.asList( allowed.trim().split( "[,;\\s]+" ) ).contains( ipAddress );
   }

   protected void resetNumberOfFailedLoginsIfLockOutExpired( Administrator administrator )
   {
      // Only a non-empty end time that has already passed resets the count and clears the lock.
      if( administrator.getLockedOutUntil() != null && administrator.getLockedOutUntil().length() > 0
            && new Date().after( parseDateTime( administrator.getLockedOutUntil() ) ) )
      {
         administrator.setNumberOfFailedLogins( 0 );
         administrator.setLockedOutUntil( null );
      }
   }

   protected boolean isLockedOut( Administrator administrator )
   {
      // Locked while now is before the stored end time; a null administrator or an empty time
      // counts as not locked.
      return administrator != null && administrator.getLockedOutUntil() != null && administrator.getLockedOutUntil().length() > 0
            && new Date().before( parseDateTime( administrator.getLockedOutUntil() ) );
   }

   protected void lockOutIfTooManyFailedLogins( Administrator administrator )
   {
      int max = intSetting( "numberFailedLoginsBeforeLockingOut" );
      // A limit of 0 or less turns lock-out off; with a limit of 3, the third counted failure
      // locks.
      if( max > 0 && administrator.getNumberOfFailedLogins() >= max )
      {
         Calendar cal = Calendar.getInstance();
         cal.add( Calendar.MINUTE, intSetting( "lockoutDurationInMinutes" ) );
         administrator.setLockedOutUntil( formatDateTime( cal.getTime() ) );
         log.info( "Locking out administrator " + administrator.getUserName() + " until: " + administrator.getLockedOutUntil() );
      }
   }

   protected boolean isPasswordExpired( Administrator administrator )
   {
      // A null or empty expiry never expires.
      return administrator.getPasswordExpires() != null && administrator.getPasswordExpires().length() > 0
            && new Date().after( parseDateTime( administrator.getPasswordExpires() ) );
   }

   protected boolean isSameAsPreviousPassword( Administrator administrator, String newPasswordEncrypted, int numberToCheck )
   {
      // With 0 to check, any password is accepted. Otherwise the current password always counts,
      // plus the first numberToCheck history entries, so 2 checks only the two newest.
      if( numberToCheck <= 0 ) return false;
      if( newPasswordEncrypted.equals( administrator.getPassword() ) ) return true;
      if( administrator.getPreviousPasswords() == null ) return false;
      String[] previous = administrator.getPreviousPasswords().split( "," );
      for( int i = 0; i < previous.length && i < numberToCheck; i++ )
         if( previous[i].trim().equals( newPasswordEncrypted ) ) return true;
      return false;
   }

   protected String computeAndFormatPasswordExpiration()
   {
      // Adds passwordExpirationInDays to now; 0 or less gives null, meaning no expiry.
      int days = intSetting( "passwordExpirationInDays" );
      if( days <= 0 ) return null;
      Calendar cal = Calendar.getInstance();
      cal.add( Calendar.DATE, days );
      return formatDateTime( cal.getTime() );
   }

   protected String formatPreviousPasswords( Administrator administrator, String newPasswordEncrypted )
   {
      // Builds a comma list with the new password first, then the non-empty entries among the
      // first 20 earlier slots, each followed by a comma; new "c" with history "b,a," gives
      // "c,b,a,".
      StringBuilder sb = new StringBuilder( newPasswordEncrypted ).append( "," );
      if( administrator.getPreviousPasswords() != null )
      {
         String[] previous = administrator.getPreviousPasswords().split( "," );
         for( int i = 0; i < previous.length && i < 20; i++ )
            if( previous[i].trim().length() > 0 ) sb.append( previous[i].trim() ).append( "," );
      }
      return sb.toString();
   }
}
