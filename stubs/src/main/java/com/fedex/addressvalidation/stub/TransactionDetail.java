// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.TransactionDetail (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class TransactionDetail implements java.io.Serializable {
    private String customerTransactionId;
    public void setCustomerTransactionId(String v) { this.customerTransactionId = v; }
}
