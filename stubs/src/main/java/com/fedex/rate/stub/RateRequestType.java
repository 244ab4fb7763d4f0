// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateRequestType (no Maven Central artifact).
package com.fedex.rate.stub;

public class RateRequestType implements java.io.Serializable {
    private final String value;
    protected RateRequestType(String value) { this.value = value; }
    public static final RateRequestType ACCOUNT = new RateRequestType("ACCOUNT"), LIST = new RateRequestType("LIST");
}
