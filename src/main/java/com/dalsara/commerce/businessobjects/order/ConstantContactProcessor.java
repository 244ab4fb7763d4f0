/*
 * Adds people who come through the contact form, customer registration or checkout to a Constant
 * Contact list over its Atom/XML web interface. Each entry point reads its own behavior and
 * list-ID settings and passes them to processIntegration. That method decides from the behavior
 * and the emailerOptInApproval parameter whether to subscribe, builds an EmailerSubscriber and
 * calls addContactToList. lookupContact searches by email and, on a hit, stores the contact ID and
 * full contact XML on the subscriber; addExistingContactToList then PUTs that XML back with the
 * list added, and otherwise createContactAndAddToList POSTs a new entry. Every request goes
 * through sendHTTPRequest, which maps common HTTP error statuses to strings starting "Error code".
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.customer.core.FormUtils;
import com.dalsara.emailer.businessobjects.core.BasicEmailerProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConstantContactProcessor extends BasicEmailerProcessor {
	static Log log = LogFactory.getLog(ConstantContactProcessor.class);
	/**
	 * These account operations are not carried out for Constant Contact; each simply returns null.
	 */
	public Map register(Map parameters) throws Exception { return null; }
	public Map createClient(Map parameters) throws Exception { return null; }
	public Map updateAccessAndBilling(Map parameters) throws Exception { return null; }
	public Map deleteClient(Map parameters) throws Exception { return null; }
	
	/**
	 * Reads the contact form's behavior (dontSubscribe, subscribeAll or subscribeOptIns, as tested
	 * in processIntegration) and target list ID from settings; the registration and checkout
	 * methods below do the same with their own setting keys.
	 */
	public Map processContactForm(Map parameters) throws Exception {
		String behavior=(String) getSettings().getValue("constantContactContactForm");
        String listID=(String) getSettings().getValue("constantContactContactFormListID");		
		return processIntegration(behavior,listID,parameters);
	}

	public Map processCustomerRegistration(Map parameters) throws Exception {
		String behavior=(String) getSettings().getValue("constantContactCustomerRegistration");
        String listID=(String) getSettings().getValue("constantContactCustomerRegistrationListID");		
		return processIntegration(behavior,listID,parameters);
	}

	public Map processCheckoutAddresses(Map parameters) throws Exception {
		String behavior=(String) getSettings().getValue("constantContactCheckout");
        String listID=(String) getSettings().getValue("constantContactCheckoutListID");		
		return processIntegration(behavior,listID,parameters);
	}

	public Map processIntegration(String behavior,String listID,Map parameters) throws Exception {
		if (log.isDebugEnabled()) log.debug("parameters: "+parameters);
        // Only the exact string "Yes" counts as opting in; null, "yes" or "No" all give false.
        String emailerOptInApproval=(String) parameters.get("emailerOptInApproval");
        boolean optedIn=(emailerOptInApproval!=null && emailerOptInApproval.equals("Yes"));
        
		String email=(String) parameters.get("Email");
        FormUtils formUtils = (FormUtils) getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
        // A missing Email parameter is treated as invalid without consulting the configured
        // FormUtils implementation.
        boolean validEmail=(email!=null && formUtils.isValidEmail(email));

        // Example: behavior subscribeOptIns, a valid email and emailerOptInApproval "No" give
        // optedIn false, so this test fails and null is returned after logging; with "Yes" both
        // this test and the next one pass.
        if (!behavior.equals("dontSubscribe") && validEmail && (behavior.equals("subscribeAll") || optedIn)) { 

    		// Narrows to the two known behaviors; any other behavior value with an opted-in
    		// contact skips the API call yet still falls through to the success result.
    		if (behavior.equals("subscribeAll") || (behavior.equals("subscribeOptIns") && optedIn)) {
		        // The factory object must also implement ConstantContactContact, since opt-in
		        // state and contact XML are set through that type.
		        EmailerSubscriber contact=(EmailerSubscriber) getBusinessObjectFactory().createObject("emailerSubscriberImplementer");
				// Copies map entries whose keys match writable subscriber properties; keys with
				// spaces such as "First Name" cannot match, so the named fields are set explicitly
				// afterwards, overriding anything copied.
				PropertyUtils.copyProperties(contact,parameters);
		        contact.setEmail((String) parameters.get("Email"));
		        contact.setFirstName((String) parameters.get("First Name"));
		        contact.setLastName((String) parameters.get("Last Name"));
		        contact.setHomePhone((String) parameters.get("billingPhone1"));
		        ((ConstantContactContact) contact).setOptedIn(optedIn);
		        addContactToList(contact,listID);
		    }		
        // Code 0 is returned whenever the subscribe branch is entered; the response string from
        // the list call is not inspected.
        Map result=new HashMap();
	    result.put("Code","0");
		result.put("Message","Success");
    	return result;		        
        
	    }
        else {
        	if (log.isInfoEnabled()) log.info("Not adding contact: email="+validEmail+" behavior="+behavior+" optedIn="+optedIn);
        	// Null tells the caller no subscription was attempted, unlike the success map above.
        	return null;
        }
	}

	/**
	 * Chooses update or create by whether lookupContact finds the email; either way the raw
	 * response text, possibly an "Error code" string, is returned under the key responseString.
	 */
	public Map addContactToList(EmailerSubscriber contact,String listID) throws Exception {
		if (log.isInfoEnabled()) log.info("Adding "+contact.getEmail()+" to listID "+listID);
		String responseString="";
		// Must run first: on a hit it sets the contact ID and stored XML that
		// addExistingContactToList reads.
		String existingContactID=lookupContact(contact);
		if (existingContactID!=null) {
			responseString=addExistingContactToList(contact,listID);
		} else {
			responseString=createContactAndAddToList(contact,listID);
		}
		Map responseMap=new HashMap();
		responseMap.put("responseString", responseString);
    	return responseMap;
	}

	/**
	 * Returns the contact ID or null; an "Error code" response, a parsed map with no id, or an id
	 * whose last path segment is "contacts" all count as not found.
	 */
	public String lookupContact(EmailerSubscriber contact) throws Exception {
	    if (log.isInfoEnabled()) log.info("Looking up to see if "+contact.getEmail()+" exists with Constant Contact.");
		String constantContactUserName = (String) getSettings().getValue("constantContactUserName");
		String email=contact.getEmail();
		String urlString = url()+constantContactUserName+"/contacts?email="+URLEncoder.encode(email, "UTF-8");
		if (log.isInfoEnabled()) log.info("urlString: "+urlString);
        String responseData=sendHTTPRequest(urlString,"GET",null,false);
		if (log.isInfoEnabled()) log.info("responseData: "+responseData);
		if (responseData.startsWith("Error code")) {
			return null;
		} else {
		    Map results=parseResponseData(responseData);
		    if (log.isDebugEnabled()) log.debug("results: "+results);
		    if (results!=null && results.get("id")!=null)  {
		    	// The id may be the feed's own or a matched entry's. Example: an id ending
		    	// "/contacts/42" splits on "/" to give "42", while one ending "/contacts" gives
		    	// "contacts", meaning no entry matched.
		    	String idElement=results.get("id").toString();
		    	String[] idPieces=idElement.split("/");
		    	String contactID=idPieces[idPieces.length-1];
		    	if (!contactID.equals("contacts")) {				    	
			    	if (log.isInfoEnabled()) log.info("Contact found with id "+contactID);
			    	contact.setContactID(contactID);
					// A second GET fetches the full contact document, kept on the subscriber so
					// the update can resend it with the new list added.
					urlString = url()+constantContactUserName+"/contacts/"+contactID;
					if (log.isInfoEnabled()) log.info("urlString: "+urlString);					
					responseData=sendHTTPRequest(urlString,"GET",null,false);
					if (log.isInfoEnabled()) log.info("responseData: "+responseData);	
					((ConstantContactContact) contact).setXml(responseData);					
					return contactID;			    	
			   } else return null; 		        	
		    } else return null;
		}
	}

	/**
	 * OptInSource is ACTION_BY_CONTACT for an opted-in subscriber and ACTION_BY_CUSTOMER
	 * otherwise; the whole edited contact document is sent back with PUT.
	 */
	public  String addExistingContactToList(EmailerSubscriber contact,String listID) throws Exception {
		if (log.isInfoEnabled()) log.info("Adding existing contact "+contact.getContactID()+" to list "+listID);
		String constantContactUserName = (String) getSettings().getValue("constantContactUserName");
		String optinString="ACTION_BY_CUSTOMER";
		if (((ConstantContactContact) contact).getOptedIn())
			optinString="ACTION_BY_CONTACT";
		String urlString = url()+constantContactUserName+"/contacts/"+contact.getContactID();
		if (log.isInfoEnabled()) log.info("urlString: "+urlString);
		String postData=((ConstantContactContact) contact).getXml();
		// When the contact already has a ContactLists element, the new list becomes its first
		// child; otherwise a ContactLists block is inserted before the first closing Contact tag.
		if (postData!=null && postData.indexOf("<ContactLists>")>-1) {
			postData=postData.replaceFirst("<ContactLists>","<ContactLists><ContactList id=\"https://api.constantcontact.com/ws/customers/"+constantContactUserName+"/lists/"+listID+"\"><OptInSource>"+optinString+"</OptInSource></ContactList>");
		} else if (postData.indexOf("<ContactLists>")==-1) {
			postData=postData.replaceFirst("</Contact>","<ContactLists><ContactList id=\"https://api.constantcontact.com/ws/customers/"+constantContactUserName+"/lists/"+listID+"\"><OptInSource>"+optinString+"</OptInSource></ContactList></ContactLists></Contact>");			
		}
		if (log.isInfoEnabled()) log.info("postData: "+postData);
        String responseData=sendHTTPRequest(urlString,"PUT",postData,false);
		if (log.isInfoEnabled()) log.info("responseData: "+responseData);
        return responseData;
	}

	/**
	 * Builds one Atom entry holding the contact and a single list membership and POSTs it to the
	 * contacts collection; text fields pass through escapeXml, and null names or phone become
	 * empty elements via formatForNull.
	 */
	public  String createContactAndAddToList(EmailerSubscriber contact,String listID) throws Exception {
        if (log.isInfoEnabled()) log.info("Creating contact "+contact.getEmail()+" and adding to list "+listID);
		String constantContactUserName = (String) getSettings().getValue("constantContactUserName");
		String urlString = url()+constantContactUserName+"/contacts";
		String optinString="ACTION_BY_CUSTOMER";
		if (((ConstantContactContact) contact).getOptedIn())
			optinString="ACTION_BY_CONTACT";
		if (log.isInfoEnabled()) log.info("urlString: "+urlString);
		String postData = 
			"<entry xmlns=\"http://www.w3.org/2005/Atom\">"+
			"<id>data:,</id>"+
			"<title/>"+
			"<author/>"+
			"<updated>2010-01-01</updated>"+
			"<summary type=\"text\">Contact</summary>"+
			"<content type=\"application/vnd.ctct+xml\">"+
			"  <Contact xmlns=\"http://ws.constantcontact.com/ns/1.0/\">"+
			"    <EmailAddress>"+escapeXml(contact.getEmail())+"</EmailAddress>"+
			"    <FirstName>"+escapeXml(formatForNull(contact.getFirstName()))+"</FirstName>"+
			"    <LastName>"+escapeXml(formatForNull(contact.getLastName()))+"</LastName>"+
			"    <HomePhone>"+escapeXml(formatForNull(contact.getHomePhone()))+"</HomePhone>"+
			"    <OptInSource>"+optinString+"</OptInSource>"+
			"    <ContactLists>"+
			"      <ContactList id=\"http://api.constantcontact.com/ws/customers/"+constantContactUserName+"/lists/"+listID+"\" />"+
			"    </ContactLists>"+
			"  </Contact>"+
			"</content>"+
			"</entry>";
		if (log.isInfoEnabled()) log.info("postData: "+postData);
        String responseData=sendHTTPRequest(urlString,"POST",postData,false);
		if (log.isInfoEnabled()) log.info("responseData: "+responseData);
        return responseData;
	}
	
	/**
	 * Performs one request and returns the body with its lines joined without line breaks, or an
	 * "Error code" message for statuses 400, 401, 403, 404, 409, 415 and 500; any other I/O
	 * failure is rethrown.
	 */
	public String sendHTTPRequest(String urlString,String method,String postData,boolean followRedirect) throws Exception {
		String constantContactAPIKey = (String) getSettings().getValue("constantContactAPIKey");
		String constantContactUserName = (String) getSettings().getValue("constantContactUserName");
		String constantContactPassword = (String) getSettings().getValue("constantContactPassword");		    
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// The Basic user name is the API key, a percent sign, then the account user name; the
		// password setting is used as is, and getBytes uses the platform default charset.
		String basicAuthUser=constantContactAPIKey+"%"+constantContactUserName;
		String basicAuthPassword=constantContactPassword;
		String userpassword = basicAuthUser+":"+basicAuthPassword;
		byte[] encoded=Base64.encodeBase64(userpassword.getBytes());
		String encodedAuthorization = new String(encoded);
		con.setRequestProperty("Authorization" , "Basic " + encodedAuthorization);
		con.setRequestProperty("Content-type" , "application/atom+xml");
		// Redirects are followed only on request; every caller here passes false.
		con.setInstanceFollowRedirects(followRedirect);  		 
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setUseCaches(false);
		StringBuffer response = new StringBuffer();
		BufferedReader rd=null;
		OutputStreamWriter wr=null;
		// A null body, a null method or GET all produce a GET with no body; a body is written only
		// for POST or PUT.
		if (postData==null || method==null || method.toUpperCase().equals("GET")) {
			con.setRequestMethod("GET");
			con.connect();
		} else {
			if (postData!=null && method.toUpperCase().equals("POST")) {
				con.setRequestMethod("POST");
				wr = new OutputStreamWriter(con.getOutputStream());
				wr.write(postData);
				wr.flush();
			} else if (postData!=null && method.toUpperCase().equals("PUT")) {
				con.setRequestMethod("PUT");
				wr = new OutputStreamWriter(con.getOutputStream());
				wr.write(postData);
				wr.flush();
			} else {
				// No method is set here, so the connection's default applies when the response is
				// read below.
				log.info("Unsupported method.");
			}
		}
		String responseString="";
		try {
			// getInputStream throws IOException for error statuses, which the catch below maps by
			// response code.
			rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				response.append(line);
			}
			responseString=response.toString();
		} catch (IOException e) {
			// Example: a 404 becomes "Error code 404: URL not found." plus a pointer to more
			// information, and lookupContact, seeing the "Error code" prefix, reports no contact.
			if (con.getResponseCode()==HttpURLConnection.HTTP_BAD_REQUEST) responseString="Error code 400: Invalid request.";
			else if (con.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED) responseString="Error code 401: Unauthorized.";
			else if (con.getResponseCode()==HttpURLConnection.HTTP_FORBIDDEN) responseString="Error code 403: Forbidden. (Might be you need to use https not http.)";
			else if (con.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND) responseString="Error code 404: URL not found.";
			else if (con.getResponseCode()==HttpURLConnection.HTTP_CONFLICT) responseString="Error code 409: Conflict. (This error is normal if the user is already subscribed.)";
			else if (con.getResponseCode()==HttpURLConnection.HTTP_UNSUPPORTED_TYPE) responseString="Error code 415: Unsupported Media Type."; 
			else if (con.getResponseCode()==HttpURLConnection.HTTP_INTERNAL_ERROR) responseString="Error code 500: Server Error.";
			else throw e;
			responseString=responseString+" For more information see http://community.constantcontact.com/t5/Documentation/Error-Codes/ba-p/25077";
		} finally {
			// Both streams are closed whether or not reading failed; the writer exists only after
			// a POST or PUT.
			if (wr!=null) wr.close();
			if (rd!=null) rd.close();
		}
		return responseString;
	}

    /**
     * Maps each element name to its first child's text for the root's children and, for an entry
     * element, its children too; repeated names keep the last value seen. Unparseable text comes
     * back as Code 500 with the raw text as Message.
     */
    public Map parseResponseData(String response) throws Exception {
		Map responseMap=new HashMap();
	    Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Responses never need a DOCTYPE; refusing it blocks external entities.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(response));
		try {
		 doc = builder.parse(is);
		}
		catch (SAXException se) {
			responseMap.put("Code","500");
			responseMap.put("Message",response);
			return responseMap;
		}
	    for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) { 
	        if (n.getFirstChild()!=null) {
	    		// When an element's first child is itself an element, the stored value is null.
	    		responseMap.put(n.getNodeName(), n.getFirstChild().getNodeValue());
	    		if (n.getNodeName().equals("entry")) {
	    		    for (Node child=n.getFirstChild();child!=null;child=child.getNextSibling()) {
	    		        if (child.getFirstChild()!=null)
	    		        	responseMap.put(child.getNodeName(), child.getFirstChild().getNodeValue());
	    		    }
	    		}
		    }    
	    }
	    return responseMap;
    }	
    
    /**
     * Keeps missing names and phone from appearing as the text "null" in request XML.
     */
    public String formatForNull(String value) {
    	if (value==null) return "";
    	else return value;    	
    }	

    // Escapes XML markup characters in text placed into element content.
    private String escapeXml(String value) {
    	if (value==null) return null;
    	// Ampersands are replaced first so the entities added for < and > are not escaped again;
    	// for example "A&B<C" becomes "A&amp;B&lt;C".
    	return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
    }

    //Fetches the contact lists defined on Constant Contact and logs them.
	protected String lookupLists() throws Exception {
		String constantContactUserName = (String) getSettings().getValue("constantContactUserName");
		String urlString = url()+constantContactUserName+"/lists";
		if (log.isInfoEnabled()) log.info("urlString: "+urlString);
        String responseData=sendHTTPRequest(urlString,"GET",null,false);
		if (log.isInfoEnabled()) log.info("responseData: "+responseData);
		if (responseData.startsWith("Error code")) {
			return null;
		} else {
		    Map results=parseResponseData(responseData);
		    if (log.isInfoEnabled()) log.info("results: "+results);
		 }
		// Returns null in every case; the parsed lists are only written to the log.
		return null;		
	}	


	/** The service address: setting constantContactURL, by default the public one. */
	String url() {
		String u = getSettings().getValue("constantContactURL");
		// An empty setting falls back like a missing one; callers append the user name straight
		// after this value, so a configured value must end with a slash.
		return u == null || u.isEmpty() ? "https://api.constantcontact.com/ws/customers/" : u;
	}
}
