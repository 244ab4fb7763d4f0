// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ServiceType (no Maven Central artifact).
package com.fedex.rate.stub;

public class ServiceType implements java.io.Serializable {
    private final String value;
    protected ServiceType(String value) { this.value = value; }
    public String toString() { return value; }
}
