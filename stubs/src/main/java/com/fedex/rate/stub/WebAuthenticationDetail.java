// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.WebAuthenticationDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class WebAuthenticationDetail implements java.io.Serializable {
    private WebAuthenticationCredential userCredential;
    public WebAuthenticationDetail() {}
    public WebAuthenticationDetail(WebAuthenticationCredential userCredential) { this.userCredential = userCredential; }
}
