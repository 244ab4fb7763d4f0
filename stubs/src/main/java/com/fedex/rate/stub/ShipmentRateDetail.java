// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ShipmentRateDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class ShipmentRateDetail implements java.io.Serializable {
    private ReturnedRateType rateType;
    public ReturnedRateType getRateType() { return rateType; }
    public void setRateType(ReturnedRateType v) { this.rateType = v; }
    private Money totalNetCharge;
    public Money getTotalNetCharge() { return totalNetCharge; }
    public void setTotalNetCharge(Money v) { this.totalNetCharge = v; }
}
