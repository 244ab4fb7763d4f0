package com.dalsara.commerce.businessobjects.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.util.Collection;
import java.util.Map;

/**
 * Gson exclusion strategy that skips collection and map fields, and skips
 * customer password fields unless the current administrator holds a
 * permitted role.
 *
 */
public class BasicJsonExclusionStrategy
        extends BaseBusinessProcessor
        implements ExclusionStrategy, JsonExclusionStrategy
{

  /**
   * Collection and Map fields are always skipped; customer password fields are skipped unless the
   * administrator has the superuser or customerPasswordEditor role.
   */
  public boolean shouldSkipField(FieldAttributes f)
  {
     boolean isFieldCollectionOrMap = isFieldCollectionOrMap(f);
     boolean isCustomerPasswordField = isCustomerPasswordField(f);
     boolean isCurrentAdministratorInRole = isCurrentAdministratorInRole(
             new String[]{"superuser","customerPasswordEditor"} );

     return isFieldCollectionOrMap ||
      (isCustomerPasswordField && !isCurrentAdministratorInRole);
  }


  public boolean shouldSkipClass(Class<?> clazz)
  {
     return false;
  }

  protected boolean isCustomerPasswordField(FieldAttributes f)
  {
    boolean isCustomerPasswordField = false;

    // only fields declared in the Customer class hierarchy can be
    // password fields
    Class clazz = f.getDeclaringClass();

    // Also true for subclasses of Customer, so their fields with these names are covered as well.
    if (Customer.class.isAssignableFrom(clazz))
    {
      // check the field name against the password-related fields
      String fieldName = f.getName();
      if (fieldName != null &&
        (fieldName.equals("passwordToken") ||
          fieldName.equals("passwordTokenDate") ||
          fieldName.equals("autoLoginToken") ||
          fieldName.equals("decryptedPassword") ||
          fieldName.equals("password") ||
          fieldName.equals("passwordExpires") ||
          fieldName.equals("numberOfFailedLogins") ||
          fieldName.equals("lockedOutUntil") ||
          fieldName.equals("previousPasswords")
        ))
      {
        isCustomerPasswordField = true;
      }
    }

    return isCustomerPasswordField;
  }

  /** Filters out collection fields and map fields other than jsonResult */
  protected boolean isFieldCollectionOrMap(FieldAttributes f)
  {
     // Matches only fields declared exactly as Collection or Map; fields typed as List, Set or
     // HashMap are still serialized.
     return
        Collection.class.equals(f.getDeclaredClass()) ||
          (Map.class.equals(f.getDeclaredClass()) &&
            !"jsonResult".equals(f.getName()));
  }
  
  
  /** Returns whether the current administrator is in any of the passed-in
   *  roles */
  protected boolean isCurrentAdministratorInRole(String[] roles)
  {
    boolean isCurrentAdministratorInRole = false;
    // Any failure while checking counts as "not in role", so password fields are then skipped.
    try	
    {
      if ((getUser() != null) &&
          (getUser().getAdministrator() != null) &&
          (getUser().getAdministrator().getRoleCodes() != null))
      {
        for (int i=0; i<roles.length; i++)
        {
          String role
            = roles[i];
          if (getUser().getAdministrator().getRoleCodes().contains(role))
          {
            isCurrentAdministratorInRole = true;
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      log.error("Exception checking if administrator is in role (swalllowing): ",
        e);
    }
    
    return isCurrentAdministratorInRole;
  }
}
