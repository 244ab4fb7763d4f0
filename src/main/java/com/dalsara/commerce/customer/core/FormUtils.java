package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.product.SearchList;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>A helper interface that provides methods to do utility tasks related to FORMS and USER INPUT-related VALIDATION.</p>
 */
public interface FormUtils {  
  /**
   * <p>A method to determine if the http request parameter (property) exists.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property The name of the property.
   *
   * @return True if the property exists, false otherwise.
   */ 
  public boolean stringExists(BaseDynaForm form, String property);
  
  /**
   * <p>A method to determine if two properties are a match.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property1 The name of one property.
   * @param property2 The name of the other property.
   *
   * @return True if the two properties are equal, false otherwise.
   */ 
  public boolean twoPropertiesEqual(BaseDynaForm form, String property1, String property2);
  
  /**
   * <p>A method to determine if a certain numeric property (string-based) is greater than (or equal to) a certain value.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property The name of the property with the numeric value, if it exists.
   * @param value The value to be compared to.
   *
   * @return True if the property has a value greater than (or equal to) "value".
   */ 
  public boolean stringValueGreaterThan(BaseDynaForm form, String property, int value);
  
  /**
   * <p>A method to determine if a certain numeric property (string-based) is less than (or equal to) a certain value.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property The name of the property with the numeric value, if it exists.
   * @param value The value to be compared to.
   *
   * @return True if the property has a value less than (or equal to) "value".
   */ 
  public boolean stringValueLessThan(BaseDynaForm form, String property, int value);
  
  /**
   * <p>A method to determine if a string array has at least one non-empty element.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property The name of the property.
   *
   * @return True if the string array has at least one non-empty element.
   */ 
  public boolean stringArrayHasAnElement(BaseDynaForm form, String property);
  
  /**
   * <p>A method to determine if any of the elements of a string array has a value greater than (or equal to) a certain value.</p>
   *
   * @param form A reference to the FORM being checked.
   * @param property The name of the property.
   * @param value The value to compare against.
   *
   * @return True if any of the string array elements has a value greater (or equal to) than "value".
   */ 
  public boolean stringArrayValuesGreaterThan(BaseDynaForm form, String property, int value);
  

  /**
   * <p>A method to determine if a direct string array has at least one non-empty element.</p>
   *
   * @param stringArray A reference to the string array being analyzed.
   *
   * @return True if the string array has at least one non-empty element.
   */ 
  public boolean stringArrayHasAnElement(String[] stringArray);
  
  /**
   * <p>A method to determine if a direct string array has any of the elements with a value greater than (or equal to) a certain value.</p>
   *
   * @param stringArray A reference to the string array being analyzed.
   * @param value The value to compare against.
   *
   * @return True if any of the string array elements has a value greater (or equal to) than "value".
   */ 
  public boolean stringArrayValuesGreaterThan(String[] stringArray, int value);
  
  /**
   * <p>A method to take a string and capitalize it (first letter).</p>
   *
   * @param value The value to be capitalized.
   *
   * @return The same string (value) but with the first letter capitalized.
   */ 
  public String capitalize(String value);

  /**
   * <p>A method to take a string and validate it as an email address.</p>
   *
   * @param email The email address to be validated.
   *
   * @return True if the string value appears to be a valid email address.
   */ 
  public boolean isValidEmail(String email);
  
  /**
   * <p>A method to take a string and validate it as a phone number.</p>
   *
   * @param phone The phone number to be validated.
   *
   * @return True if the string value appears to be a valid phone number.
   */ 
  public boolean isValidPhone(String phone);
  

  /**
   * <p>A method to take a string and validate it as a postal code.</p>
   *
   * @param postalCode The postal code to be validated.
   * @param countryCode The country code to be validated against.
   *
   * @return True if the string value appears to be a valid postal code for the given country.
   */ 
  public boolean isValidPostalCode(String postalCode, String countryCode);
  
  /**
   * <p>A method to take a string and validate it as an integer.</p>
   *
   * @param value The value to be validated.
   *
   * @return True if the string value appears to be a valid integer.
   */ 
  public boolean isInteger(String value);
  
  /**
   * <p>A method to take a string and validate it as a credit card.</p>
   *
   * @param cardNumber The card number to validate.
   *
   * @return True if the card number is valid.
   */ 
  public boolean isCreditCardValid(String cardNumber);
  
  /**
   * <p>A method to take a cardType and cardNumber and determine if they are consistent.</p>
   *
   * @param cardType The card type to validate.
   * @param cardNumber The card number to validate.
   *
   * @return True if both values match up to the same card type.
   */ 
  public boolean doCardTypeAndNumberMatch(String cardType, String cardNumber);
  
  /**
   * <p>A method to take a string for the cardNumber and determine the card type.</p>
   *
   * @param cardNumber The card number to validate.
   *
   * @return A String value corresponding with the card type.
   */ 
  public String deriveCardType(String cardNumber);

  /**
   * <p>A method to help determine whether a character is among a certain text.</p>
   * 
   * @param text The text in question.
   * @param character The character in question.
   *
   * @return Returns null if the character does not exist in the text. Else, it returns the character as a Character object.
   */
  public Character containsCharacter(String text, String character); 

  
  /**
   * <p>A utilities method to create a URL-compatible String version of a string array.</p>
   *
   * @param paramName A String with the param name to tack onto real param values.
   * @param paramValues A String Array containing the values to be converted to String.
   *
   * @return A String object 
   */ 
  public String stringArrayAsURLParam(String paramName, String[] paramValues) throws Exception;     

  /**
   * <p>A utilities method to help eliminate search faceting duplicates.</p>
   *
   * @param searchList A SearchList instance with potential faceting duplicates.
   *
   * @return Nothing.
   */ 
  public void eliminateDuplicateFacets(SearchList searchList); 
  

  /**
   * <p>A utilities method to support removing values based on key prefixes. Changes are made to the original map.</p>
   *
   * @param map A map with the original set of values.
   * @param prefix A prefix used for filtering fields.
   *
   * @return Nothing.
   */     
  public void removePrefixedKeysFromMap(Map map, String prefix);

  /**
   * <p>A utilities method to support removing null values. Changes are made to the original map.</p>
   *
   * @param map A map with the original set of values.
   *
   * @return Nothing.
   */     
  public void removeNullsFromMap(Map map);

  /**
   * <p>A utilities method to support removing values not needed in parameters. Changes are made to the original map.</p>
   *
   * @param map A map with the original set of values.
   * @param request An HttpServletRequest with parameters to prioritize.
   *
   * @return Nothing.
   */     
  public void removeAllNotInRequestFromMap(Map map, HttpServletRequest request);
  


  /**
   * <p>A utilities method to determine whether the web app is supposed to return html5 or xhtml.</p>
   *
   * @param request A reference to the HTTP request for checking regarding the browser.
   * @param settings A reference to this application's settings.
   *
   * @return Returns a String indicating html5 or xhtml.
   */     
  public String html5OrXhtml(HttpServletRequest request, Settings settings);
}
