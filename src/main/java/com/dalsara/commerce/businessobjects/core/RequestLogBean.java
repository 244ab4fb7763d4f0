/*
 * Serializable bean implementing RequestLog by storing each property in a field and returning it
 * unchanged. It also extends BaseBusinessProcessor. Its toString gives a one-line, tab-separated
 * audit record built from a subset of the fields.
 */
package com.dalsara.commerce.businessobjects.core;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestLogBean extends BaseBusinessProcessor implements Serializable, RequestLog {
    
    /**
     * Fixed at 1, so serialized forms stay compatible only while this value stays the same.
     */
    private static final long serialVersionUID = 1L;
    
    static Log log = LogFactory.getLog(RequestLogBean.class);
    
    /**
     * Defaults to 0 until set.
     */
    private int requestLogID;
    /**
     * Integer and String fields start as null; toString leaves an empty column for each null one
     * it prints.
     */
    private Integer orderID;
    private Integer orderNumber;
    private Integer customerID;
    private String customerUserName;
    private Integer administratorID;
    private String administratorUserName;
    private String sessionID;
    private String ipAddress;
    private String referrer;
    private String userAgent;
    private String servletPath;
    private String requestURL;
    private String requestParameters;
    private String searchString;
    
    /**
     * Defaults to false.
     */
    private boolean isAdminRequest;

    /**
     * Stored exactly as given; no format is checked.
     */
    private String created;

    public RequestLogBean() {
        super();
    }
    
    @Override
    public int getRequestLogID() {
        return requestLogID;
    }

    @Override
    public void setRequestLogID(int requestLogID) {
        this.requestLogID = requestLogID;
    }

    @Override
    public Integer getOrderID() {
        return orderID;
    }

    @Override
    public void setOrderID(Integer orderID) {
        this.orderID = orderID;
    }

    @Override
    public Integer getOrderNumber() {
        return orderNumber;
    }

    @Override
    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public Integer getCustomerID() {
        return customerID;
    }

    @Override
    public void setCustomerID(Integer customerID) {
        this.customerID = customerID;
    }
    
    @Override
    public String getCustomerUserName() {
        return customerUserName;
    }

    @Override
    public void setCustomerUserName(String customerUserName) {
        this.customerUserName = customerUserName;
    }

    @Override
    public Integer getAdministratorID() {
        return administratorID;
    }

    @Override
    public void setAdministratorID(Integer administratorID) {
        this.administratorID = administratorID;
    }

    @Override
    public String getAdministratorUserName() {
        return administratorUserName;
    }

    @Override
    public void setAdministratorUserName(String administratorUserName) {
        this.administratorUserName = administratorUserName;
    }

    @Override
    public String getSessionID() {
        return sessionID;
    }

    @Override
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    @Override
    public String getServletPath() {
        return servletPath;
    }

    @Override
    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }

    @Override
    public String getRequestURL() {
        return requestURL;
    }

    @Override
    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    @Override
    public String getRequestParameters() {
        return requestParameters;
    }

    @Override
    public void setRequestParameters(String requestParameters) {
        this.requestParameters = requestParameters;
    }

    @Override
    public String getSearchString() {
        return searchString;
    }

    @Override
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public boolean getIsAdminRequest() {
        return isAdminRequest;
    }

    @Override
    public void setIsAdminRequest(boolean isAdminRequest) {
        this.isAdminRequest = isAdminRequest;
    }

    @Override
    public String getCreated() {
        return created;
    }

    @Override
    public void setCreated(String created) {
        this.created = created;
    }
    
    /**
     * Nine tabs give ten columns: an empty first one, then servlet path, session ID, IP address,
     * order ID, customer user name, administrator user name, referrer, URL and parameters. Order
     * number, customer and administrator IDs, user agent, search string, admin flag, created and
     * the record ID are not printed.
     */
    @Override
    public String toString() {
        StringBuffer auditMessage = new StringBuffer("");
        // The leading tab keeps the first column empty, so every record has the same column count.
        auditMessage.append("\t");
        // Appended without a null check, so an unset servlet path prints as the text "null".
        auditMessage.append(this.getServletPath());
        auditMessage.append("\t");
        if(this.getSessionID()!=null) auditMessage.append(this.getSessionID());
        auditMessage.append("\t");
        if(this.getIpAddress()!=null) auditMessage.append(this.getIpAddress());
        auditMessage.append("\t");
        if(this.getOrderID()!=null) auditMessage.append(this.getOrderID());
        auditMessage.append("\t");
        if(this.getCustomerUserName()!=null) auditMessage.append(this.getCustomerUserName());
        auditMessage.append("\t");
        if(this.getAdministratorUserName()!=null) auditMessage.append(this.getAdministratorUserName());
        auditMessage.append("\t");
        if(this.getReferrer()!=null) auditMessage.append(this.getReferrer());
        auditMessage.append("\t");
        if(this.getRequestURL()!=null) auditMessage.append(this.getRequestURL());
        auditMessage.append("\t");
        // No trailing tab after the last column.
        if(this.getRequestParameters()!=null) auditMessage.append(this.getRequestParameters());
        return auditMessage.toString();
    }
    
}
