/*
 * Builds and sends Payflow name-value-pair transactions for the current user's order, and records
 * successful ones as payments. makePayPalCall drives the flow: initializeConnection opens a
 * PayflowAPI from prefixed settings, preparePaypalRequest assembles the request map in four
 * stages, and the result is submitted with a request ID built from the order ID. Each subclass
 * supplies its transaction-specific fields and the response values to persist through the two
 * abstract hooks. The prefix passed in selects which group of settings is read, so processors with
 * different prefixes can share one settings store.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import paypal.payflow.PayflowAPI;
import paypal.payflow.PayflowUtility;

/**
 * Base class for payment processors that talk to the Payflow API using
 * name-value pair requests. Settings are read with a processor-specific prefix.
 */
abstract public class BasePayPalNVPProcessor extends BasePaymentProcessor  {  

	static Log log = LogFactory.getLog(BasePayPalNVPProcessor.class); 
    
    /**
     * Setting-name suffixes; each is appended to the caller's prefix, so prefix "Pro" with
     * HOST_ADDRESS reads the setting "ProHostAddress".
     */
    public static final String  HOST_ADDRESS =  "HostAddress";     
    public static final String HOST_PORT =  "HostPort";     
    public static final String TIME_OUT =  "Timeout";
    
    public static final String PROXY_ADDR =  "ProxyAddress";
    public static final String PROXY_PORT = "ProxyPort";
    public static final String PROXY_LOGON =  "ProxyLogon";
    public static final String PROXY_PASSWD =  "ProxyPassword";
    public static final String CERT_PATH = "certPath";
    
    /**
     * Suffixes for the credentials and options read by preparePayPalAuthRequest.
     */
    public static final String PARTNER =  "Partner";
    public static final String VENDOR =  "Vendor";
    public static final String USER =  "User";
    public static final String PASSWORD =  "Password";

    public static final String COMMENT1 =  "Comment1";
    public static final String COMMENT2 = "Comment2";
    
    public static final String CUSTOMER_REF = "CustRef";

    public static final String PO_NUMBER = "PONumber";

    public static final String CUSTOMER_CODE = "CustomerCode";
     public static final String DESCRIPTION = "Desc";
     public static final String  VERBOSITY =  "Verbosity";
    
    /**
     * Returns the gateway's raw response string without parsing it; reading it is left to the
     * caller.
     */
    public String makePayPalCall(Map parameters , String prefix) throws Exception { 
        PayflowAPI payflowProConnection = initializeConnection(prefix);
        if(log.isInfoEnabled()) 
        	log.info("PFProAPI Version : " + payflowProConnection.getVersion());

        // The map returned here already has length-tagged keys, since tagging is the last stage of
        // preparePaypalRequest.
        Map params = preparePaypalRequest(parameters , prefix);
        String parmList = prepareRequestData( params,false);
        
        // get a Request ID
        String requestID = getUser().getOrder().getOrderID() 
        + PayflowUtility.getRequestId();

        // submit transaction to the API
        String response = null;
        // Any exception from the connection propagates to the caller; nothing here catches or
        // retries it.
        response = payflowProConnection.submitTransaction(
                parmList,
                requestID
        );
        return response; 
    }
    
    public PayflowAPI initializeConnection(String prefix) throws Exception {
    	String hostAddress = getSettings().getValue(prefix + HOST_ADDRESS);
        String hostPort = getSettings().getValue(prefix + HOST_PORT);
        String timeout = getSettings().getValue(prefix + TIME_OUT);

        String proxyAddress = getSettings().getValue(prefix + PROXY_ADDR);
        String proxyPort = getSettings().getValue(prefix + PROXY_PORT);
        String proxyLogon = getSettings().getValue(prefix + PROXY_LOGON);
        String proxyPasswd = getSettings().getValue(prefix + PROXY_PASSWD);
        // Ports and timeout fall back to 0 when the setting isn't numeric
        int hostPortInt = 0;
        try{
            // A missing setting also ends as 0, because Integer.parseInt(null) throws
            // NumberFormatException too; e.g. HostPort "abc" or unset gives port 0.
            hostPortInt = Integer.parseInt(hostPort);
        }catch(NumberFormatException nfe){
            log.debug("HostPort isn't numeric",nfe);
        }

        int timeoutInt = 0;
        try{
            timeoutInt = Integer.parseInt(timeout);
        }catch(NumberFormatException nfe){
            log.debug("Timeout isn't numeric",nfe);

        }
        int proxyPortInt = 0;
        try{
            proxyPortInt = Integer.parseInt(proxyPort);
        }catch(NumberFormatException nfe){
            log.debug("Proxy Port isn't numeric",nfe);
        }

        // Proxy address, logon and password are passed as read, including null when unset; only
        // the three numeric values are defaulted.
        PayflowAPI payflowProConnection = new PayflowAPI(hostAddress,hostPortInt,timeoutInt,
                                              proxyAddress ,proxyPortInt , proxyLogon,proxyPasswd);
        return payflowProConnection;    	
    }

    /*
     * ************************************************************************************************
     * Request parameter preparation.
     * ************************************************************************************************
     */
     public Map preparePaypalRequest(Map parameters , String prefix) throws Exception {

        // Order matters: the first three stages fill plain keys, and the length stage must run
        // last because it rebuilds the map with tagged keys, so anything added after it would go
        // untagged.
        Map params = new HashMap();
        params = preparePayPalAuthRequest(params , prefix ); // user , password etc
        params = preparePaypalRequestCommonPayload(params , parameters);
        // Subclass fields are added after the common ones, so a subclass that puts a key such as
        // TRXTYPE replaces the common value.
        params = preparePaypalRequestAcutalPayload (params , parameters);
        params = preparePaypalLengthParameters (params , parameters); 
        return params;

    }
    
    
/**
 * Prepare authentication parameters: partner, vendor, user, password and verbosity.
 */
 public Map preparePayPalAuthRequest( Map params ,   String prefix) throws Exception {
     // A null map is replaced with a new one, so the chain can start from null.
     if(null == params )
     {
         params = new HashMap();
     }
     // PARTNER, USER and PWD are put even when their setting is missing, while VENDOR and
     // VERBOSITY are added only when non-null and non-empty.
     params.put("PARTNER", getSettings().getValue(prefix + PARTNER));
     String payflowProVendor = getSettings().getValue(prefix + VENDOR); 
     if(payflowProVendor != null && payflowProVendor.length() > 0){
         params.put("VENDOR", payflowProVendor);
     }

     params.put("USER", getSettings().getValue(prefix + USER));
     params.put("PWD", getSettings().getValue(prefix + PASSWORD));
     String verbosity = getSettings().getValue(prefix + VERBOSITY);
     if(verbosity != null && verbosity.length() > 0){
         params.put("VERBOSITY",verbosity);
     }

     return params;

}
 
 public Map  preparePaypalRequestCommonPayload( Map params, Map parameters) throws Exception {
     if(null == params )
     {
         params = new HashMap();
     }
     // Input keys use the caller's names and are written under Payflow field names; a null input
     // is skipped, so no key appears for it.
     if(parameters.get("TENDER") != null ) {
         params.put("TENDER",parameters.get("TENDER"));
     }

     if(parameters.get("TRXTYPE") != null) {
         params.put("TRXTYPE", parameters.get("TRXTYPE"));
     }

     // Order total, or the subtotal when no total is set
     String totalStr = null;
     // AMT comes from the order, not from the parameters; e.g. a null total with a subtotal of
     // 25.00 sends the subtotal's string form.
     if(null != getUser().getOrder().getTotal()){
         totalStr =  getUser().getOrder().getTotal().toString();
     }else {
         totalStr = getUser().getOrder().getSubtotal().toString();
     }
     params.put("AMT", totalStr);

     // 	PNREF
     if(parameters.get("PNREF") != null ) {
         // A prior transaction's PNREF is sent as ORIGID, the field naming the original
         // transaction.
         params.put("ORIGID",parameters.get("PNREF"));
     }

     if(parameters.get("comment1") != null)
     {
         params.put("COMMENT1", parameters.get("comment1"));
     }
     if(parameters.get("comment2") != null)
     {
         params.put("COMMENT2", parameters.get("comment2"));
     }
     if(parameters.get("description") != null)
     {
         params.put("DESC", parameters.get("description"));
     }
     if(parameters.get("custRef") != null){
         params.put("CUSTREF", parameters.get("custRef"));
     }

     if(parameters.get("poNumber") != null) {
         params.put("PONUM", parameters.get("poNumber"));
     }

     // Customers PO number.
     if(parameters.get("customerCode") != null) {
         // This is put after poNumber, so when both are given customerCode is the PONUM that is
         // sent.
         params.put("PONUM", parameters.get("customerCode"));
     }

     return params;
 }
/**
 * Adds the transaction-specific parameters; implemented by each processor.
 */
     protected abstract Map preparePaypalRequestAcutalPayload(Map params, Map parameters); 
   

/**
 * Appends the length of each value to its parameter name,
 * e.g. 'AMT' with the value '10.00' becomes 'AMT[5]'.
 */
   public Map preparePaypalLengthParameters(Map params, Map parameters) {
       // A new map is built because keys can't be renamed in place while iterating. Each value
       // must be a non-null String, since it is cast and its length taken; e.g. USER with the
       // value "buyer01" becomes "USER[7]". The bracketed length lets Payflow read values that
       // contain '&' or '='.
       Map newParams = new HashMap();
       Iterator i = params.keySet().iterator();
       while ( i.hasNext() ) {
           String key = (String)i.next();
           String value = (String)params.get(key);
           String keyWithLength = key + "[" + value.length() + "]";
           newParams.put(keyWithLength, value);
       }
       return newParams;
   } 


   public void processSuccessfulTransaction(Map parameters , Map responseMap) throws Exception {
	       // The payment takes its fields from the parameters by matching bean property names,
	       // then the lines below overwrite status, amount, creation time, order and processor
	       // class.
	       Payment payment =
	           (Payment)getBusinessObjectFactory().
	           createObject("paymentImplementer");
	       BeanUtils.copyProperties(payment, parameters);
  	       payment.setStatus("Received");
	       payment.setAmount(getUser().getOrder().getTotal());
	       payment.setCreated(formatDateTime(new Date()));
	       payment.setOrder( getUser().
	               getOrder());
	       payment.setProcessorClassName(this.getClass().getName());
	       // Called before the payment joins the order and is inserted, so values the subclass
	       // sets are stored with it.
	       setPaymentVariablesToPersist(payment, parameters, responseMap); 
	       // The payment set is created on first use; a LinkedHashSet keeps payments in the order
	       // they were added.
	       if(getUser().getOrder().getPayments() == null){
	           getUser().getOrder().setPayments(new LinkedHashSet());
	       }
	       getUser().getOrder().getPayments().add(payment);
	       PaymentDAO paymentDAO =
	       (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
	       
	       paymentDAO.setPayment(payment);
	       paymentDAO.insertPayment(false);
	   }

   /**
    * Hook for subclasses to copy response values onto the payment; processSuccessfulTransaction
    * calls it just before the payment is attached and inserted.
    */
   protected abstract void setPaymentVariablesToPersist(Payment payment, Map parameters, Map responseMap); 

}
