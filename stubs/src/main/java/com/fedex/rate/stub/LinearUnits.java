// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.LinearUnits (no Maven Central artifact).
package com.fedex.rate.stub;

public class LinearUnits implements java.io.Serializable {
    private final String value;
    protected LinearUnits(String value) { this.value = value; }
    public static final LinearUnits CM = new LinearUnits("CM"), IN = new LinearUnits("IN");
}
