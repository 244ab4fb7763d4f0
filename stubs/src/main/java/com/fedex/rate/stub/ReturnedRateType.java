// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ReturnedRateType (no Maven Central artifact).
package com.fedex.rate.stub;

public class ReturnedRateType implements java.io.Serializable {
    private static final java.util.Map<String, ReturnedRateType> TABLE = new java.util.HashMap<String, ReturnedRateType>();
    private final String value;
    protected ReturnedRateType(String value) { this.value = value; TABLE.put(value, this); }
    public String getValue() { return value; }
    public static ReturnedRateType fromValue(String value) {
        ReturnedRateType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
