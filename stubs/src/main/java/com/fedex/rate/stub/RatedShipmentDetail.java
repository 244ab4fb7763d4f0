// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RatedShipmentDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class RatedShipmentDetail implements java.io.Serializable {
    private ShipmentRateDetail shipmentRateDetail;
    public ShipmentRateDetail getShipmentRateDetail() { return shipmentRateDetail; }
    public void setShipmentRateDetail(ShipmentRateDetail v) { this.shipmentRateDetail = v; }
}
