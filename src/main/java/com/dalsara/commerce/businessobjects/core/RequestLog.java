/*
 * Bean contract for one logged request: who made it (customer or administrator), from where
 * (session, IP address, referrer, user agent), what was asked (servlet path, URL, parameters,
 * search string), an admin flag and a creation stamp. Numeric IDs other than the record's own may
 * be null.
 */
package com.dalsara.commerce.businessobjects.core;

public interface RequestLog extends BusinessObject {

    /**
     * The record's own ID is a primitive int, so it cannot be null, unlike the Integer IDs below.
     */
    public int getRequestLogID();
    public void setRequestLogID(int requestLogID);
    
    public Integer getOrderID();
    public void setOrderID(Integer orderID);

    public Integer getOrderNumber();
    public void setOrderNumber(Integer orderNumber);

    public Integer getCustomerID();
    public void setCustomerID(Integer customerID);
    
    public String getCustomerUserName();
    public void setCustomerUserName(String customerUserName);
    
    public Integer getAdministratorID();
    public void setAdministratorID(Integer administratorID);
    
    public String getAdministratorUserName();
    public void setAdministratorUserName(String administratorUserName);
    
    public String getSessionID();
    public void setSessionID(String sessionID);
    
    public String getIpAddress();
    public void setIpAddress(String ipAddress);
    
    public String getReferrer();
    public void setReferrer(String referrer);
    
    public String getUserAgent();
    public void setUserAgent(String userAgent);
    
    public String getServletPath();
    public void setServletPath(String servletPath);

    public String getRequestURL();
    public void setRequestURL(String requestURL);

    public String getRequestParameters();
    public void setRequestParameters(String requestParameters);

    public String getSearchString();
    public void setSearchString(String searchString);

    /**
     * Named getIsAdminRequest, so JavaBeans tools see the property as "isAdminRequest", not
     * "adminRequest".
     */
    public boolean getIsAdminRequest();
    public void setIsAdminRequest(boolean isAdminRequest);
    
    /**
     * The creation stamp is kept as a String, not a Date.
     */
    public String getCreated();
    public void setCreated(String created);
    
}
