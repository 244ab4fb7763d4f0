/*
 * Form and input checks used while handling web requests, plus a few helpers that reshape strings,
 * maps and search facets. The property checks read a value from a BaseDynaForm. They treat a
 * missing or unreadable value as false rather than throwing, then test it for emptiness, equality
 * or an integer bound. Standalone validators cover email, phone, US postal code, integers and card
 * numbers, using a mod-10 digit sum plus per-type prefix and length rules. The map helpers gather
 * matching keys first and remove them in a second pass. The class holds no state besides the
 * shared logger, so its methods do not depend on call order.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.product.SearchList;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of the FormUtils interface
 */
public class FormUtilsImpl implements FormUtils 
{
	static Log log = LogFactory.getLog(FormUtilsImpl.class);
	
  /**
   * True only for a non-empty string; an IllegalArgumentException from the form lookup counts as
   * absent and gives false.
   */
  public boolean stringExists(BaseDynaForm form, String property)
  {
    try
    {
      String value = (String) form.get(property);
      if (value == null || value.length() == 0)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (IllegalArgumentException iae)
    {
      return false;
    }
  }

  /**
   * Case-sensitive equality of two string properties; if either is null the result is false, so
   * two absent values never count as equal.
   */
  public boolean twoPropertiesEqual(BaseDynaForm form, 
                             String property1, 
                             String property2)
  {
    try
    {
      String value1 = (String) form.get(property1);
      String value2 = (String) form.get(property2);
      if (value1 == null || value2 == null)
      {
        return false;
      }
      else if (value1.equals(value2))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (IllegalArgumentException iae)
    {
      return false;
    }
  }
  
  /**
   * Parses the property as an int and requires it to be strictly above the bound: "5" against 5
   * gives false, while "6" gives true. NumberFormatException is a subclass of
   * IllegalArgumentException, so non-numeric text such as "abc" is logged as an error and yields
   * false instead of propagating.
   */
  public boolean stringValueGreaterThan(BaseDynaForm form, 
                                        String property, 
                                        int value)
  {
    try
    {
      String parameter = (String) form.get(property);
      if(parameter == null)
      {
        return false;
      }
      int thisValue = Integer.parseInt(parameter);
      if (log.isDebugEnabled())
      {
        log.debug("Checking if: " + thisValue + " is greater than: " + value);
      }
      if(thisValue <= value)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (IllegalArgumentException iae)
    {
      log.error(iae.toString(), iae);
      return false;
    } 
  }
  
  /**
   * Mirror of stringValueGreaterThan with a strict less-than test: "4" against 5 is true and "5"
   * is false. Null and unparsable values give false.
   */
  public boolean stringValueLessThan(BaseDynaForm form, 
                                     String property, 
                                     int value)
  {
    try
    {
      String parameter = (String) form.get(property);
      if(parameter == null)
      {
        return false;
      }
      int thisValue = Integer.parseInt(parameter);
      if (log.isDebugEnabled())
      {
        log.debug("Checking if: " + thisValue + " is less than: " + value);
      }
      if(thisValue >= value)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (IllegalArgumentException iae)
    {
      log.error(iae.toString(), iae);
      return false;
    } 
  }
  
  /**
   * Looks only at index 0 of an indexed property. An empty array raises
   * ArrayIndexOutOfBoundsException, which is caught here as false, and an empty or null first
   * string is also false.
   */
  public boolean stringArrayHasAnElement(BaseDynaForm form, String property)
  {
    try
    {
      String value = (String) form.get(property, 0);
      if (value == null || value.length() == 0)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (ArrayIndexOutOfBoundsException aiobe)
    {
      return false;
    }
  }
  
  /**
   * True as soon as any element parses to an int above the bound. Elements that fail to parse are
   * logged and skipped rather than ending the scan, so {"x","9"} against 5 gives true.
   */
  public boolean stringArrayValuesGreaterThan(BaseDynaForm form, 
                                               String property, 
                                               int value)
  {
    try
    {
      String[] paramValues = (String[]) form.get(property);
      if(paramValues == null)
      {
        return false;
      }
      for (int i = 0; i < paramValues.length; i++)
      {
        try
        {
          int thisValue = Integer.parseInt(paramValues[i]);
          if (log.isDebugEnabled())
          {
            log.debug("Checking if: " + thisValue + " is greater than: " + value);
          }
          if (thisValue > value)
          {
            return true;
          }
        }
        catch (NumberFormatException nfe)
        {
          log.error(nfe.toString(), nfe);
        }
      }
      return false;
    }
    catch (ArrayIndexOutOfBoundsException aiobe)
    {
      return false;
    }
  }
  
  /**
   * A null or zero-length array gives false. The first element must be non-null, because length is
   * called on it directly.
   */
  public boolean stringArrayHasAnElement(String[] paramValues)
  {
    if(paramValues == null)
    {
      return false;
    }
    try
    {
      String value = paramValues[0];
      if (value.length() != 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (ArrayIndexOutOfBoundsException aiobe)
    {
      return false;
    }
  }

  /**
   * Same scan as the form-based overload, but over a given array, and unparsable entries are only
   * logged at debug level. Each comparison is strict, so {"5"} against 5 gives false.
   */
  public boolean stringArrayValuesGreaterThan(String[] paramValues, 
                                               int value)
  {
    if(paramValues == null)
    {
      return false;
    }
    try
    {
      for (int i = 0; i < paramValues.length; i++)
      {
        try
        {
          int thisValue = Integer.parseInt(paramValues[i]);
          if (log.isDebugEnabled())
          {
            log.debug("Checking if: " + thisValue + " is greater than: " + value);
          }
          if (thisValue > value)
          {
            return true;
          }
        }
        catch (NumberFormatException nfe)
        {
          if (log.isDebugEnabled())
          {
            log.debug(nfe.getMessage());
          }
        }
      }
      return false;
    }
    catch (ArrayIndexOutOfBoundsException aiobe)
    {
      return false;
    }
  }
  
  /**
   * Upper-cases only the first character and leaves the rest unchanged, so "mIXed" becomes
   * "MIXed"; null and empty inputs come back as given.
   */
  public String capitalize(String stringToCapitalize)
  {
    if (stringToCapitalize == null) return null;
    if (stringToCapitalize.length() == 0) return stringToCapitalize;
    StringBuffer sb = new StringBuffer(stringToCapitalize);
    char firstChar = sb.charAt(0);
    char cappedFirstChar = Character.toUpperCase(firstChar);
    sb.setCharAt(0, cappedFirstChar);
    return sb.toString();
  }
  
  public boolean isValidEmail(String email)
  {
    if(email==null)
    {
      return false;
    }
    // Check the address syntax
    try 
    {
      InternetAddress.parse(email);
    } 
    catch (AddressException ae) 
    {
      return false;
    }  
    // check if there is domain
    return email.matches( ".+@.+\\..+" );
  }
  
  /**
   * Strips every non-digit and then requires at least ten digits, so "(555) 123-4567" passes with
   * exactly ten while the formatting characters never count toward the length.
   */
  public boolean isValidPhone(String phone)
  {
    if(phone==null)
    {
      return false;
    }
    phone = phone.replaceAll("\\D", "");
    return phone.length()>9;
  }
  
  /**
   * Only country "US" is checked, against 12345 or 12345-6789 with no other separators or lengths;
   * any other or null country is accepted without looking at the code. For "US" the postal code
   * must be non-null, since matches is called on it directly.
   */
  public boolean isValidPostalCode(String postalCode, String country)
  {
    boolean valid = false;
    if(country != null && country.equals("US"))
    {
      valid = postalCode.matches("(\\d\\d\\d\\d\\d)|(\\d\\d\\d\\d\\d-\\d\\d\\d\\d)");
    }
    else{
      valid =true;
    }
    return valid;
  }
  
  /**
   * Also a range check: Integer.parseInt rejects values beyond the int range, so "2147483648"
   * gives false and is logged at info level.
   */
  public boolean isInteger(String value) 
  {
    if(value==null)
    {
      return false;
    }
    try
    {
      Integer.parseInt(value);
      return true;
    } 
    catch (NumberFormatException nfe) 
    {
      log.info("Not an integer: " + value);
      return false;
    }
  }
  
  /**
   * Parity is the length modulo 2, so every second digit counted from the right is doubled,
   * starting one left of the last digit. Doubled values over 9 lose 9, so 14 becomes 5. Example
   * "18": parity is 0, the 1 doubles to 2, and adding 8 gives 10, so the number is valid. Input
   * must be digits only, because a space or dash makes parseInt throw NumberFormatException. An
   * empty string sums to 0 and counts as valid.
   */
  public boolean isCreditCardValid(String creditCardNumber)
  {

    int sum = 0;
    int numberOfDigits = creditCardNumber.length();
    int parity = numberOfDigits % 2;
    for (int i = 0; i < numberOfDigits; i++)
    {
      int digit = Integer.parseInt(creditCardNumber.substring(i, i + 1));
      if (i % 2 == parity)
      {
        digit *= 2;
      }
      if (digit > 9)
      {
        digit -= 9;
      }
      sum += digit;
    }
    
    // to be considered valid, the digit sum must be a multiple of 10
    return (sum % 10 == 0);
    
  }

  /**
   * Rejects only the four listed types, and only when length or prefix disagree; any other type
   * string, including lowercase "visa", falls through to true. Each clause tests length before
   * prefix, so substring is never reached for numbers too short to hold the prefix.
   */
  public boolean doCardTypeAndNumberMatch(String type, String number)
  {
    if (type == null || number == null)
    {
      return false;
    }
    
    // VISA: Either 13 or 16 numbers and beginning with 4
    if (type.equals("VISA")
      && ((number.length() != 13 && number.length() != 16)
        || !number.substring(0, 1).equals("4")))
    {
        return false;
    }
    
    // DISCOVER: 16 numbers and beginning with 6011
    if (type.equals("DISCOVER")
      && (number.length() != 16 || !number.substring(0, 4).equals("6011")))
    {
        return false;
    }
      
    // AMEX: 15 numbers and beginning with 34 or 37
    if (type.equals("AMEX")
      && (number.length() != 15
        || (!number.substring(0, 2).equals("34")
          && !number.substring(0, 2).equals("37"))))
    {
        return false;
    }
      
    // MASTERCARD: 16 numbers and beginning with 5
    if (type.equals("MASTERCARD")
      && (number.length() != 16 || !number.substring(0, 1).equals("5")))
    {
        return false;
    }
    
    return true;
    
  }
  
  /**
   * Tests types in a fixed order and returns the first match. The length and prefix rules do not
   * overlap: 15 digits starting with 37 give "AMEX", and 14 digits starting with 305 give "DINER'S
   * CLUB". Numbers under four characters return null at once, and the characters are not checked
   * to be digits.
   */
  public String deriveCardType(String number)
  {
    if (number == null || number.length() < 4)
    {
      return null;
    }

    // VISA: Either 13 or 16 numbers and beginning with 4
    if ((number.length() == 13 || number.length() == 16) && number.substring(0, 1).equals("4"))
    {
      return "VISA";
    }
    // DISCOVER: 16 numbers and beginning with 6011
    else if (number.length() == 16 && number.substring(0, 4).equals("6011"))
    {
      return "DISCOVER";
    }
    // AMEX: 15 numbers and beginning with 34 or 37
    else if (number.length() == 15 
      && (number.substring(0, 2).equals("34") || number.substring(0, 2).equals("37")))
    {
      return "AMEX";
    }
    // MASTERCARD: 16 numbers and beginning with 5
    else if (number.length() == 16 && number.substring(0, 1).equals("5"))
    {
      return "MASTERCARD";
    }
    // JCB: 16 numbers and beginning with 35
    else if (number.length() == 16 && number.substring(0, 2).equals("35"))
    {
      return "JCB";
    }
    // DINER'S CLUB: 14 numbers and begins with 36, 38, 300, or 305
    else if (number.length() == 14 
      && (number.substring(0, 2).equals("36")
        || number.substring(0, 2).equals("38")
        || number.substring(0, 3).equals("300")
        || number.substring(0, 3).equals("305")))
    {
      return "DINER'S CLUB";
    }
    
    // derived type was not found
    return null;
    
  }
  
  /**
   * Walks the candidate characters in their own order and returns the first one present anywhere
   * in the string. For string "a-b_c" and characters "_-" the result is '_', even though '-' comes
   * earlier in the string. Null inputs or no match give null.
   */
  public Character containsCharacter(String string, String characters)
  {

    if (string == null || characters == null)
    {
      return null;
    }
    
    char[] chars = characters.toCharArray();
    
    for (int i=0; i<chars.length; i++)
    {
      if (string.indexOf(chars[i]) != -1)
      {
        return new Character(chars[i]);
      }
    }
    
    return null;
    
  }
    
  /**
   * Builds one "&name=value" pair per element, each value URL-encoded as UTF-8, so name "f" with
   * {"a b","c"} gives "&f=a+b&f=c". The leading & suits appending to an existing query. A null or
   * empty array gives "", and the parameter name itself is not encoded.
   */
  public String stringArrayAsURLParam(String parameterName, String stringArray[]) throws Exception 
  {
  
    StringBuffer sb = new StringBuffer("");
  
    if (stringArray != null)
    {
      for (int i=0; i<stringArray.length; i++)
      {
        sb.append("&" +parameterName + "=" + URLEncoder.encode(stringArray[i], "UTF-8"));
      }
    }
  
    return sb.toString();
  
  }

  /**
   * Rebuilds the facet array through a HashSet, so duplicates collapse but the original facet
   * order is not kept.
   */
  public void eliminateDuplicateFacets(SearchList searchList)
  {
    
    if (searchList != null && searchList.getFacets() != null)
    {
      Collection nonDupedFacets = new HashSet();
      String facets[] = searchList.getFacets();
      for(int i = 0; i < facets.length; i++)
      {
        nonDupedFacets.add(facets[i]);
      }
      searchList.setFacets((String[])nonDupedFacets.toArray(new String[0]));
    }
    
  }
  
  /**
   * Keys to drop are collected first and removed in a second loop, because calling map.remove
   * while iterating keySet can raise ConcurrentModificationException. Keys are cast to String, so
   * the map must hold only string keys.
   */
  public void removeNullsFromMap(Map map)
  {
    
    if (map == null)
    {
      return;
    }
    
    Collection keysToRemove = new ArrayList();
    Iterator i = map.keySet().iterator();
    while (i.hasNext())
    {
      String key = (String) i.next();
      if (map.get(key) == null)
      {
        keysToRemove.add(key);
      }
    }

    i = keysToRemove.iterator();
    while (i.hasNext())
    {
      map.remove(i.next());
    }
    
  }
  
  /**
   * Keeps only entries whose key is present as a request parameter; request must be non-null
   * whenever the map is non-null.
   */
  public void removeAllNotInRequestFromMap(Map map, HttpServletRequest request)
  {
    
    if (map == null)
    {
      return;
    }
    
    Collection keysToRemove = new ArrayList();
    Iterator i = map.keySet().iterator();
    while (i.hasNext())
    {
      String key = (String) i.next();
      if (request.getParameter(key) == null)
      {
        keysToRemove.add(key);
      }
    }

    i = keysToRemove.iterator();
    while (i.hasNext())
    {
      map.remove(i.next());
    }
    
  }

  /**
   * Drops keys that start with the prefix and, like removeNullsFromMap, any entry whose value is
   * null. An empty prefix matches every key and so empties the map.
   */
  public void removePrefixedKeysFromMap(Map map, String prefix)
  {
    
    if (map == null || prefix == null)
    {
      return;
    }
    
    Collection keysToRemove = new ArrayList();
    Iterator i = map.keySet().iterator();
    while (i.hasNext())
    {
      String key = (String) i.next();
      if (key.startsWith(prefix) || map.get(key) == null)
      {
        keysToRemove.add(key);
      }
    }

    i = keysToRemove.iterator();
    while (i.hasNext())
    {
      map.remove(i.next());
    }
    
  }
  
	/**
	 * Checks sources in order: the request's currentLayout attribute, then the defaultLayout,
	 * commonLayout and baseLayout settings. The first one equal to "default-xhtml" or
	 * "default-html5" decides the result; other values and nulls are passed over, and if none
	 * match the result is "default-html5". Calling equals on the literal keeps null values from
	 * throwing, but settings must be non-null.
	 */
	public String html5OrXhtml(HttpServletRequest request, Settings settings)
  {
		
		String html5OrXhtml = "default-html5";
		String baseLayout = settings.getValue("baseLayout");
		String commonLayout = settings.getValue("commonLayout");
		String defaultLayout = settings.getValue("defaultLayout");
		String currentLayout	 = (String)request.getAttribute("currentLayout");
		
		if("default-xhtml".equals(currentLayout)){
			html5OrXhtml = "default-xhtml";
		}else
			if("default-html5".equals(currentLayout)){
				html5OrXhtml = "default-html5";
		}else
			if("default-xhtml".equals(defaultLayout)){
				html5OrXhtml = "default-xhtml";
		}else
			if("default-html5".equals(defaultLayout)){
				html5OrXhtml = "default-html5";
		}else
			if("default-xhtml".equals(commonLayout)){
				html5OrXhtml = "default-xhtml";
		}else
			if("default-html5".equals(commonLayout)){
				html5OrXhtml = "default-html5";
		}else
			if("default-xhtml".equals(baseLayout)){
				html5OrXhtml = "default-xhtml";
		}else
			if("default-html5".equals(baseLayout)){
				html5OrXhtml = "default-html5";
		}

	  return html5OrXhtml;

  }
  
}
