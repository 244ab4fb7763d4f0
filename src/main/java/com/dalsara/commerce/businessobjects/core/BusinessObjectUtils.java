package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.order.OrderItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Interface:    BusinessObjectUtils<br>
 * <br>
 * Description:  This interface provides method signatures for business objects utility
 * 				 methods that are Guice dependencies for the BusinessObjects.<br>
 * <br>
 * 
 *
 */
public interface BusinessObjectUtils {

	/**
	 * Formats the given date object to a date time string that can
	 * be saved in the database. The date and time string returned 
	 * will be free of time zone references.
	 * 
	 * @param dateTime  The date to format.
	 * @return  The formatted date.
	 */
	public String formatDateTime(Date dateTime);
	
	/**
	 * Parses the date and time string and successfully builds the
	 * appropriate Date object.
	 * 
	 * @param dateTime  The date time string to parse.
	 * @return  The Date object built from the date.
	 */
	public Date parseDateTime(String dateTime);
	
	/**
	 * Format the given price value to the decimal place and add a currency
	 * label if necessary. Prefixes $ USD to the price if no locale is passed
	 * in and no label is passed in.
	 * 
	 * @param  rawPrice The amount in dollars without dollar symbols or anything added.
	 * @param	currencyCode The currency to be used or null if USD.
	 * @param  locale The locale to use for number formatting (optional).
	 * @return The formated price.
	 */
	public String formatPrice(Double rawPrice, String currencyCode, Locale locale);
	
	/**
	 * Format the given price value to the decimal place and add a currency
	 * label if necessary. Prefixes $ USD to the price if no locale is passed
	 * in and no label is passed in.
	 * 
	 * @param  rawPrice The amount in dollars without dollar symbols or anything added.
	 * @param currencyCode The currency to be used or null if USD.
	 * @param  locale The locale to use for number formatting (optional).
	 * @return The formated price.
	 */
	public String formatPrice(double rawPrice, String currencyCode, Locale locale);
	
	/**
	 * Prepares the request parameters for sending of data through the Internet.
	 * 
	 * @param data  The map of data to prepare.
	 * @param encode  True if you want the data encoded or not.
	 * @return  The string holding all parsed and prepared data.
	 * 
	 * @throws Exception
	 */
	public String prepareRequestData(Map data, boolean encode) throws Exception; 
 
	/**
	 * Reads the results string from our Internet request and turns the 
	 * name/value pairs in results into a usable map.
	 * 
	 * @param results  The results string.
	 * @return  The map of results data.
	 * @throws Exception
	 */
	public Map parseResponseData(String results) throws Exception;	
	
	/**
	 * Makes an HTTP Post with the data provided.
	 * 
	 * @param urlString  The url to call, not including any parameters. So if the url is
	 * 					https://payments.example/transaction/gateway, then
	 * 					that is what you would put here.
	 * @param data  A string with all necessary data.
	 * @param followRedirect  Whether or not we should follow the redirect for POST method if one occurs.
	 * @param requestProperties  Request properties to send along with the HTTP request. Or null if none.
	 * @param charSet  The char set to use to read the server response with.
	 * @param timeOutInSeconds  The number of seconds to wait before timing out.
	 * 
	 * @return The response string.
	 * @throws Exception
	 */
	public String sendHTTPPost(String urlString, String data, boolean followRedirect, Map requestProperties, String charSet, Integer timeOutInSeconds) throws Exception;
	
	/**
	 * Makes an HTTP Get with the data provided. The data provided will be appended onto the urlString
	 * argument as the query string.
	 * 
	 * @param urlString  The url to call, not including any parameters. So if the url is
	 * 					https://payments.example/transaction/gateway, then
	 * 					that is what you would put here.
	 * @param data  A string holding all query string parameter data.
	 * @param followRedirect  Whether or not we should follow the redirect for GET method if one occurs.
	 * @param requestProperties  Request properties to send along with the HTTP request. Or null if none.
	 * @param charSet  The char set to use to read the server response with.
	 * @param timeOutInSeconds  The number of seconds to wait before timing out.
	 * 
	 * @return The response string.
	 * @throws Exception
	 */
	public String sendHTTPGet(String urlString, String data, boolean followRedirect, Map requestProperties, String charSet, Integer timeOutInSeconds) throws Exception;	

	/**
	 * Gets a list of maps from the given bean collection.
	 * 
	 * @param beans  The bean collection to loop over.
	 * @return  The list of maps created, or an empty list if no beans found to process.
	 */
	public Collection getMapsFromBeans(Collection beans);
	
	/**
	 * Parses the stream as a new DOM object.
	 * 
	 * @param inputStream The stream to parse.
	 * @param namespaceAware Turn namespace awareness on or not.
	 * @return The generated DOM object.
	 */
	public Document parse(InputStream inputStream, boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException;
	
	/**
	 * Given a string that represents a part of an XML document, like just an element tag
	 * and what is in between the opening and closing tags, generate a node out of it.
	 * The [xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"] attribute will be included
	 * for you and ignored on processing as one valid XSD can reference it as the xmlns:soap var.
	 * 
	 * @param xml The part of the XML document string to parse.
	 * @return The generated node.
	 */
	public Node parsePartialDocument(String xml) throws ParserConfigurationException, SAXException, IOException;	

	/**
	 * Checks the string array to see if any of the elements is greater than the passed in limit
	 *  
	 * @param aString  The string array
	 * @param gTCount  The count limit to see if any elements in the array exceed in length.
	 * @return True or false if any elements in the given string are over the count limit. 	
	 */
	public boolean  stringArrayValuesGreaterThan(String[] aString, int gTCount);
	
	/**
	 * Rounds the passed in double number to 0.01 increments. This is useful when
	 * dealing with monetary values mostly.
	 * 
	 * @param a The number to round
	 * @return The rounded number
	 */
	 public Double roundForMoney(Double a);
	
	/**
	 * Rounds the passed in double number to 0.01 increments. This is useful when
	 * dealing with monetary values mostly.
	 * 
	 * @param a The number to round
	 * @return The rounded number
	 */
	 public Double roundForMoney(double a);
	 
	 /**
	 * Builds a map of order item attributes based on the information present in the 
	 * order item.
	 * 
	 * @param orderItem The order item to build the map from.
	 * @return The map of order item attributes.
	 */
	public Map buildOrderItemAttributeMap(OrderItem orderItem);
	
	/**
	 * Looks through the order item attributes and checks to see if they have an attribute 
	 * code matching the one passed in.
	 * 
	 * @param orderItem The order item to check.
	 * @param attributeCode The attribute code to check for.
	 * @return True if a match is found for the order item, or false if not.
	 */
	public boolean doesOrderItemHaveAttributeCode(OrderItem orderItem, String attributeCode);

}
