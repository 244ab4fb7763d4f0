// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.ClientDetail (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class ClientDetail implements java.io.Serializable {
    private String accountNumber;
    public void setAccountNumber(String v) { this.accountNumber = v; }
    private String meterNumber;
    public void setMeterNumber(String v) { this.meterNumber = v; }
}
