// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Payment (no Maven Central artifact).
package com.fedex.rate.stub;

public class Payment implements java.io.Serializable {
    private PaymentType paymentType;
    public void setPaymentType(PaymentType v) { this.paymentType = v; }
}
