// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateRequestType (no Maven Central artifact).
package com.fedex.rate.stub;

public class RateRequestType implements java.io.Serializable {
    private static final java.util.Map<String, RateRequestType> TABLE = new java.util.HashMap<String, RateRequestType>();
    private final String value;
    protected RateRequestType(String value) { this.value = value; TABLE.put(value, this); }
    public static final RateRequestType ACCOUNT = new RateRequestType("ACCOUNT"), LIST = new RateRequestType("LIST");
    public String getValue() { return value; }
    public static RateRequestType fromValue(String value) {
        RateRequestType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
