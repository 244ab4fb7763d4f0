// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ReturnedRateType (no Maven Central artifact).
package com.fedex.rate.stub;

public class ReturnedRateType implements java.io.Serializable {
    private final String value;
    protected ReturnedRateType(String value) { this.value = value; }
    public String getValue() { return value; }
}
