/*
 * Handles customer addresses in two ways. Administrative methods work on single address records
 * through the customer address DAOs: they copy request parameters onto a CustomerAddress bean and
 * return the DAO's resulting record. Address-book methods change the logged-in customer's address
 * collection in memory, then save the whole customer through the customer gateway DAO. Before
 * changing anything, they snapshot the customer's properties and the properties of each address.
 * If the save reports a resultCode other than "0", they copy the snapshots back so the session
 * again matches what was stored.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.customer.CustomerAddressDAO;
import com.dalsara.commerce.daos.customer.CustomerAddressGatewayDAO;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicCustomerAddressProcessor extends BaseBusinessProcessor implements CustomerAddressProcessor
{
   static Log log = LogFactory.getLog( BasicCustomerAddressProcessor.class );

   @Override
   public Map loadCustomerAddressesAndCount( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Loading delivery addresses and count" );

      CustomerAddressGatewayDAO gatewayDAO = getDaoFactory().createDAO( CustomerAddressGatewayDAO.class );

      return gatewayDAO.loadCustomerAddressesAndCount( parameters );

   } //end of method loadCustomerAddressesAndCount

   @Override
   public Map addCustomerAddress( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
      {
         String code = ( String ) parameters.get( "address1" );
         log.info( getUser().getAdministrator().getUserName() + ": Adding delivery address: " + code );
      }

      Map results = new HashMap();

      CustomerAddress customerAddress = getBusinessObjectFactory().createObject( CustomerAddress.class );

      BeanUtils.copyProperties( customerAddress, parameters );

      // The address is linked to a new Customer that holds only the id copied from the parameters,
      // not to a loaded customer.
      Customer customer = ( Customer ) getBusinessObjectFactory().createObject( "customerImplementer" );

      customer.setCustomerID( customerAddress.getCustomerID() );

      customerAddress.setCustomer( customer );

      CustomerAddressDAO dao = getDaoFactory().createDAO( CustomerAddressDAO.class );

      dao.setCustomerAddress( customerAddress );
      dao.insertCustomerAddress( true );

      results.put( "newRecord", dao.getCustomerAddress() );

      return results;

   } //end of method addCustomerAddress

   @Override
   public CustomerAddress loadCustomerAddressFromID( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Loading delivery address from id" );

      CustomerAddress customerAddress = getBusinessObjectFactory().createObject( CustomerAddress.class );
      CustomerAddressDAO dao = getDaoFactory().createDAO( CustomerAddressDAO.class );

      BeanUtils.copyProperties( customerAddress, parameters );

      dao.setCustomerAddress( customerAddress );
      dao.loadCustomerAddressFromID();

      return dao.getCustomerAddress();
   } //end of method loadCustomerAddressFromID

   @Override
   public Map editCustomerAddress( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
      {
         String code = ( String ) parameters.get( "address1" );
         log.info( getUser().getAdministrator().getUserName() + ": Editing delivery address: " + code );
      }

      Map results = new HashMap();

      // The stored address is loaded first so fields missing from the parameters keep their saved
      // values when the parameters are copied over it.
      CustomerAddress customerAddress = loadCustomerAddressFromID( parameters );

      BeanUtils.copyProperties( customerAddress, parameters );

      // As in addCustomerAddress, the owner is a Customer holding only the id now on the address.
      Customer customer = ( Customer ) getBusinessObjectFactory().createObject( "customerImplementer" );

      customer.setCustomerID( customerAddress.getCustomerID() );

      customerAddress.setCustomer( customer );

      CustomerAddressDAO dao = getDaoFactory().createDAO( CustomerAddressDAO.class );

      dao.setCustomerAddress( customerAddress );
      dao.updateCustomerAddress( true );

      results.put( "updatedRecord", dao.getCustomerAddress() );

      return results;

   } //end of method editCustomerAddress

   @Override
   public Map editDeleteCustomerAddresses( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing/deleting multiple delivery addresses" );

      CustomerAddressGatewayDAO dao = ( CustomerAddressGatewayDAO ) getDaoFactory().createDAO( "customerAddressGatewayDAOImplementer" );

      Map results = dao.editDeleteCustomerAddresses( parameters, getBusinessObjectFactory() );

      return results;
   } //end of method editDeleteCustomerAddresses

   @Override
   public void deleteCustomerAddress( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
      {
         String code = ( String ) parameters.get( "address1" );

         log.info( getUser().getAdministrator().getUserName() + ": Deleting delivery address: " + code );
      }

      CustomerAddress customerAddress = getBusinessObjectFactory().createObject( CustomerAddress.class );

      // Only the properties the parameters supply are set, normally the id of the record to
      // delete.
      BeanUtils.copyProperties( customerAddress, parameters );

      CustomerAddressDAO dao = getDaoFactory().createDAO( CustomerAddressDAO.class );

      dao.setCustomerAddress( customerAddress );
      dao.deleteCustomerAddress( true );

   } //end of method deleteCustomerAddress

   /**
    * Returns the entry in the logged-in customer's address book that equals customerAddress.
    * Returns null when there is none, when the argument is null, or when the book is empty. The
    * same object matches at once; otherwise only entries with the same billing flag are compared.
    */
   public CustomerAddress findMatchingAddressBookEntry( CustomerAddress customerAddress ) throws Exception
   {
      CustomerAddress found = null;

      Collection<CustomerAddress> customerAddresses = getUser().getCustomer().getCustomerAddressCollection();

      if( customerAddress == null || customerAddresses == null || customerAddresses.size() <= 0 )
      {
         return found;
      }

      for( CustomerAddress addr : customerAddresses )
      {
         if( addr == customerAddress )
         {
            return addr;
         }

         if( customerAddress.getIsBilling() == addr.getIsBilling() )
         {

            // Name and address fields are joined after stripToEmpty turns null into empty, then
            // all whitespace is removed and the text lowercased. Example: "Jane", "Doe", "12 Main
            // St" gives "janedoe12mainst" and matches "jane", "DOE", "12 main st" when the other
            // fields agree; a different postal code does not match.
            String combined1 = StringUtils.stripToEmpty( customerAddress.getFirstName() ) + StringUtils.stripToEmpty( customerAddress.getLastName() ) + StringUtils.stripToEmpty( customerAddress.getAddress1() ) + StringUtils.stripToEmpty( customerAddress.getAddress2() ) + StringUtils.stripToEmpty( customerAddress.getCity() ) + StringUtils.stripToEmpty( customerAddress.getState() ) + StringUtils.stripToEmpty( customerAddress.getPostalCode() );

            combined1 = combined1.replaceAll( "\\s+", "" ).toLowerCase();

            String combined2 = StringUtils.stripToEmpty( addr.getFirstName() ) + StringUtils.stripToEmpty( addr.getLastName() ) + StringUtils.stripToEmpty( addr.getAddress1() ) + StringUtils.stripToEmpty( addr.getAddress2() ) + StringUtils.stripToEmpty( addr.getCity() ) + StringUtils.stripToEmpty( addr.getState() ) + StringUtils.stripToEmpty( addr.getPostalCode() );

            combined2 = combined2.replaceAll( "\\s+", "" ).toLowerCase();

            if( combined1.equals( combined2 ) )
            {
               return addr;
            }
         }
      }

      return found;
   } //end of method findMatchingAddressBookEntry

   @Override
   public Map addAddressBookAddress( Map parameters ) throws Exception
   {
      return addAddressBookAddress( parameters, true );
   }

   @Override
   public Map addAddressBookAddress( Map parameters, boolean updateDatabase ) throws Exception
   {
      if( log.isInfoEnabled() )
      {
         log.info( "Adding address and updating customer." );
      }

      // A null customer means no one is logged in, and the address book lives on that customer.
      if( getUser().getCustomer() == null )
      {
         throw new ApplicationException( "User is not logged in; cannot update addresses." );
      }

      boolean addressExisted = false;

      // The customer and every address are snapshotted before any change so that a failed save can
      // be undone in memory.
      Map existing = PropertyUtils.describe( getUser().getCustomer() );

      Collection customerAddresses = getUser().getCustomer().getCustomerAddressCollection();

      List savedAddresses = snapshotAddresses( customerAddresses );

      CustomerAddress customerAddress = getBusinessObjectFactory().createObject( CustomerAddress.class );

      // A missing collection is replaced by an empty insertion-ordered set so the address can be
      // added; the snapshot taken above is then empty.
      if( customerAddresses == null )
      {
         getUser().getCustomer().setCustomerAddressCollection( new LinkedHashSet() );
      }

      if( parameters != null )
      {
         // Only fields let through by addressBookProperties are copied, so the ids and the owner
         // cannot be set from the request.
         BeanUtils.copyProperties( customerAddress, addressBookProperties( parameters ) );
      }

      // An address equal to one already in the book is reused instead of being added, and the
      // response then reports this through addressExisted.
      CustomerAddress foundExistingAddress = findMatchingAddressBookEntry( customerAddress );

      if( foundExistingAddress != null )
      {
         foundExistingAddress.setIsDefault( true );

         customerAddress = foundExistingAddress;

         addressExisted = true;
      }
      else
      {
         customerAddress.setIsDefault( true );

         getUser().getCustomer().getCustomerAddressCollection().add( customerAddress );

         customerAddress.setCustomer( getUser().getCustomer() );
      }

      // Clears the default flag on every other entry of the same billing kind, so the chosen
      // address is the only default of that kind; defaults of the other kind stay as they are.
      Iterator i = getUser().getCustomer().getCustomerAddressCollection().iterator();

      while( i.hasNext() )
      {
         CustomerAddress addr = ( CustomerAddress ) i.next();

         if( addr != customerAddress )
         {
            if( customerAddress.getIsBilling() == addr.getIsBilling() )
            {
               addr.setIsDefault( false );
            }
         }
      }

      // A new random identifier is set on every call, including when an existing entry was reused.
      UUID uuid = UUID.randomUUID();
      String randomUUIDString = uuid.toString();

      customerAddress.setIdentifier( randomUUIDString );

      if( updateDatabase )
      {
         CustomerGatewayDAO customerGatewayDAO = ( CustomerGatewayDAO ) getDaoFactory().createDAO( "customerGatewayDAOImplementer" );

         // The whole customer, with its address collection, is saved, not just the one address.
         Map result = customerGatewayDAO.updateAddresses( getUser().getCustomer() );

         // Only a resultCode that is present and not "0" counts as failure; a null result or a
         // missing code counts as success and nothing is rolled back.
         if( result != null && result.get( "resultCode" ) != null && !result.get( "resultCode" ).equals( "0" ) )
         {
            BeanUtils.copyProperties( getUser().getCustomer(), existing );
            restoreAddresses( customerAddresses, savedAddresses );
         }
      }

      if( customerAddress != null )
      {
         // The response holds the address's bean properties, plus addressExisted set to "1" when
         // an existing entry was reused.
         Map props = PropertyUtils.describe( customerAddress );

         if( addressExisted )
         {
            props.put( "addressExisted", "1" );
         }

         return props;
      }

      return null;
   } //end of method addAddressBookAddress

   @Override
   public Map deleteAddressBookAddress( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() )
      {
         log.info( "deleting address and updating customer." );
      }

      if( getUser().getCustomer() == null )
      {
         throw new ApplicationException( "User is not logged in; cannot delete addresses." );
      }

      Map existing = PropertyUtils.describe( getUser().getCustomer() );

      Collection customerAddresses = getUser().getCustomer().getCustomerAddressCollection();

      if( customerAddresses == null )
      {
         return null;
      }

      List savedAddresses = snapshotAddresses( customerAddresses );

      int customerAddressID = 0;

      try
      {
         // A missing or non-numeric id leaves customerAddressID at 0, which is only logged; the
         // loop then removes an address only if one has id 0.
         customerAddressID = Integer.parseInt( ( String ) parameters.get( "customerAddressID" ) );
      }
      catch( Exception ex )
      {
         if( log.isInfoEnabled() )
         {
            log.info( "Invalid customer address id to delete" );
         }
      }

      boolean deleted = false;
      boolean isDefault = false;
      boolean isBilling = false;

      Iterator<CustomerAddress> i = customerAddresses.iterator();

      while( i.hasNext() )
      {
         CustomerAddress addr = i.next();

         // Only the first address with that id is removed, through the iterator so the collection
         // can change during the loop.
         if( addr.getCustomerAddressID() == customerAddressID )
         {
            if( addr.getIsDefault() )
            {
               isDefault = true;
            }

            if( addr.getIsBilling() )
            {
               isBilling = true;
            }

            i.remove();

            deleted = true;

            break;
         }
      }

      // The removed address was the default; make the first remaining one of the same kind the default
      if( deleted && isDefault )
      {
         // Example: billing entries A, B, C, with A removed while it was the default, leave B as
         // default and C cleared, following the collection's iteration order.
         int count = 0;

         for( CustomerAddress addr : ( Collection<CustomerAddress> ) customerAddresses )
         {
            if( addr.getIsBilling() == isBilling )
            {
               if( count == 0 )
               {
                  addr.setIsDefault( true );
               }
               else
               {
                  addr.setIsDefault( false );
               }

               count++;
            }
         }
      }

      if( deleted )
      {
         CustomerGatewayDAO customerGatewayDAO = getDaoFactory().createDAO( CustomerGatewayDAO.class );

         // Save and rollback work as in addAddressBookAddress. The method returns null whether or
         // not anything was deleted.
         Map result = customerGatewayDAO.updateAddresses( getUser().getCustomer() );

         if( result != null && result.get( "resultCode" ) != null && !result.get( "resultCode" ).equals( "0" ) )
         {
            BeanUtils.copyProperties( getUser().getCustomer(), existing );
            restoreAddresses( customerAddresses, savedAddresses );
         }
      }

      return null;
   } //end of method deleteAddressBookAddress

   @Override
   public Map updateAddressBookAddress( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() )
      {
         log.info( "Updating customer and address." );
      }

      if( getUser().getCustomer() == null )
      {
         throw new ApplicationException( "User is not logged in; cannot update addresses." );
      }

      Map existing = PropertyUtils.describe( getUser().getCustomer() );

      Collection customerAddresses = getUser().getCustomer().getCustomerAddressCollection();

      // A null collection or null parameters returns null before any snapshot is taken.
      if( customerAddresses == null || parameters == null )
      {
         return null;
      }

      List savedAddresses = snapshotAddresses( customerAddresses );

      int customerAddressID = 0;

      try
      {
         customerAddressID = Integer.parseInt( ( String ) parameters.get( "customerAddressID" ) );
      }
      catch( Exception ex )
      {
         if( log.isInfoEnabled() )
         {
            log.info( "Invalid customer address id to delete" );
         }
      }

      boolean updated = false;

      Iterator<CustomerAddress> i = customerAddresses.iterator();

      while( i.hasNext() )
      {
         CustomerAddress addr = i.next();

         if( addr.getCustomerAddressID() == customerAddressID )
         {
            // The default flag is restored after the copy, so an update never changes which
            // address is the default.
            boolean wasDefault = addr.getIsDefault();

            // Filtered as in addAddressBookAddress, so an update cannot change the address's ids
            // or owner.
            BeanUtils.copyProperties( addr, addressBookProperties( parameters ) );

            addr.setIsDefault( wasDefault );

            updated = true;

            break;
         }
      }

      if( updated )
      {
         CustomerGatewayDAO customerGatewayDAO = getDaoFactory().createDAO( CustomerGatewayDAO.class );

         Map result = customerGatewayDAO.updateAddresses( getUser().getCustomer() );

         if( result != null && result.get( "resultCode" ) != null && !result.get( "resultCode" ).equals( "0" ) )
         {
            BeanUtils.copyProperties( getUser().getCustomer(), existing );
            restoreAddresses( customerAddresses, savedAddresses );
         }
      }

      return null;
   } //end of method updateAddressBookAddress

   /**
    * Pairs each address object with a map of its current bean properties, so restoreAddresses can
    * put back both the objects and their field values.
    */
   private List snapshotAddresses( Collection customerAddresses ) throws Exception
   {
      List snapshot = new ArrayList();

      if( customerAddresses != null )
      {
         for( Object addr : customerAddresses )
         {
            snapshot.add( new Object[] { addr, PropertyUtils.describe( addr ) } );
         }
      }

      return snapshot;
   }

   private void restoreAddresses( Collection customerAddresses, List snapshot ) throws Exception
   {
      if( customerAddresses == null )
      {
         return;
      }

      // The collection is emptied and refilled in snapshot order. Addresses added since the
      // snapshot are dropped, removed ones come back, and each object's properties are reset to
      // the saved values.
      customerAddresses.clear();

      for( Object item : snapshot )
      {
         Object[] entry = ( Object[] ) item;

         PropertyUtils.copyProperties( entry[0], entry[1] );

         customerAddresses.add( entry[0] );
      }
   }

   /**
    * Returns the address fields a customer may set on an address book entry,
    * leaving out the keys and the owning customer of the address.
    */
   private Map addressBookProperties( Map parameters )
   {
      // Works on a copy, so the caller's map is left as it was.
      Map properties = new HashMap( parameters );

      Iterator it = properties.keySet().iterator();

      while( it.hasNext() )
      {
         Object key = it.next();

         if( !( key instanceof String ) )
         {
            it.remove();
            continue;
         }

         String name = ( String ) key;

         // Besides the id and owner keys, any name containing '.', '[' or '(' is dropped, because
         // BeanUtils reads these as nested, indexed or mapped property paths. Example: city stays,
         // while customer.customerID and customerAddressID are removed.
         if( name.equals( "customerID" ) || name.equals( "customerAddressID" ) || name.equals( "customer" ) || name.indexOf( '.' ) >= 0 || name.indexOf( '[' ) >= 0 || name.indexOf( '(' ) >= 0 )
         {
            it.remove();
         }
      }

      return properties;
   }

   @Override
   public CustomerAddress findCustomerAddress( Collection<CustomerAddress> customerAddresses, int customerAddressID )
   {
      // Ids below 1 return null without scanning the collection.
      if( customerAddresses == null || customerAddressID < 1 )
      {
         return null;
      }

      for( CustomerAddress addr : customerAddresses )
      {
         if( addr.getCustomerAddressID() == customerAddressID )
         {
            return addr;
         }
      }

      return null;
   } //end of method findCustomerAddress

   /**
    * Returns the entries whose key starts with type. With removeType, each key loses the prefix
    * and its next letter is lowercased. Example: with type "delivery", deliveryCity becomes city
    * and deliveryPostalCode becomes postalCode; with removeType false the keys stay as they are.
    */
   @Override
   public Map describeDeliveryOrBillingForAddressBook( Map parameters, String type, boolean removeType )
   {
      Map newMap = new HashMap();

      Iterator it = parameters.entrySet().iterator();

      while( it.hasNext() )
      {
         Map.Entry pairs = ( Map.Entry ) it.next();

         String key = ( String ) pairs.getKey();

         if( key.startsWith( type ) )
         {
            String newName = key;

            if( removeType )
            {
               String newKey = key.replaceFirst( type, "" );
               newName = newKey.substring( 0, 1 ).toLowerCase() + newKey.substring( 1 );
            }

            newMap.put( newName, pairs.getValue() );
         }
      }

      return newMap;
   }

}
