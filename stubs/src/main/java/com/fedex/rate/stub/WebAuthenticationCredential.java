// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.WebAuthenticationCredential (no Maven Central artifact).
package com.fedex.rate.stub;

public class WebAuthenticationCredential implements java.io.Serializable {
    private String key;
    public void setKey(String v) { this.key = v; }
    private String password;
    public void setPassword(String v) { this.password = v; }
}
