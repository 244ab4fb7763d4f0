package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;

import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <p>Utility methods for business object layer manipulations
 */
public class BusinessObjectUtilsImpl implements BusinessObjectUtils{
		
	static Log log = LogFactory.getLog(BusinessObjectUtilsImpl.class);
	
	/**
	 * Uses a 24-hour clock with milliseconds after a colon, e.g. "2024-03-05 14:07:09:042".
	 * parseDateTime reads back exactly this pattern, so the two must change together.
	 */
	public String formatDateTime(Date dateTime){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",Locale.getDefault());
		return formatter.format(dateTime);
	}
	
	/**
	 * <p>This will parse the passed in String dateTime and will return a Date object from it
	 * @param dateTime
	 * @return Date
	 */
	public Date parseDateTime(String dateTime){
		// A malformed or mismatched string does not throw here; it is logged and the current time
		// is returned. Callers cannot tell a parsed date from a fallback.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",Locale.getDefault());
			return formatter.parse(dateTime);
		} catch (ParseException e) {
			log.error("Error parsing dateTime, returning current time: " + dateTime, e);
			return new Date();
		}
	}
	
	/**
	 * <p>Formats the given price, treating a null price as zero
	 * @return String
	 */
	public String formatPrice(Double rawPrice, String currencyCode, Locale locale){
		// A null price is formatted as zero, so callers always get a string such as "$0.00" rather
		// than an exception.
		double price = 0;
		if(rawPrice != null){
			price = rawPrice.doubleValue();
		}
		return this.formatPrice(price, currencyCode, locale);
	}
	
	/**
	 * <p>This method will return the price passed in, formatted according to the Locale using
	 * the currencyCode specified.
	 * @param rawPrice
	 * @param currencyCode
	 * @param locale
	 * @return String
	 */
	public String formatPrice(double rawPrice, String currencyCode, Locale locale){
		// The locale decides the symbol position and separators, while the currency code decides
		// which symbol is shown. For example, 1234.5 with "EUR" under Locale.US gives "€1,234.50".
		// An unknown currency code makes Currency.getInstance throw IllegalArgumentException.
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		Currency currency = Currency.getInstance(currencyCode);
		nf.setCurrency(currency);
		return nf.format(rawPrice);
	}
	
	/**
	 * <p>This will accept a Map with the appropriate keys and values provided and return
	 * a String that will be posted to a specified URL
	 * @param params
	 * @param urlEncode
	 * @return String
	 * @throws Exception
	 */
	public String prepareRequestData(Map params, boolean urlEncode) throws Exception{
		// Entries with a null value are skipped entirely, and "&" is written only between pairs
		// that were kept, so there is never a leading or doubled separator. Keys and values must
		// be Strings or the casts fail. Pair order follows the map's own iteration order.
		StringBuffer sb = new StringBuffer();
		Set keySet = params.keySet();
		Iterator i = keySet.iterator();		
		int count = 0;
		while(i.hasNext()){
			String key = (String)i.next();
			String value = (String)params.get(key);
			if(value != null){
				if(count > 0){
					sb.append("&");
				}
				if(urlEncode){
					sb.append(URLEncoder.encode(key, "UTF-8") + 
							"=" + URLEncoder.encode(value, "UTF-8"));
				}else{
					sb.append(key + "=" + value);
				}
				count += 1;
			}
		}
		String postData = sb.toString();
		// Card numbers, security codes, passwords and account values are masked only in the debug
		// copy; the returned postData still holds them. Each key is listed in both cases it is
		// known to appear in, because the match is case-sensitive. A new sensitive field needs its
		// own line here.
		if(log.isDebugEnabled()){
			String postDataDebugging = postData;
			postDataDebugging = postDataDebugging.replaceAll("cardnum=[^&]*", "cardnum=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("cvv2=[^&]*", "cvv2=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("CVV2=[^&]*", "CVV2=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("pwd=[^&]*", "pwd=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("PWD=[^&]*", "PWD=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("acct=[^&]*", "acct=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("ACCT=[^&]*", "ACCT=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("x_card_code=[^&]*", "x_card_code=[Removed]");
			postDataDebugging = postDataDebugging.replaceAll("x_card_num=[^&]*", "x_card_num=[Removed]");
			log.debug("Request data: " + postDataDebugging);			
		}
		return postData;
	}
	
	public String sendHTTPPost(String urlString, String postData, 
			boolean followRedirect, Map requestProperties, String inputCharSet, Integer timeoutInSeconds) 
		throws Exception{
		return sendHTTPRequest(urlString, postData, followRedirect, requestProperties, inputCharSet, timeoutInSeconds, "POST");
	}	
	
	public String sendHTTPGet(String urlString, String postData, 
			boolean followRedirect, Map requestProperties, String inputCharSet, Integer timeoutInSeconds) 
		throws Exception{
		return sendHTTPRequest(urlString, postData, followRedirect, requestProperties, inputCharSet, timeoutInSeconds, "GET");
	}
	
	
	/**
	 * <p>This method will send a request with the given method to the specified URL String. For a POST, the
	 * provided postData is used as the payload.  If you don't want to follow redirects, then pass follow redirect as
	 * false.  If you want to pass in any request properties, pass them in on the requestProperties param.  Finally, if
	 * you want to specify the character set for the response, include it as the inputCharSet.
	 * @param urlString
	 * @param postData
	 * @param followRedirect
	 * @param requestProperties
	 * @param inputCharSet
	 * @param timeoutInSeconds
	 * @param method
	 * @return String
	 * @throws Exception
	 */
	protected String sendHTTPRequest(String urlString, String postData, 
			boolean followRedirect, Map requestProperties, String inputCharSet, Integer timeoutInSeconds, String method) 
		throws Exception{
		// POST and GET share this path. The body is written only for POST, but output is enabled
		// for both methods.
		HttpURLConnection con = null;
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		StringBuffer response = new StringBuffer();
		try{
			URL url = new URL(urlString);
			con = (HttpURLConnection)url.openConnection();
			
			//Add the request headers, if any
			if(requestProperties != null){
				Iterator it = requestProperties.keySet().iterator();
				while(it.hasNext()){
					String key = (String)it.next();
					String value = (String)requestProperties.get(key);
					con.setRequestProperty(key, value);
				}
			}
			
			//Set up the HttpURLConnection
			con.setRequestMethod(method);
			con.setInstanceFollowRedirects(followRedirect);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			//If a timeout is passed in make sure it is positive, if so configure the connection
			if(timeoutInSeconds != null){
				if(timeoutInSeconds.intValue() > 0){
					//Times must be specified in milliseconds, multiply by 1000 to convert
					con.setConnectTimeout(timeoutInSeconds.intValue() * 1000);
					con.setReadTimeout(timeoutInSeconds.intValue() * 1000);
				}
			}

			//If there's postData and the request is a POST, write the post data out
			if(postData != null && "POST".equals(method)){
				wr = new OutputStreamWriter(con.getOutputStream());
				wr.write(postData);
				wr.flush();
			}
						
			//Read in the response
			log.info("Response code: " + con.getResponseCode());
			
			//Try to read the error stream first, if it's null, read the input stream instead
			InputStream stream = con.getErrorStream();

			if(stream == null){
				stream = con.getInputStream();
			}
			if(inputCharSet != null){
				rd = new BufferedReader(new InputStreamReader(stream, inputCharSet));
			}else{
				rd = new BufferedReader(new InputStreamReader(stream));
			}
			String line;
			// Every line gets a trailing newline, so a non-empty response always ends with '\n'.
			while ((line = rd.readLine()) != null) {
			   response.append(line);
			   response.append('\n');
			}
		}finally{
			if(wr != null){
				try{wr.close();}catch(Exception e){}
			}
			if(rd != null){
				try{rd.close();}catch(Exception e){}
			}
		}
		
		String responseString = response.toString();
						
		//When not following redirects, return the Location header for a 301 (Moved)
		//response or an empty response
		if(!followRedirect && (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || responseString.equals(""))){
			responseString = con.getHeaderField("Location");
		}
		log.debug("Response string: " + responseString);
		return responseString;
	}
	
	/**
	 * <p>This will accept a collection of business object beans and convert it to
	 * an array list of maps.  <b>It is recommended that you not do this</b>
	 * because it's easier to access the objects if they are beans.  However
	 * there are times where you don't have the flexibility on the front-end
	 * so you can't enjoy the benefit of beans, so you must convert to maps.
	 */
	public Collection getMapsFromBeans(Collection beans){
		// A bean that fails to convert is logged and left out, so the result can be shorter than
		// the input.
		if(log.isInfoEnabled()){log.info("Start getMapsFromBeans");}
		Collection maps = new ArrayList();
		Iterator i = beans.iterator();
		while(i.hasNext()){
			Object bean = i.next();
			try{
				Map map = new HashMap();
				//By default, we should not include properties that are referencing business objects
				PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(bean);
				if(null != descriptors && descriptors.length > 0){
					for(int j = 0; j < descriptors.length; j++){
						//Include all properties that aren't of type Class and that don't have a type starting
						// with "com.dalsara.commerce.businessobjects" and are not a Collection or Map
						String pType = descriptors[j].getPropertyType().getName();
						// Keeps only simple values. Class, this package's business objects, and
						// declared Collection or Map types are dropped. Subtypes such as List
						// still pass this check. Values come from BeanUtils as Strings.
						if(!pType.endsWith("Class") 
							&& !pType.startsWith("com.dalsara.commerce.businessobjects")
							&& !pType.equals("java.util.Collection")
							&& !pType.equals("java.util.Map")){
							map.put(descriptors[j].getName(), BeanUtils.getProperty(bean, descriptors[j].getName()));
						}
					}
				}
				maps.add(map);
			}catch(Exception e){
				if(log.isInfoEnabled()){log.info("Error creating map from bean: " + e.toString());}
			}
		}
		if(log.isInfoEnabled()){log.info("End getMapsFromBeans");}
		return maps;
	}	
	
	/**
	 * <p>This method will parse an XML stream and return the resulting Document
	 * @param xmlStream
	 * @param ignoreWhitespace
	 * @return Document
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document parse(InputStream xmlStream, boolean ignoreWhitespace)
		throws ParserConfigurationException, SAXException, IOException{
			// External entities and XInclude are turned off, so parsing does not fetch outside
			// resources.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
			//Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlStream);
			return doc;
	}
	
	/**
	 * <p>This method will parse a partial XML fragment and will return its first element.
	 * If the fragment does not start with an XML declaration, one is prepended:
	 * <pre>
	 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
	 * </pre>
	 * @param xml
	 * @return Node Object
	 */
	public Node parsePartialDocument(String xml) throws ParserConfigurationException, SAXException, IOException{
		// xml.getBytes() uses the platform charset while the added declaration says UTF-8.
		// Non-ASCII text is read correctly only when the platform charset is UTF-8. Returns null
		// if the document has no element.
		if(!xml.startsWith("<?xml")){
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
		}
		ByteArrayInputStream bin = new ByteArrayInputStream(xml.getBytes());
		Document doc = this.parse(bin, true);
		for (Node nodecfg = doc.getFirstChild(); nodecfg != null; nodecfg = nodecfg
				.getNextSibling()) {
			if(nodecfg.getNodeType() == Node.ELEMENT_NODE){
				return nodecfg;
			}
		}		
		return null;
	}	

	/**
	 * Extracts parameters from a & delimited string like those passed back from gateways.
	 * key=value strings are parsed by the & and then values/keys are extracted into 
	 * a map and returned
	 * @param response
	 * @return
	 */
	public Map parseResponseData(String response) throws Exception{
		Map responseMap = new HashMap();
		// Only the first "=" splits a pair, so a value containing "=" is cut short. Pairs without
		// a value, such as "a=" or "a", are dropped. A repeated key keeps its last value. Values
		// are not URL-decoded.
		String[] keyValuePairs = response.split("&");
		for (int i = 0; i < keyValuePairs.length; i++) {
			String keyValuePair = keyValuePairs[i];
			String[] keyValue = keyValuePair.split("=");
			if(keyValue.length > 1){
				String key = keyValue[0];
				String value = keyValue[1];
				if(log.isDebugEnabled()) log.debug("Key: " + key + " ,Value: " + value);
				//Add the extracted parameters to a Map
				responseMap.put(key, value);
			}
		}
		return responseMap;
	}
	
	/**
	 * This method will check if the given array contains at least one value greater than the
	 * provided value parameter
	 * @param paramValues
	 * @param value
	 * @return
	 */
	public boolean stringArrayValuesGreaterThan(String[] paramValues,
			int value) {
		// Entries that are not integers are skipped rather than failing the whole check.
		if (paramValues == null)
			return false;
		try {
			for (int i = 0; i < paramValues.length; i++) {
				try {
					int thisValue = Integer.parseInt(paramValues[i]);
					if (log.isDebugEnabled()) log.debug("Checking if: " + thisValue + " is greater than: " + value);
					if (thisValue > value)
						return true;
				} catch (NumberFormatException nfe) {
					if (log.isDebugEnabled()) log.debug(nfe.getMessage());
				}
			}
			return false;
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			return false;
		}
	}

	/**
	 * <p>This will take the given amount, and round to the nearest hundreth.  Java
	 * does not have a native <code>round</code> method which supports this, so
	 * it must be implemented manually.
	 * <p>This is needed whenever a value	 will be used for accounting calculations.
	 */
	public Double roundForMoney(double value){
		// Rounds half up to two places. For example, 2.345 becomes 234.5 and then 235, giving
		// 2.35. Because of binary representation, some inputs that look like exact halves round
		// down instead.
		value = value * 100;
		value = Math.round(value);
		value = value / 100;
		return new Double(value);
	}

	/**
	 * A null value is treated as 0.0.
	 */
	public Double roundForMoney(Double value){
		if(value != null){
			return this.roundForMoney(value.doubleValue());
		} else {
			return new Double(0);
		}
	}
	
	/**
	 * Keyed by attribute code, so when codes repeat the last attribute wins. Returns null, not an
	 * empty map, when there is no item or no attribute collection.
	 */
	public Map buildOrderItemAttributeMap(OrderItem oi){
		if(oi != null && oi.getOrderItemAttributes() != null){
			Map attributeMap = new HashMap();
			Iterator i = oi.getOrderItemAttributes().iterator();
			while(i.hasNext()){
				OrderItemAttribute oia = (OrderItemAttribute)i.next();
				attributeMap.put(oia.getAttributeCode(), oia);
			}
			return attributeMap;
			}else{
				return null;
			}
		}
	
	public boolean doesOrderItemHaveAttributeCode(OrderItem oi, String attributeCode){
				if(oi != null && oi.getOrderItemAttributes() != null){
					Iterator i = oi.getOrderItemAttributes().iterator();
					while(i.hasNext()){
						OrderItemAttribute oia = (OrderItemAttribute)i.next();
						// Throws NullPointerException if an attribute has a null code.
						if(oia.getAttributeCode().equals(attributeCode)){
							//This item has this attribute code
							return true;
						}
					}
					return false;
				}else{
					//Just return false, there's no order item to check for information against
					return false;
				}
	}
	
}
