// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.WeightUnits (no Maven Central artifact).
package com.fedex.rate.stub;

public class WeightUnits implements java.io.Serializable {
    private final String value;
    protected WeightUnits(String value) { this.value = value; }
    public static final WeightUnits KG = new WeightUnits("KG"), LB = new WeightUnits("LB");
}
