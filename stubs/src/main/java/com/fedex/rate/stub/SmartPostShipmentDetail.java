// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.SmartPostShipmentDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class SmartPostShipmentDetail implements java.io.Serializable {
    private SmartPostIndiciaType indicia;
    public void setIndicia(SmartPostIndiciaType v) { this.indicia = v; }
    private String hubId;
    public void setHubId(String v) { this.hubId = v; }
}
