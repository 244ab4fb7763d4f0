// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.DropoffType (no Maven Central artifact).
package com.fedex.rate.stub;

public class DropoffType implements java.io.Serializable {
    private final String value;
    protected DropoffType(String value) { this.value = value; }
    public static final DropoffType BUSINESS_SERVICE_CENTER = new DropoffType("BUSINESS_SERVICE_CENTER"), DROP_BOX = new DropoffType("DROP_BOX"), REGULAR_PICKUP = new DropoffType("REGULAR_PICKUP"), REQUEST_COURIER = new DropoffType("REQUEST_COURIER"), STATION = new DropoffType("STATION");
}
