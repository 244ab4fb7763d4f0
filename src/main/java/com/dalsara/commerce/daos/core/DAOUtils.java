package com.dalsara.commerce.daos.core;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

/**
 * This interface contains helper methods used to create lists and to encrypt/decrypt data.
 */
public interface DAOUtils {
  
  /**
   * @return The stop words which will not be used in a search.
   */
  public String[] getStopWords();
  
  /**
   * This method creates a list of keywords/query parameters/etc. for use in a 'where' clause  
   * @param stringArray an array of Strings to be put into the list
   * @return a String list of names, keywords, etc. to be used in the where clause
   */
  public String getList(String[] stringArray);
  
  /**
   * This method creates a list of keywords/query parameters/etc. for use in a 'where' clause  
   * @param stringArray an array of Strings to be quoted and then put into the list
   * @return a String list of quoted names, keywords, etc. to be used in the where clause
   */
  public String getQuotedList(String[] stringArray);
  
  /**
   * This method creates a String list of elements from a ResultSet
   * @param results the ResultSet from which the list will be extracted 
   * @param columnLabel the name of the column from which the list of elements will be taken
   * @return a String list of elements from the ResultSet
   * @throws SQLException
   */
  public String getListFromResultSet(ResultSet results, String columnLabel) throws SQLException;
  
  /**
   * This method creates a String list of elements from a Collection
   * @param collection the Collection from which the list will be extracted 
   * @param key the key necessary for the map
   * @return a String list of elements from the Collection
   */
  public String getListFromCollection(Collection collection, String key);
  
  /**
   * This method creates a String list of elements from a Collection of strings
   * @param collection the Collection from which the list will be extracted 
   * @return a String list of elements from the Collection
   */
  public String getListFromStringCollection(Collection collection);
  
  /**
   * This method creates a Collection of Strings from a ResultSet
   * @param results the ResultSet from which the list will be extracted 
   * @param columnLabel the name of the column from which the list of elements will be taken
   * @return a Collection of Strings obtained from the ResultSet
   * @throws SQLException
   */
  public Collection getCollectionFromResultSet(ResultSet results, String columnLabel) throws SQLException;
  
  /**
   * This method creates a Collection of keys from a Map
   * @param collection the Collection of which to get the keys from
   * @param keyName the key field name of the map
   * @return a Collection of Strings representing the keys in the map
   */
  public Collection getCollectionFromCollection(Collection collection, String keyName);
  
  /**
   * This method creates a Collection of keys from a Map
   * @param collection the Collection of which to get the keys from
   * @param beanName the bean name of the values to get from the bean
   * @return a Collection of Strings representing the keys in the map
   */
  public Collection getCollectionFromBeans(Collection collection, String beanName) throws Exception;
  
  /**
   * This method creates a Collection of Integers from a Collection of Strings
   * @param collection the Collection of which to get the Integers from
   * @return a Collection of Integers representing the data in the Collection of Strings
   */
  public Collection getIntegersFromStrings(Collection collection);
  
  /**
   * This method creates a Collection of debug information from a ResultSet
   * @param results the ResultSet from which the lists will be extracted
   * @return a formated String with column names and row values
   * @throws SQLException
   */
  public String getDebugMessage(ResultSet results) throws SQLException;
  
  /**
   * Creates a quoted list from a Map.
   * @param map the data from which you want to create a quoted list.
   * @return a String with the entries in the map quoted seperated by commas
   * @throws Exception
   */
  public String getQuotedList(Map map) throws Exception;
  
  /**
   * Outputs a collection of data to a CSV file.
   * @param data the data which you wish to output to a CSV file, first row should contain headers
   * @param writer a Writer which you will use for output
   * @throws IOException
   */
  public void outputCsv(Collection data, Writer writer) throws IOException;
  
  /**
   * @param searchString the String that will be searched on.
   * @return a prepared search string.
   */
  public String prepareSearchString(String searchString);
  
  /**
   * @param string the string to encrypt.
   * @param algorithm the algorithm to use when encrypting the string.
   * @param key the key to use when encrypting the string
   * @return an encrypted string.
   */
  public String getEncrypted(String string, String algorithm, String key); 
  
  /**
   * @param string the string to encrypt.
   * @param algorithm the algorithm to use when encrypting the string.
   * @param key the key to use when encrypting the string
   * @param salt the salt to use when encrypting the string.
   * @return an encrypted string.
   */
  public String getEncrypted(String string, String algorithm, String key, String salt); 
  
  /**
   * @param string the string to decrypt.
   * @param algorithm the algorithm to use when decrypting the string.
   * @param key the key to use when decrypting the string
   * @return an decrypted string.
   */
  public String getDecrypted(String string, String algorithm, String key); 
  
  /**
   * @param locationAndFileName the location and file name of the key to generate.
   * @throws Exception
   */
  public void generateTwoWayKey(String locationAndFileName) throws Exception;
  
  /**
   * Generates a public/private key pair.
   * @param privateKeyFile the location and file name where you want the private key stored.
   * @param publicKeyFile the location and file name where you want the public key stored.
   * @param create a boolean indicating whether or not to overwrite existing keys.
   * @return a String describing the result of the key generation.
   * @throws Exception
   */
  public String generateKeyPair(String privateKeyFile, String publicKeyFile, boolean create) throws Exception;
}
