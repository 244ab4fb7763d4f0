// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.TransactionDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class TransactionDetail implements java.io.Serializable {
    private String customerTransactionId;
    public void setCustomerTransactionId(String v) { this.customerTransactionId = v; }
}
