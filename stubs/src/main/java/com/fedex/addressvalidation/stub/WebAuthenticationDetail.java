// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.WebAuthenticationDetail (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class WebAuthenticationDetail implements java.io.Serializable {
    private WebAuthenticationCredential userCredential;
    public WebAuthenticationDetail() {}
    public WebAuthenticationDetail(WebAuthenticationCredential userCredential) { this.userCredential = userCredential; }
}
