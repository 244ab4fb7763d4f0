// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.WeightUnits (no Maven Central artifact).
package com.fedex.rate.stub;

public class WeightUnits implements java.io.Serializable {
    private static final java.util.Map<String, WeightUnits> TABLE = new java.util.HashMap<String, WeightUnits>();
    private final String value;
    protected WeightUnits(String value) { this.value = value; TABLE.put(value, this); }
    public static final WeightUnits KG = new WeightUnits("KG"), LB = new WeightUnits("LB");
    public String getValue() { return value; }
    public static WeightUnits fromValue(String value) {
        WeightUnits e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
