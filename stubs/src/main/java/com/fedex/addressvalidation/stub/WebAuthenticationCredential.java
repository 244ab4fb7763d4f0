// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.WebAuthenticationCredential (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class WebAuthenticationCredential implements java.io.Serializable {
    private String key;
    public void setKey(String v) { this.key = v; }
    private String password;
    public void setPassword(String v) { this.password = v; }
}
