/*
 * Carries out role operations by copying request parameters onto Role objects and handing each one
 * to a RoleDAO, or by passing list work straight to RoleGatewayDAO. Each call gets a new DAO and
 * role from the factories, so no state is kept between calls apart from the shared logger.
 * Single-role writes log the acting administrator's user name and return the saved role in a
 * one-entry map.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.administrator.RoleDAO;
import com.dalsara.commerce.daos.administrator.RoleGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages administrator roles through the role DAOs.
 */
public class BasicRoleProcessor extends BaseBusinessProcessor implements RoleProcessor
{
   static Log log = LogFactory.getLog( BasicRoleProcessor.class );

   @Override
   public Map loadRolesAndCount( Map parameters ) throws Exception
   {
      // Listing and counting are left wholly to the gateway DAO, and the parameters pass through
      // unchanged.
      return getDaoFactory().createDAO( RoleGatewayDAO.class ).loadRolesAndCount( parameters );
   }

   @Override
   public Map addRole( Map parameters ) throws Exception
   {
      // Logging is skipped when the current user has no administrator, but the add still proceeds.
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Adding role: " + parameters.get( "code" ) );

      Map results = new HashMap();
      Role role = getBusinessObjectFactory().createObject( Role.class );
      // BeanUtils sets each writable role property whose name is a key in parameters, converting
      // string values as needed; for example "code" reaches setCode. Keys with no matching
      // property are skipped.
      BeanUtils.copyProperties( role, parameters );
      // A new row: any ID in the form is ignored.
      role.setRoleID( 0 );

      RoleDAO dao = getDaoFactory().createDAO( RoleDAO.class );
      dao.setRole( role );
      dao.insertRole( true );

      // The role is read back from the DAO after the insert, so the result is whatever the DAO
      // holds, which need not be the object built above.
      results.put( "newRecord", dao.getRole() );
      return results;
   }

   @Override
   public Role loadRoleFromID( Map parameters ) throws Exception
   {
      Role role = getBusinessObjectFactory().createObject( Role.class );
      // Nothing else is set on this role, so any value the DAO looks up by can only arrive through
      // this copy.
      BeanUtils.copyProperties( role, parameters );

      RoleDAO dao = getDaoFactory().createDAO( RoleDAO.class );
      dao.setRole( role );
      dao.loadRoleFromID();

      return dao.getRole();
   }

   @Override
   public Map editRole( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing role: " + parameters.get( "code" ) );

      Map results = new HashMap();
      // Loading first keeps stored values, such as the administrator links, for properties the
      // parameters leave out.
      Role role = loadRoleFromID( parameters );
      // This copy runs after the load so that submitted values win, while keys absent from
      // parameters leave the stored values in place.
      BeanUtils.copyProperties( role, parameters );

      RoleDAO dao = getDaoFactory().createDAO( RoleDAO.class );
      dao.setRole( role );
      dao.updateRole( true );

      results.put( "updatedRecord", dao.getRole() );
      return results;
   }

   @Override
   public Map editDeleteRoles( Map parameters ) throws Exception
   {
      if( log.isInfoEnabled() && getUser().getAdministrator() != null )
         log.info( getUser().getAdministrator().getUserName() + ": Editing/deleting multiple roles" );

      RoleGatewayDAO dao = getDaoFactory().createDAO( RoleGatewayDAO.class );
      // The gateway gets the business object factory along with the parameters, and all multi-row
      // work and the returned map come from it.
      return dao.editDeleteRoles( parameters, getBusinessObjectFactory() );
   }
}
