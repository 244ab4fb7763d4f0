/*
 * Fills %%NAME%% placeholder tokens in store templates and sends the finished text and HTML bodies
 * as multipart mail through JavaMail. The token values come from store settings, the active user's
 * order, its first delivery with that delivery's line items and attributes, and the customer
 * record. Most substitutions go through replaceValue, which edits one shared buffer in place, so
 * each later pass scans text that earlier passes inserted. The lost-password parsers replace their
 * own tokens first and then hand the text to the generic parser. Around this sit helpers for a
 * Struts web layer: per-request audit logging to logs and optionally the database, the saved-cart
 * cookie, cart-add errors and inventory messages, estimated shipping, parameter maps and a masked
 * debug string. Smaller helpers cover dates, file names, file I/O, URL codes and tracking links.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.core.ApplicationMessage;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.BusinessObjectUtils;
import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.RequestLogProcessor;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.businessobjects.shipping.ShippingRuleProcessor;
import com.dalsara.commerce.customer.order.CheckoutUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Keeps no instance state: its only fields are static loggers, and all work is done on the forms,
 * requests, orders and buffers passed in, which several methods change in place.
 */
public class ActionUtilsImpl implements ActionUtils {
    
    /**
     * General diagnostics logger for this class; template and audit failures are written here
     * instead of being thrown.
     */
    static Log log = LogFactory.getLog(ActionUtilsImpl.class);
    /**
     * Looked up by a category name rather than a class, so its output can be routed on its own.
     * processAuditLogging writes a request line here for non-admin requests, and also for admin
     * requests whenever adminAuditLog has info disabled.
     */
    static Log customerAuditLog = LogFactory.getLog("com.dalsara.commerce.customer.AuditLog");
    /**
     * Receives the request line for servlet paths under /administrator, but only while its info
     * level is enabled.
     */
    static Log adminAuditLog = LogFactory.getLog("com.dalsara.commerce.administrator.AuditLog");
    
    public ActionUtilsImpl() { }


    /**
     * Replaces store, order, first-delivery, line-item and customer tokens in template and returns
     * the text. Each block runs only when its data exists, so tokens for a missing order, delivery
     * or customer stay in the output exactly as written. Tokens match literally with both %%
     * delimiters, so %%STORE_ADDRESS%% never matches inside %%STORE_ADDRESS1%% and %%CUSTOMER_ID%%
     * never matches inside %%CUSTOMER_CUSTOMER_ID%%. An exception inside the replacement block is
     * logged and the partly replaced text is returned.
     */
    public String parseGenericTemplate(BaseForm baseForm, String template) {
        
        // One buffer is changed in place by every replaceValue call; each call returns that same
        // object, so the reassignments below keep pointing at it.
        StringBuffer result = new StringBuffer(template);
        // prefer the user stored on the request (may be a customer or an administrator)
        User activeUser = null;
        // The request attribute "user" is preferred because it can hold either a customer or an
        // administrator; callers without a request fall through to the form's user.
        if (baseForm.getRequest() != null) {
            activeUser = (User)baseForm.getRequest().getAttribute("user");
        }
        // some actions might not have access to the request object; grab the form's user in that case
        if (activeUser == null) {
            activeUser = baseForm.getUser();
        }
        // Read once so that every price token in the template is formatted with the same currency.
        String currencyCode = baseForm.getSettings().getValue("currencyCode");
        // This locale drives both formatDate and formatPrice, so dates and amounts follow the
        // chosen user's language and region.
        Locale locale = activeUser.getLocale();
        
        // get a reference to the utils
        BusinessObjectUtils utils = (BusinessObjectUtils) baseForm.getBusinessObjectFactory().createUtilsObject("businessObjectUtilsImplementer");
        
        // Best effort: because the buffer is edited in place, a failure part-way leaves the tokens
        // handled so far replaced and the rest as written.
        try {
        
            /*******************************************
             *  Generic fields
             ******************************************/
        
            result = replaceValue(result, baseForm.getSettings().getValue("customerSecureURL") + "/Account.do", "%%LOGIN_URL%%");
            
            // Each store setting is written under an older %%SITE_*%% name and a newer %%STORE_*%%
            // name; a null setting becomes empty text inside replaceValue.
            result = replaceValue(result, baseForm.getSettings().getValue("storeName"), "%%SITE_COMPANY%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeName"), "%%STORE_NAME%%");
            
            // Address line one has three aliases; all get the same storeAddress1 value.
            result = replaceValue(result, baseForm.getSettings().getValue("storeAddress1"), "%%SITE_ADDRESS%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeAddress1"), "%%STORE_ADDRESS%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeAddress1"), "%%STORE_ADDRESS1%%");
            
            // Address line two has only the newer %%STORE_ADDRESS2%% name.
            result = replaceValue(result, baseForm.getSettings().getValue("storeAddress2"), "%%STORE_ADDRESS2%%");
            
            result = replaceValue(result, baseForm.getSettings().getValue("storeCity"), "%%SITE_CITY%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeCity"), "%%STORE_CITY%%");
            
            // The state setting fills three aliases, including the long %%STORE_STATEORPROVINCE%%
            // form.
            result = replaceValue(result, baseForm.getSettings().getValue("storeStateOrProvince"), "%%SITE_STATE%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeStateOrProvince"), "%%STORE_STATE%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeStateOrProvince"), "%%STORE_STATEORPROVINCE%%");
            
            result = replaceValue(result, baseForm.getSettings().getValue("storePostalCode"), "%%SITE_ZIP%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storePostalCode"), "%%STORE_ZIP%%");

            // The postal code also fills a third alias, %%STORE_POSTALCODE%%.
            result = replaceValue(result, baseForm.getSettings().getValue("storePostalCode"), "%%STORE_POSTALCODE%%");
            
            result = replaceValue(result, baseForm.getSettings().getValue("storeCountry"), "%%SITE_COUNTRY%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeCountry"), "%%STORE_COUNTRY%%");
            
            // Phone, email and fax each follow the same older-plus-newer pair of names.
            result = replaceValue(result, baseForm.getSettings().getValue("storePhone"), "%%SITE_PHONE%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storePhone"), "%%STORE_PHONE%%");
            
            result = replaceValue(result, baseForm.getSettings().getValue("storeEmail"), "%%SITE_EMAIL%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeEmail"), "%%STORE_EMAIL%%");
            
            result = replaceValue(result, baseForm.getSettings().getValue("storeFax"), "%%SITE_FAX%%");
            result = replaceValue(result, baseForm.getSettings().getValue("storeFax"), "%%STORE_FAX%%");
            
            /*******************************************
             *  Order fields
             ******************************************/
            if (activeUser != null && activeUser.getOrder() != null) {
                
                // getOrderID is turned into text with Integer.toString, so this token always
                // prints a number, 0 included.
                result = replaceValue(result, Integer.toString(activeUser.getOrder().getOrderID()), "%%ORDER_ID%%");
                
                // Boxed values such as the customer ID are checked for null first, because calling
                // toString on null would throw and abandon every token after it; a missing value
                // becomes empty text instead.
                String value = "";
                if (activeUser.getOrder().getCustomerID() != null) {
                    value = activeUser.getOrder().getCustomerID().toString();
                }
                result = replaceValue(result, value, "%%CUSTOMER_ID%%");
                
                // The user name here is read from the order record, not from the customer; the
                // customer's own name goes to %%CUSTOMER_USER_NAME%% further down.
                result = replaceValue(result, activeUser.getOrder().getUserName(), "%%USER_NAME%%");
                
                // set invoice / order number fields
                value = "";
                // The same order number fills three tokens, two of them older names, and a null
                // number empties all three.
                if (activeUser.getOrder().getOrderNumber() != null) {
                    value = activeUser.getOrder().getOrderNumber().toString();
                }
                result = replaceValue(result, value, "%%INVOICE_NUM%%");  // legacy
                result = replaceValue(result, value, "%%ORDER_NUM%%");    // legacy
                result = replaceValue(result, value, "%%ORDER_NUMBER%%");
                
                // set price fields
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getTotal(), currencyCode, locale), "%%ORDER_TOTAL%%");
                // Amounts go through formatPrice with the store currency and the user's locale, so
                // the same order prints differently when either setting changes.
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getShipping(), currencyCode, locale), "%%SHIPPING%%");  // legacy
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getShipping(), currencyCode, locale), "%%ORDER_SHIPPING%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getTax(), currencyCode, locale), "%%TAX%%");  // legacy
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getTax(), currencyCode, locale), "%%ORDER_TAX%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getSubtotal(), currencyCode, locale), "%%ORDER_SUBTOTAL%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().getTaxableSubtotal(), currencyCode, locale), "%%ORDER_TAXABLESUBTOTAL%%"); 
                
                // set other default fields
                result = replaceValue(result, formatDate(activeUser.getOrder().getCompleted(), locale), "%%ORDER_DATE%%");
                // Order dates arrive as strings; formatDate rewrites the stored form as readable
                // text, passes through text it cannot parse and maps null to empty.
                result = replaceValue(result, formatDate(activeUser.getOrder().getLastModified(), locale), "%%ORDER_LASTMODIFIED%%");
                // Status, status details and tracking number are inserted as stored, with no
                // formatting.
                result = replaceValue(result, activeUser.getOrder().getStatus(), "%%ORDER_STATUS%%");
                result = replaceValue(result, activeUser.getOrder().getStatusDetails(), "%%ORDER_STATUSDETAILS%%");
                result = replaceValue(result, activeUser.getOrder().getTrackingNumber(), "%%ORDER_TRACKINGNUMBER%%");
                value = "";
                // Weight and quantity are boxed values: null gives empty text, otherwise their
                // plain toString form is used, not a formatted number.
                if (activeUser.getOrder().getWeight() != null) {
                    value = activeUser.getOrder().getWeight().toString();
                }
                result = replaceValue(result, value, "%%ORDER_WEIGHT%%");
                value = "";
                if (activeUser.getOrder().getQuantity() != null) {
                    value = activeUser.getOrder().getQuantity().toString();
                }
                result = replaceValue(result, value, "%%ORDER_QUANTITY%%");
                
                // billing information
                
                result = replaceValue(result, activeUser.getOrder().getFirstName(), "%%BILL_FNAME%%");  // legacy
                // Billing first name goes to the older %%BILL_FNAME%% and the newer
                // %%BILL_FIRSTNAME%%; the billing tokens that follow use the same pattern of
                // legacy alias plus current name, all read from the order record rather than the
                // customer.
                result = replaceValue(result, activeUser.getOrder().getFirstName(), "%%BILL_FIRSTNAME%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getLastName(), "%%BILL_LNAME%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getLastName(), "%%BILL_LASTNAME%%"); 
                
                // Organization fills three aliases: the short legacy name plus %%BILL_COMPANY%%
                // and %%BILL_ORGANIZATION%%.
                result = replaceValue(result, activeUser.getOrder().getOrganization(), "%%BILL_COMP%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getOrganization(), "%%BILL_COMPANY%%"); 
                result = replaceValue(result, activeUser.getOrder().getOrganization(), "%%BILL_ORGANIZATION%%"); 
                
                // Address line one has the legacy %%BILL_ADDR%% and two newer names.
                result = replaceValue(result, activeUser.getOrder().getAddress1(), "%%BILL_ADDR%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getAddress1(), "%%BILL_ADDRESS%%"); 
                result = replaceValue(result, activeUser.getOrder().getAddress1(), "%%BILL_ADDRESS1%%"); 
    
                result = replaceValue(result, activeUser.getOrder().getAddress2(), "%%BILL_ADDR2%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getAddress2(), "%%BILL_ADDRESS2%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getCity(), "%%BILL_CITY%%");
                
                result = replaceValue(result, activeUser.getOrder().getState(), "%%BILL_STATE%%");
                
                // Postal code and country keep their short legacy names alongside the current
                // ones.
                result = replaceValue(result, activeUser.getOrder().getPostalCode(), "%%BILL_ZIP%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getPostalCode(), "%%BILL_POSTALCODE%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getCountry(), "%%BILL_CNTRY%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getCountry(), "%%BILL_COUNTRY%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getPhone1(), "%%BILL_PHONE%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getPhone1(), "%%BILL_PHONE1%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getPhone2(), "%%BILL_PHONE2%%");  
                
                result = replaceValue(result, activeUser.getOrder().getEmail1(), "%%BILL_EMAIL%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getEmail1(), "%%BILL_EMAIL1%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getEmail2(), "%%BILL_EMAIL2%%");  
    
                // Only extra field one has a legacy alias; extra fields two to five and the notes
                // have just one name each.
                result = replaceValue(result, activeUser.getOrder().getExtra1(), "%%BILL_EXTRA%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().getExtra1(), "%%BILL_EXTRA1%%"); 
                
                result = replaceValue(result, activeUser.getOrder().getExtra2(), "%%BILL_EXTRA2%%");  
                
                result = replaceValue(result, activeUser.getOrder().getExtra3(), "%%BILL_EXTRA3%%");  
                
                result = replaceValue(result, activeUser.getOrder().getExtra4(), "%%BILL_EXTRA4%%");  
                
                result = replaceValue(result, activeUser.getOrder().getExtra5(), "%%BILL_EXTRA5%%");  
                
                result = replaceValue(result, activeUser.getOrder().getNotes(), "%%BILL_NOTES%%");  
            }
            
            
            /*******************************************
             *  Delivery fields
             ******************************************/
            if (activeUser != null && activeUser.getOrder() != null && activeUser.getOrder().firstDelivery() != null) {
                
                // set default order delivery fields
                result = replaceValue(result, Integer.toString(activeUser.getOrder().firstDelivery().getOrderDeliveryID()), "%%DELIVERY_NUMBER%%");
                // The delivery's numeric ID fills both %%DELIVERY_NUMBER%% and %%DELIVERY_ID%%, so
                // the two always show the same value.
                result = replaceValue(result, Integer.toString(activeUser.getOrder().firstDelivery().getOrderDeliveryID()), "%%DELIVERY_ID%%");
                
                // set price fields
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().firstDelivery().getTotal(), currencyCode, locale), "%%DELIVERY_TOTAL%%");
                // Delivery amounts are formatted like the order amounts, with the same currency
                // and locale.
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().firstDelivery().getShipping(), currencyCode, locale), "%%DELIVERY_SHIPPING%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().firstDelivery().getTax(), currencyCode, locale), "%%DELIVERY_TAX%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().firstDelivery().getSubtotal(), currencyCode, locale), "%%DELIVERY_SUBTOTAL%%"); 
                result = replaceValue(result, utils.formatPrice(activeUser.getOrder().firstDelivery().getTaxableSubtotal(), currencyCode, locale), "%%DELIVERY_TAXABLESUBTOTAL%%"); 
                
                // set other default fields
                result = replaceValue(result, formatDate(activeUser.getOrder().firstDelivery().getDelivered(), locale), "%%DELIVERY_DATE%%");
                // Delivery dates go through formatDate the same way as the order dates above.
                result = replaceValue(result, formatDate(activeUser.getOrder().firstDelivery().getLastModified(), locale), "%%DELIVERY_LASTMODIFIED%%");
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getStatus(), "%%DELIVERY_STATUS%%");
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getStatusDetails(), "%%DELIVERY_STATUSDETAILS%%");
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getTrackingNumber(), "%%DELIVERY_TRACKINGNUMBER%%");
                // A null weight or quantity becomes empty text, as in the order block.
                String value = "";
                if (activeUser.getOrder().firstDelivery().getWeight() != null) {
                    value = activeUser.getOrder().firstDelivery().getWeight().toString();
                }
                result = replaceValue(result, value, "%%DELIVERY_WEIGHT%%");
                value = "";
                if (activeUser.getOrder().firstDelivery().getQuantity() != null) {
                    value = activeUser.getOrder().firstDelivery().getQuantity().toString();
                }
                result = replaceValue(result, value, "%%DELIVERY_QUANTITY%%");
                
                // shipping information
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getFirstName(), "%%SHIP_FNAME%%");  // legacy
                // Delivery fields use older %%SHIP_*%% names next to %%DELIVERY_*%% names; some,
                // such as %%DELIVERY_PHONE2%%, %%DELIVERY_EMAIL2%% and %%DELIVERY_EXTRA2%% to 5,
                // have only the newer form.
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getFirstName(), "%%DELIVERY_FIRSTNAME%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getLastName(), "%%SHIP_LNAME%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getLastName(), "%%DELIVERY_LASTNAME%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getOrganization(), "%%SHIP_COMP%%");  // legacy
                // Organization fills two %%SHIP_*%% aliases plus the %%DELIVERY_ORGANIZATION%%
                // name.
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getOrganization(), "%%SHIP_COMPANY%%"); 
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getOrganization(), "%%DELIVERY_ORGANIZATION%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getAddress1(), "%%SHIP_ADDR%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getAddress1(), "%%SHIP_ADDRESS%%"); 
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getAddress1(), "%%DELIVERY_ADDRESS1%%"); 
    
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getAddress2(), "%%SHIP_ADDR2%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getAddress2(), "%%DELIVERY_ADDRESS2%%"); 
                
                // City and state have %%SHIP_*%% names without a legacy marker and %%DELIVERY_*%%
                // names as well.
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getCity(), "%%SHIP_CITY%%");
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getCity(), "%%DELIVERY_CITY%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getState(), "%%SHIP_STATE%%");
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getState(), "%%DELIVERY_STATE%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getPostalCode(), "%%SHIP_ZIP%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getPostalCode(), "%%DELIVERY_POSTALCODE%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getCountry(), "%%SHIP_CNTRY%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getCountry(), "%%DELIVERY_COUNTRY%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getPhone1(), "%%SHIP_PHONE%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getPhone1(), "%%DELIVERY_PHONE1%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getPhone2(), "%%DELIVERY_PHONE2%%");
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getEmail1(), "%%SHIP_EMAIL%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getEmail1(), "%%DELIVERY_EMAIL1%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getEmail2(), "%%DELIVERY_EMAIL2%%");  
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra1(), "%%SHIP_EXTRA%%");  // legacy
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra1(), "%%DELIVERY_EXTRA1%%");
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra2(), "%%DELIVERY_EXTRA2%%");  
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra3(), "%%DELIVERY_EXTRA3%%");
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra4(), "%%DELIVERY_EXTRA4%%");
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getExtra5(), "%%DELIVERY_EXTRA5%%"); 
                
                result = replaceValue(result, activeUser.getOrder().firstDelivery().getNotes(), "%%DELIVERY_NOTES%%");
                
                // Only the first delivery's items are listed. When it has no items,
                // replaceOrderItems is not called, so any %%START_ITEMS%%...%%END_ITEMS%% block
                // stays in the output as written.
                if (activeUser.getOrder().firstDelivery().getOrderItemCollection() != null 
                        && !activeUser.getOrder().firstDelivery().getOrderItemCollection().isEmpty()) {
                    // Order and delivery tokens inside the item block were already replaced before
                    // the block is copied, so they repeat with the same values for every item;
                    // customer tokens inside it are replaced afterwards by the next block.
                    result = replaceOrderItems(result, activeUser.getOrder().firstDelivery().getOrderItemCollection(), currencyCode, locale, utils);
                }
            }
            
            
            /*******************************************
             *  Customer-specific fields
             ******************************************/
            if (activeUser != null && activeUser.getCustomer() != null) {
                
                // Customer tokens carry a CUSTOMER_ prefix and are separate from the order's
                // %%CUSTOMER_ID%% and %%USER_NAME%%, which come from the order record rather than
                // this customer.
                result = replaceValue(result, Integer.toString(activeUser.getCustomer().getCustomerID()), "%%CUSTOMER_CUSTOMER_ID%%");
                
                result = replaceValue(result, activeUser.getCustomer().getUserName(), "%%CUSTOMER_USER_NAME%%");
                
                // Last login and creation dates go through formatDate, so unparsable values appear
                // as stored and null becomes empty.
                result = replaceValue(result, formatDate(activeUser.getCustomer().getLastLogin(), locale), "%%CUSTOMER_LASTLOGIN%%");
                result = replaceValue(result, formatDate(activeUser.getCustomer().getCreated(), locale), "%%CUSTOMER_CREATED%%");
                result = replaceValue(result, activeUser.getCustomer().getStatus(), "%%CUSTOMER_STATUS%%");
                
                // billing information
                
                result = replaceValue(result, activeUser.getCustomer().getFirstName(), "%%CUSTOMER_BILL_FIRSTNAME%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getLastName(), "%%CUSTOMER_BILL_LASTNAME%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getOrganization(), "%%CUSTOMER_BILL_ORGANIZATION%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getAddress1(), "%%CUSTOMER_BILL_ADDRESS1%%"); 
    
                result = replaceValue(result, activeUser.getCustomer().getAddress2(), "%%CUSTOMER_BILL_ADDRESS2%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getCity(), "%%CUSTOMER_BILL_CITY%%");
                
                result = replaceValue(result, activeUser.getCustomer().getState(), "%%CUSTOMER_BILL_STATE%%");
                
                result = replaceValue(result, activeUser.getCustomer().getPostalCode(), "%%CUSTOMER_BILL_ZIP%%");  // legacy
                result = replaceValue(result, activeUser.getCustomer().getPostalCode(), "%%CUSTOMER_BILL_POSTALCODE%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getCountry(), "%%CUSTOMER_BILL_COUNTRY%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getPhone1(), "%%CUSTOMER_BILL_PHONE1%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getPhone2(), "%%CUSTOMER_BILL_PHONE2%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getEmail1(), "%%CUSTOMER_BILL_EMAIL1%%"); 
                
                result = replaceValue(result, activeUser.getCustomer().getEmail2(), "%%CUSTOMER_BILL_EMAIL2%%");  
    
                result = replaceValue(result, activeUser.getCustomer().getExtra1(), "%%CUSTOMER_BILL_EXTRA1%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getExtra2(), "%%CUSTOMER_BILL_EXTRA2%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getExtra3(), "%%CUSTOMER_BILL_EXTRA3%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getExtra4(), "%%CUSTOMER_BILL_EXTRA4%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getExtra5(), "%%CUSTOMER_BILL_EXTRA5%%");  
                
                result = replaceValue(result, activeUser.getCustomer().getNotes(), "%%CUSTOMER_BILL_NOTES%%");  
            }
    
        }
        catch (Exception e) {
            // The failure is logged, not thrown, so callers always get text back, possibly with
            // some tokens unreplaced.
            log.error(e.toString(), e);
        }

        return result.toString();
    }
    
    
    /**
     * Replaces every occurrence of token in source with value, treating null as empty text, and
     * returns the same buffer it changed. The search resumes just past the inserted value, so a
     * value that itself contains the token is never scanned again; restarting at the match
     * position would loop forever on such a value. Example: source A%%X%%B%%X%%, token %%X%%,
     * value 1: the match at 1 gives A1B%%X%%, searching resumes at 2, and the match at 3 gives
     * A1B1.
     */
    public StringBuffer replaceValue(StringBuffer source, String value, String token) {
        
        if (value == null) {
            value = "";
        }
        
        // The first search runs from the start of the buffer; -1 means the token is absent and the
        // buffer is returned untouched.
        int start = source.indexOf(token);
        int end, endAfterValue;
        
        while (start != -1) {
            end = token.length() + start;
            // The resume point is measured with the value's length, not the token's, because the
            // replacement shifts all later text by the difference between the two lengths.
            endAfterValue = value.length() + start;
            
            source.replace(start, end, value);
            
            start = source.indexOf(token, endAfterValue);
        }
        return source;
    }


    /**
     * Expands the section between %%START_ITEMS%% and %%END_ITEMS%% once per order item, in the
     * collection's iteration order, where the section stood, and returns the same buffer. Only the
     * first of each marker is used, and without both markers the buffer is returned unchanged.
     * Inside each copy every field token is replaced only at its first occurrence, unlike
     * replaceValue, so a token written twice in the item template keeps its second copy.
     */
    public StringBuffer replaceOrderItems(StringBuffer source, Collection orderItems, String currencyCode, Locale locale, BusinessObjectUtils utils) {
        
        int start = source.indexOf("%%START_ITEMS%%");
        int end = -1;
        if (start != -1) {
            // The end marker is searched from the start of the buffer, not from after the start
            // marker.
            end = source.indexOf("%%END_ITEMS%%");
        }
        if (start != -1 && end != -1) {
            // start + 15 skips the 15 characters of %%START_ITEMS%%, so the template holds just
            // the text between the two markers.
            StringBuffer itemsTemplate = new StringBuffer(source.substring(start + 15, end));
            // end + 13 covers the 13-character %%END_ITEMS%%, removing both markers and the
            // template; an empty collection therefore leaves nothing where the section was.
            source.delete(start, end + 13);
            Iterator i = orderItems.iterator();
            while (i.hasNext()) {
                OrderItem orderItem = (OrderItem) i.next();
                // Each item gets a fresh copy of the untouched template, because filling a copy
                // consumes its tokens.
                StringBuffer itemBuffer = new StringBuffer(itemsTemplate.length());
                itemBuffer.append(itemsTemplate);

                int startField = -1;
                // Every field follows the same shape: indexOf finds the first occurrence and the
                // fixed number added to it equals the token's length, 8 for %%CODE%% and 14 for
                // %%PRODUCT_ID%%, so renaming a token means changing that number too.
                startField = itemBuffer.indexOf("%%CODE%%");
                if (startField != -1) {
                    String value = orderItem.getCode();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+8, value);
                }
                startField = itemBuffer.indexOf("%%PRODUCT_ID%%");
                if (startField != -1) {
                    // The product ID is a primitive int and always prints, 0 included.
                    itemBuffer.replace(startField, startField+14, Integer.toString(orderItem.getProductID()));
                }
                startField = itemBuffer.indexOf("%%NAME%%");
                if (startField != -1) {
                    String value = orderItem.getName();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+8, value);
                }
                startField = itemBuffer.indexOf("%%DESCRIPTION%%");
                if (startField != -1) {
                    String value = orderItem.getName();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+15, value);
                }
                // Quantity is also a primitive and is inserted with Integer.toString.
                startField = itemBuffer.indexOf("%%QUANTITY%%");
                if (startField != -1) {
                    itemBuffer.replace(startField, startField+12, Integer.toString(orderItem.getQuantity()));
                }
                // Cost, price, alternate price and total go through formatPrice; a null amount
                // leaves empty text.
                startField = itemBuffer.indexOf("%%COST%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getUnitCost() != null) {
                        value = utils.formatPrice(orderItem.getUnitCost(), currencyCode, locale);
                    }
                    itemBuffer.replace(startField, startField+8, value);
                }
                startField = itemBuffer.indexOf("%%PRICE%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getUnitPrice() != null) {
                        value = utils.formatPrice(orderItem.getUnitPrice(), currencyCode, locale);
                    }
                    itemBuffer.replace(startField, startField+9, value);
                }
                startField = itemBuffer.indexOf("%%ALT_PRICE%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getAltPrice() != null) {
                        value = utils.formatPrice(orderItem.getAltPrice(), currencyCode, locale);
                    }
                    itemBuffer.replace(startField, startField+13, value);
                }
                // Item and product weights are written with their plain toString form, not
                // formatted.
                startField = itemBuffer.indexOf("%%WEIGHT%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getWeight() != null) {
                        value = orderItem.getWeight().toString();
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }
                startField = itemBuffer.indexOf("%%PRODUCT_WEIGHT%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getProductWeight() != null) {
                        value = orderItem.getProductWeight().toString();
                    }
                    itemBuffer.replace(startField, startField+18, value);
                }
                startField = itemBuffer.indexOf("%%TOTAL%%");
                if (startField != -1) {
                    String value = "";
                    if (orderItem.getTotal() != null) {
                        value = utils.formatPrice(orderItem.getTotal(), currencyCode, locale);
                    }
                    itemBuffer.replace(startField, startField+9, value);
                }
                // Image, short description and the five extra fields are plain strings, with null
                // mapped to empty text.
                startField = itemBuffer.indexOf("%%IMAGE%%");
                if (startField != -1) {
                    String value = orderItem.getImage();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+9, value);
                }
                startField = itemBuffer.indexOf("%%SHORT_DESCRIPTION%%");
                if (startField != -1) {
                    String value = orderItem.getShortDescription();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+21, value);
                }
                startField = itemBuffer.indexOf("%%EXTRA1%%");
                if (startField != -1) {
                    String value = orderItem.getExtra1();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }
                startField = itemBuffer.indexOf("%%EXTRA2%%");
                if (startField != -1) {
                    String value = orderItem.getExtra2();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }
                startField = itemBuffer.indexOf("%%EXTRA3%%");
                if (startField != -1) {
                    String value = orderItem.getExtra3();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }
                startField = itemBuffer.indexOf("%%EXTRA4%%");
                if (startField != -1) {
                    String value = orderItem.getExtra4();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }
                startField = itemBuffer.indexOf("%%EXTRA5%%");
                if (startField != -1) {
                    String value = orderItem.getExtra5();
                    if (value == null) {
                        value = "";
                    }
                    itemBuffer.replace(startField, startField+10, value);
                }

                // Item field tokens above were replaced before this nested block is cut out, so an
                // item token whose first occurrence lies inside the attribute block is filled
                // there with the item's value and repeats in every attribute row.
                int startAttributes = itemBuffer.indexOf("%%START_ATTRIBUTES%%");
                int endAttributes = -1;
                if (startAttributes != -1) {
                    endAttributes = itemBuffer.indexOf("%%END_ATTRIBUTES%%");
                }

                if (startAttributes != -1 && endAttributes != -1) {
                    // + 20 skips the 20-character %%START_ATTRIBUTES%% marker, keeping only the
                    // row template between the markers.
                    StringBuffer attributesTemplate = new StringBuffer(itemBuffer.substring(startAttributes + 20, endAttributes));
                    // + 18 covers the 18-character %%END_ATTRIBUTES%%; an item whose attribute
                    // collection is null or empty simply loses the whole block.
                    itemBuffer.delete(startAttributes, endAttributes + 18);

                    if (orderItem.getOrderItemAttributes() != null) {
                        Iterator attributeIterator = orderItem.getOrderItemAttributes().iterator();
                        while (attributeIterator.hasNext()) {
                            OrderItemAttribute attribute = (OrderItemAttribute) attributeIterator.next();
                            // Each attribute starts from its own copy of the row template, just as
                            // each item does.
                            StringBuffer attributeBuffer = new StringBuffer(attributesTemplate.length());
                            attributeBuffer.append(attributesTemplate);

                            int startFieldAttribute = -1;
                            // As with items, the number added to each match equals the token's
                            // length, such as 18 for %%ATTRIBUTE_CODE%% and 19 for
                            // %%ATTRIBUTE_VALUE%%.
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_CODE%%");
                            if (startFieldAttribute != -1) {
                                String value = attribute.getAttributeCode();
                                if (value == null) {
                                    value = "";
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+18, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_NAME%%");
                            if (startFieldAttribute != -1) {
                                String value = attribute.getAttributeName();
                                if (value == null) {
                                    value = "";
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+18, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_VALUE%%");
                            if (startFieldAttribute != -1) {
                                String value = attribute.getAttributeValue();
                                if (value == null) {
                                    value = "";
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+19, value);
                            }
                            // The per-attribute weight and total are written with toString, while
                            // the attribute and option cost and price fields below go through
                            // formatPrice.
                            startFieldAttribute = attributeBuffer.indexOf("%%OIA_WEIGHT%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getWeight() != null) {
                                    value = attribute.getWeight().toString();
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+14, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OIA_TOTAL%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getTotal() != null) {
                                    value = attribute.getTotal().toString();
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+13, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_COST%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getAttributeUnitCost() != null) {
                                    value = utils.formatPrice(attribute.getAttributeUnitCost(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+18, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_PRICE%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getAttributeUnitPrice() != null) {
                                    value = utils.formatPrice(attribute.getAttributeUnitPrice(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+19, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_ALT_PRICE%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getAttributeAltPrice() != null) {
                                    value = utils.formatPrice(attribute.getAttributeAltPrice(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+23, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%ATTRIBUTE_WEIGHT%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getAttributeWeight() != null) {
                                    value = attribute.getAttributeWeight().toString();
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+20, value);
                            }
                            // Option fields describe the chosen option of the attribute and follow
                            // the same null-to-empty rule.
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_CODE%%");
                            if (startFieldAttribute != -1) {
                                String value = attribute.getOptionCode();
                                if (value == null) {
                                    value = "";
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+15, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_NAME%%");
                            if (startFieldAttribute != -1) {
                                String value = attribute.getOptionName();
                                if (value == null) {
                                    value = "";
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+15, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_COST%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getOptionUnitCost() != null) {
                                    value = utils.formatPrice(attribute.getOptionUnitCost(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+15, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_PRICE%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getOptionUnitPrice() != null) {
                                    value = utils.formatPrice(attribute.getOptionUnitPrice(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+16, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_ALT_PRICE%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getOptionAltPrice() != null) {
                                    value = utils.formatPrice(attribute.getOptionAltPrice(), currencyCode, locale);
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+20, value);
                            }
                            startFieldAttribute = attributeBuffer.indexOf("%%OPTION_WEIGHT%%");
                            if (startFieldAttribute != -1) {
                                String value = "";
                                if (attribute.getOptionWeight() != null) {
                                    value = attribute.getOptionWeight().toString();
                                }
                                attributeBuffer.replace(startFieldAttribute, startFieldAttribute+17, value);
                            }

                            // Each filled row is inserted at startAttributes and the position
                            // moves past it, so rows appear in the attribute collection's order
                            // where the block stood.
                            itemBuffer.insert(startAttributes, attributeBuffer.toString());
                            startAttributes += attributeBuffer.length();
                        }
                    }
                }

                // Items are placed the same way; with start 100 and filled copies of length 40 and
                // 35, the first goes at 100 and the second at 140.
                source.insert(start, itemBuffer.toString());
                start += itemBuffer.length();
            }
        }
        return source;
    }

    
    /**
     * Fills the username, customer ID and a reset link, then runs the generic parser. The link is
     * the customerSecureURL setting plus /ResetPassword.do with token appended as the
     * passwordToken query value exactly as given, with no encoding. Because %%CUSTOMER_ID%% is
     * replaced here from this customer first, it shows that customer's ID instead of the order's
     * customer ID that the generic pass would use.
     */
    public String parseLostPasswordTemplateAdvanced(Customer customer, BaseForm baseForm, String template, String token) {
        StringBuffer result = new StringBuffer(template);
        result = replaceValue(result, customer.getUserName(), "%%USERNAME%%");
        result = replaceValue(result, Integer.toString(customer.getCustomerID()), "%%CUSTOMER_ID%%");
        result = replaceValue(result, baseForm.getSettings().getValue("customerSecureURL") + "/ResetPassword.do?passwordToken=" + token, "%%RESET_PASSWORD_URL%%");
        
        return parseGenericTemplate(baseForm, result.toString());
    }


    /**
     * Puts customer.getDecryptedPassword() into %%PASSWORD%% instead of a reset link, then fills
     * username and customer ID and runs the generic parser, with the same %%CUSTOMER_ID%% ordering
     * as the method above.
     */
    public String parseLostPasswordTemplate(Customer customer, BaseForm baseForm, String template) {
        StringBuffer result = new StringBuffer(template);
        result = replaceValue(result, customer.getDecryptedPassword(), "%%PASSWORD%%");
        result = replaceValue(result, customer.getUserName(), "%%USERNAME%%");
        result = replaceValue(result, Integer.toString(customer.getCustomerID()), "%%CUSTOMER_ID%%");
        
        return parseGenericTemplate(baseForm, result.toString());
    }
   
    
    /**
     * Reads seven entries from lowStockEmail: code, skuNumber, skuID, skuNotes, lowAmount,
     * previousLevel and newLevel. Each is cast to String, so a non-String value throws
     * ClassCastException while a missing key gives null and is written as empty. Unlike the
     * lost-password parsers it never runs the generic pass, so store or order tokens stay as
     * written.
     */
    public String parseLowStockTemplate(BaseForm baseForm, Map lowStockEmail, String template) {
        StringBuffer result = new StringBuffer(template);
        result = replaceValue(result, (String)lowStockEmail.get("code"), "%%PRODUCT_CODE%%");
        result = replaceValue(result, (String)lowStockEmail.get("skuNumber"), "%%SKU_NUMBER%%");
        result = replaceValue(result, (String)lowStockEmail.get("skuID"), "%%SKU_ID%%");
        result = replaceValue(result, (String)lowStockEmail.get("skuNotes"), "%%SKU_NOTES%%");
        
        result = replaceValue(result, (String)lowStockEmail.get("lowAmount"), "%%LOW_STOCK_LEVEL%%");
        result = replaceValue(result, (String)lowStockEmail.get("previousLevel"), "%%PREVIOUS_LEVEL%%");
        result = replaceValue(result, (String)lowStockEmail.get("newLevel"), "%%INVENTORY_LEVEL%%");
        
        return result.toString();
    }  


    /**
     * Each shorter overload forwards to the next longer one with null for what it lacks: no port,
     * no character encoding, no attachment and no extra headers.
     */
    public void sendMultipartEmail(String toEmails, String ccEmails, String bccEmails, String fromEmail, String smtpServer, 
            String subject, String textMessage, String htmlMessage, String username, String password) 
            throws Exception {
        
        sendMultipartEmail(toEmails, ccEmails, bccEmails, fromEmail, smtpServer, 
                subject, textMessage, htmlMessage, username, password, null, null);        
    }


    /**
     * Adds port and encoding; null values take the same defaults as in the full version below.
     */
    public void sendMultipartEmail(String toEmails, String ccEmails, String bccEmails, String fromEmail, String smtpServer, 
            String subject, String textMessage, String htmlMessage, String username, String password, 
            String smtpPort, String characterEncoding) 
            throws Exception {
        
        sendMultipartEmail(toEmails, ccEmails, bccEmails, fromEmail, smtpServer, 
                subject, textMessage, htmlMessage, username, password, smtpPort, characterEncoding,
                null, null, null);        
    }
    
    
    /**
     * Adds an optional attachment; extra headers are passed on as null.
     */
    public void sendMultipartEmail(String toEmails, String ccEmails, String bccEmails, String fromEmail, String smtpServer, 
            String subject, String textMessage, String htmlMessage, String username, String password, 
            String smtpPort, String characterEncoding, 
            String attachmentName, byte[] attachment, String attachmentType) 
            throws Exception {
        
        sendMultipartEmail(toEmails, ccEmails, bccEmails, fromEmail, smtpServer, 
                subject, textMessage, htmlMessage, username, password, smtpPort, 
                characterEncoding, attachmentName, attachment, attachmentType, null);
    }

    
    /**
     * Builds a fresh mail session, a MimeMessage with optional extra headers, To, Cc and Bcc
     * lists, and a multipart/alternative body with the plain text part then the HTML part, plus an
     * attachment part when its name, type and bytes are all given, then sends it. With both
     * username and password non-empty it connects an SMTP transport using those credentials;
     * otherwise it calls Transport.send. JavaMail failures such as a malformed address propagate
     * to the caller.
     */
    public void sendMultipartEmail(String toEmails, String ccEmails, String bccEmails, String fromEmail, String smtpServer, 
            String subject, String textMessage, String htmlMessage, String username, String password, 
            String smtpPort, String characterEncoding, 
            String attachmentName, byte[] attachment, String attachmentType, Map<String, String> extraHeaders) 
            throws Exception {

        // New properties are built on each call, so nothing carries over from one send to the
        // next.
        Properties props = new Properties();   
        props.put("mail.smtp.host", smtpServer);   
        // Port 465 alone switches on an SSL socket factory on that port with fallback disabled, so
        // a failed SSL connection raises an error instead of retrying with a plain socket; any
        // other port leaves these properties unset.
        if (smtpPort != null && smtpPort.equals("465")) {
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.socketFactory.port", smtpPort);
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");
        }
        // This credential test is repeated below to choose the sending path, so the two checks
        // must stay in step.
        if (username != null && username.length() > 0 && password != null && password.length() > 0) {
            props.put("mail.smtp.auth", "true");
        }
       
        // getInstance, unlike getDefaultInstance, returns a new session that reflects these
        // properties on every call.
        Session mailSession = Session.getInstance(props, null);   
        mailSession.setDebug(false);   
        Message msg = new MimeMessage(mailSession);

        // Extra headers are added as given, in the map's iteration order, before any recipients or
        // the body are set.
        if (extraHeaders != null) {
            // add all header values
            Iterator<Map.Entry<String, String>> i = extraHeaders.entrySet().iterator();   
            while (i.hasNext()) {   
                Map.Entry<String, String> pairs = (Map.Entry<String, String>)i.next();   
                msg.addHeader(pairs.getKey(), pairs.getValue());
            }
        }

        // toEmails is read without a null check, so callers must pass at least an empty string;
        // empty text sets no To recipients.
        if (toEmails.length() > 0) {
            // Lists are split on commas only; each piece is parsed by InternetAddress, and a
            // malformed piece throws AddressException, which abandons the send.
            String[] toList = toEmails.split(",");
            InternetAddress[] toAddresses = new InternetAddress[toList.length];
            for (int x = 0; x < toList.length; x++) {
                toAddresses[x] = new InternetAddress(toList[x]);
            }
            msg.setRecipients(Message.RecipientType.TO, toAddresses);
        }
        if (ccEmails != null && ccEmails.length() > 0) {
            String[] ccList = ccEmails.split(",");
            InternetAddress[] ccAddresses = new InternetAddress[ccList.length];
            for (int x = 0; x < ccList.length; x++) {
                ccAddresses[x] = new InternetAddress(ccList[x]);
            }
            msg.setRecipients(Message.RecipientType.CC, ccAddresses);
        }
        if (bccEmails != null && bccEmails.length() > 0) {
            String[] bccList = bccEmails.split(",");
            InternetAddress[] bccAddresses = new InternetAddress[bccList.length];
            for (int x = 0; x < bccList.length; x++) {
                bccAddresses[x] = new InternetAddress(bccList[x]);
            }
            msg.setRecipients(Message.RecipientType.BCC, bccAddresses);
        }
        
        // The sender address is parsed the same way and must be valid.
        InternetAddress fromAddress = new InternetAddress(fromEmail);
        msg.setFrom(fromAddress);
        msg.setSubject(subject);
        msg.setSentDate(new Date());
                
        // "alternative" tells mail clients the parts are versions of one content and to show the
        // last one they can render, which is why the HTML part is added after the plain text.
        Multipart multipart = new MimeMultipart("alternative");

        // create and add the plain text part
        MimeBodyPart messageBodyPart = new MimeBodyPart();
        if (characterEncoding != null && characterEncoding.length() > 0) {
            // With an encoding given, the text part declares that charset; otherwise setText picks
            // one.
            messageBodyPart.setText(textMessage, characterEncoding);
        }
        else {
            messageBodyPart.setText(textMessage);
        }
        multipart.addBodyPart(messageBodyPart);
        
        // create and add the HTML part
        messageBodyPart = new MimeBodyPart();
        if (characterEncoding != null && characterEncoding.length() > 0) {
            // The charset is written, quoted, into the HTML part's content type.
            messageBodyPart.setContent(htmlMessage, "text/html; charset=\"" + characterEncoding + "\"");
        }
        else {
            messageBodyPart.setContent(htmlMessage, "text/html");
        }
        multipart.addBodyPart(messageBodyPart);
        
        // deal with any attachment
        if (StringUtils.isNotBlank(attachmentName) && StringUtils.isNotBlank(attachmentType) && 
                attachment != null && attachment.length > 0) {
            // A blank name or type, or null or empty bytes, leaves the attachment out without any
            // error. The bytes are wrapped in a ByteArrayDataSource with the given MIME type and
            // added to the same multipart as the two body parts.
            MimeBodyPart att = new MimeBodyPart();
            
            att.setFileName(attachmentName);
            DataSource src = new ByteArrayDataSource(attachment, attachmentType);
            att.setDataHandler(new DataHandler(src));
            multipart.addBodyPart(att);
            
        }
        msg.setContent(multipart); 
        
        // The port stays 0 when smtpPort is null or not a number; "587" becomes 587, while "abc"
        // is logged at info and falls back to 0.
        int smtpPortInt = 0;
        if (smtpPort != null) {
            try {
                smtpPortInt = Integer.parseInt(smtpPort);
            }
            catch (Exception e) {
                if (log.isInfoEnabled()) {
                    log.info("SMTP port setting cannot be parsed into an integer: ", e);
                }
            }
        }
        if (username != null && username.length() > 0 && password != null && password.length() > 0) {
            Transport tr = mailSession.getTransport("smtp");
            // A port of 0 makes the transport connect without an explicit port, so the session's
            // default applies.
            if (smtpPortInt > 0) {
                tr.connect(smtpServer, smtpPortInt, username, password);
            }
            else {
                tr.connect(smtpServer, username, password);
            }
            // Transport.sendMessage, unlike the static Transport.send, does not call saveChanges,
            // so headers derived from the content, such as the content types, are updated here
            // first.
            msg.saveChanges();  
            // Sends to every To, Cc and Bcc address collected on the message.
            tr.sendMessage(msg, msg.getAllRecipients());   
            tr.close();
        }
        else {
            // The static send opens its own connection using only the session properties set
            // above.
            Transport.send(msg);
        }
    }

    
    /**
     * Parses dbDate with the pattern yyyy-MM-dd HH:mm:ss:SSS, which has a colon before the
     * milliseconds, and rewrites it as MMM d, yyyy HH:mm:ss in the given locale, so the month
     * abbreviation follows that locale. Null gives empty text, and text that does not fit the
     * input pattern is returned unchanged. DateFormat.parse reads from the beginning and may stop
     * before the end, so trailing text after a valid date is ignored.
     */
    public String formatDate(String dbDate, Locale locale) {
        // dbDate is expected in the form yyyy-MM-dd HH:mm:ss:SSS
        if (dbDate == null) {
            return "";
        }
        // Both formatters are local to each call, so concurrent calls share no SimpleDateFormat
        // state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        try {
            Date date = formatter.parse(dbDate);
            SimpleDateFormat formatter2 = new SimpleDateFormat("MMM d, yyyy HH:mm:ss", locale);
            return formatter2.format(date);
        } catch (ParseException pe) {
            return dbDate;
        }
    }


    /**
     * Obtains a CheckoutUtils from the form's factory under checkoutUtilsImplementer and forwards
     * the form; the chosen screen and any exception come from that object.
     */
    public String findCheckoutScreen(BaseForm baseForm) throws Exception {
        CheckoutUtils checkoutUtils                 = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
        return checkoutUtils.findCheckoutScreen(baseForm);
    }

    
    /**
     * Same delegation for billing validation; the boolean comes straight from CheckoutUtils.
     */
    public boolean validateBillingFields(BaseForm baseForm) throws Exception {
        CheckoutUtils checkoutUtils                 = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
        return checkoutUtils.validateBillingFields(baseForm);
    }


    /**
     * Same delegation for delivery-field validation.
     */
    public boolean validateDeliveryFields(BaseForm baseForm) throws Exception {
        CheckoutUtils checkoutUtils                 = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
        return checkoutUtils.validateDeliveryFields(baseForm);
    }


    /**
     * Turns a file name into one made only of ASCII letters, digits and underscores plus a
     * lowercased extension. Example: My Photo.JPG becomes My_Photo_JPG, the last underscore sits
     * at index 8, so the base is My_Photo and the extension .jpg, giving My_Photo.jpg.
     * archive.tar.gz gives archive_tar.gz, since only the last piece becomes the extension. A null
     * name throws.
     */
    public String makeFilenameNice(String originalFileName) throws Exception {
        // replace all non-alphanumeric characters in the filename with underscores
        String originalExtension = "";
        // Spaces and dots are replaced too, so after this step the original dot cannot be told
        // apart from any other replaced character.
        originalFileName = originalFileName.replaceAll("[^a-zA-Z0-9]", "_");
        int lastUnderscore = originalFileName.lastIndexOf("_");
        // A name with no replaced character, such as report, has no underscore and comes back
        // unchanged with no extension.
        if (lastUnderscore != -1) {
            originalExtension = "." + originalFileName.substring(lastUnderscore + 1).toLowerCase();
            originalFileName = originalFileName.substring(0, lastUnderscore);
        }
        
        // maximum length for filename
        if (originalFileName.length() > 99) {
            // Only the base is cut to 99 characters; the extension is added afterwards, so the
            // full result can be longer than 99.
            originalFileName = originalFileName.substring(0, 99);
        }
        
        return originalFileName + originalExtension;
    }


    /**
     * Reads a text file with FileReader, which uses the platform's default charset, and joins the
     * lines with a newline after each one. CRLF line ends therefore come back as LF, a non-empty
     * file always ends with a newline, and an empty file gives empty text.
     */
    public String readFile(String filename) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        StringBuffer results = new StringBuffer();
        String line = reader.readLine();
        while (line != null) {
            results.append(line);
            results.append("\n");
            line = reader.readLine();
        }
        reader.close();
        
        return results.toString();
    }


    /**
     * Overwrites the file, since FileWriter opens without append, using the default charset; it
     * returns true on success and reports failure only by throwing.
     */
    public boolean writeFile(String filename, String fileContents) throws Exception {
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filename));
        bufferedWriter.write(fileContents);
        bufferedWriter.flush();
        bufferedWriter.close();

        return true;
    }


    /**
     * Copies the stream into the file in 2048-byte chunks, overwriting any existing file, and
     * closes both the output and the caller's input stream.
     */
    public boolean saveFile(String filename, InputStream file) throws Exception {
        OutputStream output = new FileOutputStream(filename);
        byte[] buf = new byte[2048];
        int cnt;
        // read returns -1 at end of stream, which ends the loop; each chunk writes only the cnt
        // bytes actually read.
        while ((cnt = file.read(buf)) > 0) {
            output.write(buf, 0, cnt);
        }
        output.close();
        file.close();
        
        return true;
    }


    // hooks that may be overridden to perform further processing of the 
    // request/response before the end of the request

    public boolean onPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }


    /**
     * Customer-specific form of the end-of-request hook; the default does nothing and returns
     * true.
     */
    public boolean onCustomerPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }


    /**
     * Administrator-specific form of the same hook, also a plain true here.
     */
    public boolean onAdministratorPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }


    /**
     * Builds a RequestLog from the request and the factory's user and writes it to the admin or
     * customer audit log; when the logRequestsToDatabase setting is 1 it also stores the record
     * and puts the stored result on the request as requestLog. The factory is taken from the
     * request attribute businessObjectFactory. ApplicationException is dropped silently and any
     * other exception is logged as a warning, so auditing never makes the request fail.
     */
    public void processAuditLogging(HttpServletRequest request) {
        // log certain information about the request if audit logging is enabled
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        try {
            // The log record and the user both come from the factory stored on the request.
            RequestLog rl = (RequestLog) bof.createObject(RequestLog.class);
            User user = bof.getUser();

            // order info - if admin, could be order id/number as parameter
            if (request.getParameter("orderID") != null && request.getParameter("orderID").length() > 0 &&
                    request.getServletPath() != null && request.getServletPath().startsWith("/administrator")) {
                // On /administrator paths a non-empty orderID parameter takes precedence over the
                // user's cart order. A non-numeric value is logged and leaves the field unset, and
                // the cart order is not used instead, because that fallback sits in the else
                // branch.
                try {
                    rl.setOrderID(new Integer(request.getParameter("orderID")));
                }
                catch (NumberFormatException nfe) {
                    if (log.isWarnEnabled()) {
                        log.warn("Non-numeric value for orderID:  ", nfe);
                    }
                }
            }
            else if (user.getOrder() != null) {
                // Outside admin paths, or when no parameter is given, the user's current order ID
                // is logged.
                rl.setOrderID(new Integer(user.getOrder().getOrderID()));
            }
            if (request.getParameter("orderNumber") != null && request.getParameter("orderNumber").length() > 0 &&
                    request.getServletPath() != null && request.getServletPath().startsWith("/administrator")) {
                try {
                    // orderNumber follows the same precedence; the fallback copies the order's
                    // number as it is, which may be null.
                    rl.setOrderNumber(new Integer(request.getParameter("orderNumber")));
                }
                catch (NumberFormatException nfe) {
                    if (log.isWarnEnabled()) {
                        log.warn("Non-numeric value for orderNumber:  ", nfe);
                    }
                }
            }
            else if (user.getOrder() != null) {
                rl.setOrderNumber(user.getOrder().getOrderNumber());
            }
            
            // customer info - if admin, could be customer id as parameter
            if (request.getParameter("customerID") != null && request.getParameter("customerID").length() > 0 &&
                    request.getServletPath() != null && request.getServletPath().startsWith("/administrator")) {
                try {
                    // customerID follows the same rule, but the customer user name is set only on
                    // the fallback path, so rows taken from the parameter carry an ID without a
                    // user name.
                    rl.setCustomerID(new Integer(request.getParameter("customerID")));
                }
                catch (NumberFormatException nfe) {
                    if (log.isWarnEnabled()) {
                        log.warn("Non-numeric value for customerID:  ", nfe);
                    }
                }
            }
            else if (user.getCustomer() != null) {
                rl.setCustomerID(new Integer(user.getCustomer().getCustomerID()));
                rl.setCustomerUserName(user.getCustomer().getUserName());
            }
            
            // administrator info
            if (user.getAdministrator() != null) {
                // Administrator fields are filled whenever the user has an administrator, whatever
                // the path.
                rl.setAdministratorID(new Integer(user.getAdministrator().getAdministratorID()));
                rl.setAdministratorUserName(user.getAdministrator().getUserName());
            }
            
            // session ID
            if (request.getSession() != null) {
                // request.getSession() with no argument creates a session when none exists, so
                // auditing gives every logged request a session ID.
                rl.setSessionID(request.getSession().getId());
            }
            
            // IP address
            rl.setIpAddress(request.getRemoteAddr());

            // referrer - check for a Referer request attribute first, then the request header
            if (request.getAttribute("Referer") != null) {
                // A Referer request attribute takes precedence over the header; either is cut to
                // its first 255 characters, so a 300-character referrer keeps 255.
                if (((String) request.getAttribute("Referer")).length() > 255) {
                    // truncate to fit into the database
                    rl.setReferrer(((String) request.getAttribute("Referer")).substring(0, 255));
                }
                else {
                    rl.setReferrer((String) request.getAttribute("Referer"));
                }
            }
            else if (request.getHeader("Referer") != null) {
                if (request.getHeader("Referer").length() > 255) {
                    // truncate to fit into the database
                    rl.setReferrer(request.getHeader("Referer").substring(0, 255));
                }
                else {
                    rl.setReferrer(request.getHeader("Referer"));
                }
            }

            // user agent
            if (request.getHeader("User-Agent") != null && request.getHeader("User-Agent").length() > 255) {
                // truncate to fit into the database
                rl.setUserAgent(request.getHeader("User-Agent").substring(0, 255));
            }
            else {
                // A missing User-Agent header is stored as null.
                rl.setUserAgent(request.getHeader("User-Agent"));
            }
            
            // request path
            rl.setServletPath(request.getServletPath());
            // getRequestURL returns a StringBuffer; it is capped at 255 characters the same way as
            // the referrer.
            if (request.getRequestURL().length() > 255) {
                // truncate to fit into the database
                rl.setRequestURL(request.getRequestURL().substring(0, 255));
            }
            else {
                rl.setRequestURL(request.getRequestURL().toString());
            }
            
            // request parameters
            rl.setRequestParameters(getRequestParamsDebugMessage(request));
            
            // search string
            if (request.getParameter("searchString") != null && request.getParameter("searchString").length() > 0) {
                // The search string is recorded only when it is non-empty.
                rl.setSearchString(request.getParameter("searchString"));
            }
            
            // admin request
            if (request.getServletPath() != null && request.getServletPath().startsWith("/administrator")) {
                // The admin flag is only ever set to true here; other requests keep the RequestLog
                // default.
                rl.setIsAdminRequest(true);
            }
            
            // if logging to file/console, log to the audit log now
            if (adminAuditLog.isInfoEnabled() && rl.getIsAdminRequest()) {
                // An admin request goes to the admin log when that log has info enabled; otherwise
                // any request, admin or not, goes to the customer log if it has info enabled.
                adminAuditLog.info(rl.toString());
            }
            else if (customerAuditLog.isInfoEnabled()) {
                customerAuditLog.info(rl.toString());
            }
            
            // only add the logging to the database if it's turned on
            String logRequestsToDatabase = bof.getSettings().getValue("logRequestsToDatabase");
            // Only the exact value "1" turns on database logging.
            if (logRequestsToDatabase != null && logRequestsToDatabase.equals("1")) {
                RequestLogProcessor rlp = (RequestLogProcessor) bof.createObject(RequestLogProcessor.class);
                // PropertyUtils.describe converts the RequestLog bean into a map of property names
                // to values, which is the form addRequestLog takes.
                Map result = rlp.addRequestLog(PropertyUtils.describe(rl));
                if (result != null) {
                    // The newRecord entry is stored so later code in the same request can reach
                    // the saved row.
                    request.setAttribute("requestLog", result.get("newRecord"));
                }
            }
            
        }
        catch (ApplicationException e) { 
            // application exceptions are ignored silently
        }
        catch (Exception e) {
            if (log.isWarnEnabled()) {
                log.warn("Exception processing audit log (swallowing): ", e);
            }
        } 
    }


    /**
     * When the automaticallySaveLastCart setting is 1 and the user has no stored order, meaning
     * none or one with order ID 0, the session ID is written both into parameters under
     * autoSavedCartToken, changing the caller's map, and into a cookie named sscsctoken on the
     * response. getSession() creates a session when none exists.
     */
    public void processSavedCartCookie(BaseForm baseForm, Map parameters, HttpServletResponse response) {
        // update the cookie and session token for saved carts
        String automaticallySaveLastCart = baseForm.getSettings().getValue("automaticallySaveLastCart");
        if (automaticallySaveLastCart != null && automaticallySaveLastCart.equals("1") && 
                (baseForm.getUser().getOrder() == null || baseForm.getUser().getOrder().getOrderID() == 0)) {

            // set session ID
            parameters.put("autoSavedCartToken", baseForm.getRequest().getSession().getId());

            // cookie duration
            String savedCartDays = baseForm.getSettings().getValue("savedCartDays");
            // Default lifetime: 60 * 60 * 24 * 1000 = 86,400,000 seconds, or 1000 days, used when
            // savedCartDays is null, "0" or not a number.
            int maxAge = 60 * 60 * 24 * 1000;
            if (savedCartDays != null && !savedCartDays.equals("0")) {
                try {
                    // Days become seconds: 30 gives 2,592,000. Int arithmetic overflows above
                    // 24,855 days, and a negative setting such as -1 gives -86,400, which
                    // Cookie.setMaxAge treats as a cookie dropped when the browser closes.
                    maxAge = Integer.parseInt(savedCartDays) * 60 * 60 * 24;
                }
                catch (NumberFormatException nfe) {
                    if (log.isInfoEnabled()) {
                        log.info(nfe);
                    }
                }
            }

            // store in cookie
            Cookie savedCartCookie = new Cookie("sscsctoken", baseForm.getRequest().getSession().getId());
            // No path, domain or secure flag is set on this cookie here.
            savedCartCookie.setMaxAge(maxAge);
            response.addCookie(savedCartCookie);
        }

    }


    /**
     * Turns the results map of a cart add into Struts messages and returns a forward name: failure
     * when missingAttributes or rejectedOrderItems is non-empty, success otherwise. On failure
     * each missing attribute adds errors.requiredAttribute with its attribute name and product
     * code, each rejected item adds errors.oosSku with its code, and the errors are saved on the
     * request. On success only the inventory messages are added.
     */
    public String processCartAddResults(Map results, BaseForm baseForm) {
        Collection missingAttributes = (Collection)results.get("missingAttributes");
        Collection rejectedOrderItems = (Collection)results.get("rejectedOrderItems");
        if ((missingAttributes != null && !missingAttributes.isEmpty()) || 
                (rejectedOrderItems != null && !rejectedOrderItems.isEmpty())) {
            // The first code found wins, with missing attributes checked first: missing attributes
            // for A and B plus a rejected C gives A, and only a rejected C gives C.
            String firstProductCode = null;

            if (missingAttributes != null && !missingAttributes.isEmpty()) {
                if (log.isDebugEnabled()) {
                    log.debug("Adding errors for missing attributes.");
                }

                Iterator i = missingAttributes.iterator();
                while (i.hasNext()) {
                    // Each missing-attribute entry is a map read by the keys code and
                    // attributeName.
                    Map missingAttribute = (Map)i.next();
                    if (firstProductCode == null) {
                        firstProductCode = (String)missingAttribute.get("code");
                    }
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.requiredAttribute", (String)missingAttribute.get("attributeName"), (String)missingAttribute.get("code")));
                }
            }
            if (rejectedOrderItems != null && !rejectedOrderItems.isEmpty()) {
                if (log.isDebugEnabled()) {
                    log.debug("Adding errors for OOS items.");
                }

                Iterator j = rejectedOrderItems.iterator();
                while (j.hasNext()) {
                    OrderItem oi = (OrderItem)j.next();
                    if (firstProductCode == null) {
                        firstProductCode = oi.getCode();
                    }
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.oosSku", oi.getCode()));
                }
            }

            // The errors are saved before errorProductCode is set, so the view can show both the
            // messages and the product they concern.
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            baseForm.getRequest().setAttribute("errorProductCode", firstProductCode);
            if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                log.info("Validation error(s): " + baseForm.getErrors().toString()); 
            }
            // missing attributes or out of stock items; don't add the item
            return "failure";
        }
        // Inventory messages are added only on success; a failed add reports just its errors.
        addInventoryMessages(results, baseForm);
        return "success";
    }


    /**
     * Adds one messages.adjustedOrderItem per adjusted item, with its code and resulting quantity,
     * and one messages.newOOS per item that newly ran out of stock, then saves the messages on the
     * request. newOOSSKUs holds maps whose orderItem entry gives the item. An empty result clears
     * any messages already on the request.
     */
    public void addInventoryMessages(Map results, BaseForm baseForm) {
        if (log.isDebugEnabled()) {
            log.debug("Adding inventory messages.");
        }

        Collection adjustedOrderItems = (Collection)results.get("adjustedOrderItems");
        if (adjustedOrderItems != null && !adjustedOrderItems.isEmpty()) {
            Iterator j = adjustedOrderItems.iterator();
            while (j.hasNext()) {
                OrderItem oi = (OrderItem)j.next();
                baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.adjustedOrderItem", oi.getCode(), Integer.toString(oi.getQuantity())));
            }
        }
        Collection newOOSSKUs = (Collection)results.get("newOOSSKUs");
        if (newOOSSKUs != null && !newOOSSKUs.isEmpty()) {
            OrderItem previousOI = null;
            Iterator k = newOOSSKUs.iterator();
            while (k.hasNext()) {
                Map sku = (Map)k.next();
                OrderItem oi = (OrderItem)sku.get("orderItem");
                // Only an entry equal to the one just before it is skipped: for X, X, Y, X the
                // messages are X, Y, X.
                if (previousOI != null && oi.equals(previousOI)) {
                    continue;
                }
                baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.newOOS", oi.getCode()));
                previousOI = oi;
            }
        }
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
    }


    /**
     * When displayEstimatedShippingOnCartPage is 1, computes shipping options for the cart, stores
     * them on the order as the estimated options and returns them; otherwise it returns null and
     * leaves the order alone. Missing delivery country, city, state or postal code are filled for
     * the calculation from the customer's first address, or else from default settings, and
     * cleared again afterwards. Any exception is logged and yields null.
     */
    public Collection loadEstimatedShippingOptions(BaseForm baseForm) {
        try {
            Collection shippingOptions = null;
            String displayEstimatedShippingOnCartPage = baseForm.getSettings().getValue("displayEstimatedShippingOnCartPage");
            if (displayEstimatedShippingOnCartPage != null && displayEstimatedShippingOnCartPage.equals("1")) {

                if (log.isInfoEnabled()) {
                    log.info("Loading estimated shipping.");
                }

                // Needs an order, a first delivery and processed shipping rules; without them it
                // returns null and stores nothing.
                if (baseForm.getUser().getOrder() == null || baseForm.getUser().getOrder().firstDelivery() == null || baseForm.getUser().getOrder().getOrderShippingRules() == null) {
                    // also confirm that order shipping rules have been processed
                    if (log.isInfoEnabled()) {
                        log.info("Can't load est. shipping; order not initialized.");
                    }
                    return null;
                }

                // fill in any missing delivery address info from the customer or the default settings
                boolean defaultsUsed = false;
                // The reset flags record which fields were empty on entry, so only those are
                // cleared afterwards.
                boolean resetCountry = false;
                boolean resetCity = false;
                boolean resetState = false;
                boolean resetPostalCode = false;

                String customerCountry = null; 
                String customerCity = null; 
                String customerState = null; 
                String customerZIP = null;

                String defaultCountry = baseForm.getSettings().getValue("defaultDeliveryCountry");
                String defaultCity = baseForm.getSettings().getValue("defaultDeliveryCity");
                String defaultState = baseForm.getSettings().getValue("defaultDeliveryState");
                String defaultZIP = baseForm.getSettings().getValue("defaultDeliveryZIP");

                // Customer values come only from the first address on file; with no customer or no
                // address, the settings defaults are used.
                if (baseForm.getUser().getCustomer() != null && baseForm.getUser().getCustomer().getFirstAddress() != null) {
                    customerCountry = baseForm.getUser().getCustomer().getFirstAddress().getCountry(); 
                    customerCity = baseForm.getUser().getCustomer().getFirstAddress().getCity(); 
                    customerState = baseForm.getUser().getCustomer().getFirstAddress().getState(); 
                    customerZIP = baseForm.getUser().getCustomer().getFirstAddress().getPostalCode();
                }


                // Each field is handled on its own: the customer's value if non-empty, else the
                // default setting, which may itself be null; defaultsUsed marks that at least one
                // value came from settings.
                if (baseForm.getUser().getOrder().firstDelivery().getCountry() == null || baseForm.getUser().getOrder().firstDelivery().getCountry().length() == 0) {
                    if (customerCountry != null && customerCountry.length() > 0) {
                        baseForm.getUser().getOrder().firstDelivery().setCountry(customerCountry); 
                    }
                    else {
                        baseForm.getUser().getOrder().firstDelivery().setCountry(defaultCountry);
                        defaultsUsed = true;
                    }
                    // The reset flag is set in both branches, so values taken from the customer
                    // are temporary as well.
                    resetCountry = true;
                }
                
                if (baseForm.getUser().getOrder().firstDelivery().getCity() == null || baseForm.getUser().getOrder().firstDelivery().getCity().length() == 0) {
                    if (customerCity != null && customerCity.length() > 0) {
                        baseForm.getUser().getOrder().firstDelivery().setCity(customerCity);
                    }
                    else {
                        baseForm.getUser().getOrder().firstDelivery().setCity(defaultCity);
                        defaultsUsed = true;
                    }
                    resetCity = true;
                }

                if (baseForm.getUser().getOrder().firstDelivery().getState() == null || baseForm.getUser().getOrder().firstDelivery().getState().length() == 0) {
                    if (customerState != null && customerState.length() > 0) {
                        baseForm.getUser().getOrder().firstDelivery().setState(customerState);
                    }
                    else {
                        baseForm.getUser().getOrder().firstDelivery().setState(defaultState);
                        defaultsUsed = true;
                    }
                    resetState = true;
                }

                if (baseForm.getUser().getOrder().firstDelivery().getPostalCode() == null || baseForm.getUser().getOrder().firstDelivery().getPostalCode().length() == 0) {
                    if (customerZIP != null && customerZIP.length() > 0) {
                        baseForm.getUser().getOrder().firstDelivery().setPostalCode(customerZIP);
                    }
                    else {
                        baseForm.getUser().getOrder().firstDelivery().setPostalCode(defaultZIP);
                        defaultsUsed = true;
                    }
                    resetPostalCode = true;
                }

                String estimatedShippingPromptOnCartPage = baseForm.getSettings().getValue("estimatedShippingPromptOnCartPage");
                Boolean estimatedShippingFormValidated = null;
                // Only the presence of this session attribute counts; its Boolean value is never
                // read.
                estimatedShippingFormValidated = (Boolean) baseForm.getRequest().getSession().getAttribute("estimatedShippingFormValidated");
                // Options are computed when the prompt setting is absent or 0, when the session
                // has the validated flag, or when no settings default was needed. Example: prompt
                // on, no flag, and the postal code taken from defaultDeliveryZIP means nothing is
                // computed, and null is stored on the order below.
                if (estimatedShippingPromptOnCartPage == null || estimatedShippingPromptOnCartPage.equals("0") || 
                        (estimatedShippingFormValidated != null) || !defaultsUsed) {

                    // load shipping options from the active shipping processors
                    shippingOptions = baseForm.getBusinessObjectFactory().
                    invokeMultipleCollectionProcessors("activeShippingProcessors", "loadShippingOptions", PropertyUtils.describe(baseForm));

                    // filter the options by the applicable shipping rules
                    ShippingRuleProcessor shippingRuleProcessor = (ShippingRuleProcessor) baseForm.getBusinessObjectFactory().createObject("shippingRuleProcessorImplementer");
                    // Three steps, each taking the previous collection: every active shipping
                    // processor is asked through loadShippingOptions with the form's properties as
                    // a map, the results are filtered by the order's shipping rules using its ID,
                    // and shipping discounts are applied to what remains.
                    int orderID = baseForm.getUser().getOrder().getOrderID();
                    shippingOptions = shippingRuleProcessor.findAvailableShippingProcessors(shippingOptions, orderID);
                    
                    // compute shipping discounts on each shipping option
                    CartDiscountProcessor discountProcessor = (CartDiscountProcessor) baseForm.getBusinessObjectFactory().
                        createObject("cartDiscountProcessorImplementer");
                    shippingOptions = discountProcessor.processShippingDiscountsOnShippingOptions(shippingOptions);
                    
                    if (log.isInfoEnabled()) {
                        log.info("Estimated shipping options set in session.");
                    }
                }

                // reset values if defaults were used for purposes of this calculation
                if (resetCountry) {
                    // Fields filled above go back to null even if they held empty strings on
                    // entry, so an empty value comes out as null.
                    baseForm.getUser().getOrder().firstDelivery().setCountry(null); 
                }
                
                if (resetCity) {
                    baseForm.getUser().getOrder().firstDelivery().setCity(null); 
                }

                if (resetState) {
                    baseForm.getUser().getOrder().firstDelivery().setState(null); 
                }

                if (resetPostalCode) {
                    baseForm.getUser().getOrder().firstDelivery().setPostalCode(null);
                }

                // put shipping options into the order object
                if (baseForm.getUser().getOrder() != null) {
                    // Replaces any earlier estimate, with null when the calculation was skipped.
                    baseForm.getUser().getOrder().setEstimatedShippingOptions(shippingOptions);
                }
            }
            
            return shippingOptions;
        }
        catch (Exception e) {
            if (log.isWarnEnabled()) {
                log.warn("Exception loading estimated shipping: ", e);
            }
            return null;
        }
    }


    /**
     * Makes a map with one entry per parameter name holding only its first value, trimmed; further
     * values are dropped, so a=" x " followed by a=y gives a mapped to x.
     */
    public Map buildParameterMap(HttpServletRequest request) throws Exception {
        Map paramMap = new HashMap();
        Set keys = request.getParameterMap().keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String[] values = (String[]) request.getParameterMap().get(key);
            String value = values[0];

            if (value != null) {
                // trim the value
                value = value.trim();
            }

            // copy the first value of each parameter into the map
            paramMap.put(key, value);
        }

        return paramMap;
    }
    
    
    /**
     * Builds one line listing each parameter as name=value, with multiple values joined by a comma
     * and a space, and each entry followed by " - ". Example: a=1 and b with values 2 and 3 gives
     * "Request parameters: a=1 - b=2, 3 - ".
     */
    public String getRequestParamsDebugMessage(HttpServletRequest request) {
        
        StringBuffer sb = new StringBuffer("Request parameters: ");
        Enumeration e = request.getParameterNames();
        
        while (e.hasMoreElements()) {
            Object nameOb = e.nextElement();
            if (nameOb instanceof String) {
                String name = (String)nameOb;
                sb.append(name + "=");
                String[] paramValues = request.getParameterValues(name);
                // Names are compared exactly and case-sensitively; a listed name gets the
                // placeholder instead of its values.
                if (name.equals("creditCardNumber") || name.equals("creditCardSecurityCode") ||
                        name.equals("password") || name.equals("decryptedPassword") || 
                        name.equals("decryptedNumber") || name.equals("payflowProPassword") ||
                        name.equals("confirmPassword") || name.equals("apiAuthenticationToken") ||
                        name.equals("records")) {
                    // don't log any credit card number, password, or API tokens
                    sb.append("[Not logged for security]");
                }
                else {
                    if (paramValues.length == 1) {
                        // With a single value, getParameter returns that same first value.
                        String value = request.getParameter(name);
                        sb.append(value);
                    }
                    else if (paramValues.length > 1) {
                        for (int i = 0; i < paramValues.length; i++) {
                            if (i != 0) {
                                sb.append(", ");
                            }
                            sb.append(paramValues[i]);
                        }
                    }
                }
            }
            // The separator follows every name, the last one and non-String names included, so any
            // parameter makes the text end with " - ".
            sb.append(" - ");
        }
        
        // Backslashes are doubled before newlines and tabs become \n and \t, which keeps each
        // entry on one log line. A literal backslash followed by n ends up as \\n, while a real
        // newline becomes \n, so the two stay distinguishable; escaping newlines first would
        // double the backslash just inserted.
        return sb.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
    }


    /**
     * Stores the errors under the key Struts' Globals.ERROR_KEY names, where Struts tags look for
     * them; null or empty errors remove any set left from earlier in the request.
     */
    protected void saveErrors(HttpServletRequest request, ActionMessages errors) {
        // Save the new error messages in the request, or remove any old ones
        if ((errors != null) && !errors.isEmpty()) {
            request.setAttribute("org.apache.struts.action.ERROR", errors);
        } else {
            request.removeAttribute("org.apache.struts.action.ERROR");
        }
    }


    /**
     * Same pattern for informational messages, under the key of Globals.MESSAGE_KEY.
     */
    protected void saveMessages(HttpServletRequest request, ActionMessages messages) {
        // Save the new messages in the request, or remove any old ones
        if ((messages != null) && !messages.isEmpty()) {
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        } else {
            request.removeAttribute("org.apache.struts.action.ACTION_MESSAGE");
        }
    }


    /**
     * Builds a lowercase URL-style code from a display name, capped at 200 characters. Example:
     * Blue <b>Shirt</b>! becomes "Blue  Shirt !" after tag stripping, then Blue-Shirt- after
     * collapsing runs, then blue-shirt-. A null name fails with NullPointerException at the
     * tag-stripping step.
     */
    public String generateCodeFromName(String name) {

        if (log.isInfoEnabled()) {
            log.info("Incoming name: " + name);
        }

        // The non-greedy pattern removes each tag separately; a greedy one would erase everything
        // between the first < and the last >.
        String output = name.replaceAll("\\<.*?>", " ");
        // Each run of characters outside letters, digits, underscore, dot and hyphen becomes a
        // single hyphen; non-ASCII letters count as such characters.
        Pattern p = Pattern.compile("[^a-zA-Z0-9_.-]+");
        Matcher m = p.matcher(output);
        String replaceWith = "-";
        output = m.replaceAll(replaceWith);
        // Lowercasing happens after replacement, and the 200-character cap applies to the finished
        // code.
        output = output.toLowerCase();
        if (output.length() > 200) {
            output = output.substring(0, 200);
        }

        if (log.isInfoEnabled()) {
            log.info("Outgoing code: " + output);
        }

        return output;
    }


    /**
     * Returns a carrier tracking URL chosen by the shape of the number, or null when the number is
     * null, blank or fits no rule. Checks run in order: a 1Z prefix or a length of 9 or 11 selects
     * the first URL, length 12 or 15 the second, and length 10, 13, 20 or 22 the third. The
     * cleaned number is appended to the URL with no encoding.
     */
    public String createTrackingNumberLink(String trackingNumber) {
        String link = null;
        
        if (trackingNumber == null) {
            return link;
        }
        else { 
            // need to remove spaces to count length and perform successful match
            trackingNumber = trackingNumber.trim();
            // All whitespace is removed, not just the ends; 1Z 999 AA1 01 becomes 1Z999AA101, ten
            // characters, and still takes the first URL because the prefix is tested before the
            // length-10 rule.
            trackingNumber = trackingNumber.replaceAll("\\s", "");
            if (trackingNumber.length() == 0) {
                return link;
            }
        }

        // if UPS, could start with 1Z, else will be 11 or 9 characters
        if (trackingNumber.startsWith("1Z") ||
                trackingNumber.length() == 11 ||
                trackingNumber.length() == 9) {
            link = "http://wwwapps.ups.com/WebTracking/track?track.x=Track&trackNums=" + trackingNumber;
        }
        // if FedEx, will be 12 or 15 digits
        else if (trackingNumber.length() == 12 ||
                trackingNumber.length() == 15) {
            // Only the length is tested here; the characters are not checked to be digits.
            link = "http://www.fedex.com/Tracking?tracknumbers=" + trackingNumber;
        }
        // if USPS, will be 22, 20, 13, or 10
        else if (trackingNumber.length() == 22 ||
                trackingNumber.length() == 20 ||
                trackingNumber.length() == 13 ||
                trackingNumber.length() == 10) {
            // Reached only when neither earlier rule matched; every other length leaves link null.
            link = "https://tools.usps.com/go/TrackConfirmAction.action?tLabels=" + trackingNumber;
        }
        // else, no link

        return link;
    }


    /**
     * Sorts application messages into the two Struts collections: ERROR level goes to errors as
     * errors.detail and every other level to messages as messages.detail. Each text is escaped
     * with escapeXml11, so characters such as < and & display as text. A null collection adds
     * nothing; each target collection must be non-null when a message of its kind arrives.
     */
    public void processApplicationMessages(ActionMessages errors, ActionMessages messages, 
            Collection<ApplicationMessage> applicationMessages) {
        // format messages and add to error/message collections that will be displayed in the web UI
        if (applicationMessages != null) {
            for (ApplicationMessage message : applicationMessages) {
                if (message.getLevel().equals(ApplicationMessage.Level.ERROR)) {
                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", StringEscapeUtils.escapeXml11(message.getMessage())));
                }
                else {
                    messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail", StringEscapeUtils.escapeXml11(message.getMessage())));
                }
            }
        }
    }
    
}
