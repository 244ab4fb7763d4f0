// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.LinearUnits (no Maven Central artifact).
package com.fedex.rate.stub;

public class LinearUnits implements java.io.Serializable {
    private static final java.util.Map<String, LinearUnits> TABLE = new java.util.HashMap<String, LinearUnits>();
    private final String value;
    protected LinearUnits(String value) { this.value = value; TABLE.put(value, this); }
    public static final LinearUnits CM = new LinearUnits("CM"), IN = new LinearUnits("IN");
    public String getValue() { return value; }
    public static LinearUnits fromValue(String value) {
        LinearUnits e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
