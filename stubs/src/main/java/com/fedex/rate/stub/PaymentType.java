// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PaymentType (no Maven Central artifact).
package com.fedex.rate.stub;

public class PaymentType implements java.io.Serializable {
    private final String value;
    protected PaymentType(String value) { this.value = value; }
    public static final PaymentType SENDER = new PaymentType("SENDER");
}
