// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PaymentType (no Maven Central artifact).
package com.fedex.rate.stub;

public class PaymentType implements java.io.Serializable {
    private static final java.util.Map<String, PaymentType> TABLE = new java.util.HashMap<String, PaymentType>();
    private final String value;
    protected PaymentType(String value) { this.value = value; TABLE.put(value, this); }
    public static final PaymentType SENDER = new PaymentType("SENDER");
    public String getValue() { return value; }
    public static PaymentType fromValue(String value) {
        PaymentType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
