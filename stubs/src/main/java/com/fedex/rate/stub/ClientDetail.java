// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ClientDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class ClientDetail implements java.io.Serializable {
    private String accountNumber;
    public void setAccountNumber(String v) { this.accountNumber = v; }
    private String meterNumber;
    public void setMeterNumber(String v) { this.meterNumber = v; }
}
