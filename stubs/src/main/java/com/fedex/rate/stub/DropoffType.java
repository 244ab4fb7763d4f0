// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.DropoffType (no Maven Central artifact).
package com.fedex.rate.stub;

public class DropoffType implements java.io.Serializable {
    private static final java.util.Map<String, DropoffType> TABLE = new java.util.HashMap<String, DropoffType>();
    private final String value;
    protected DropoffType(String value) { this.value = value; TABLE.put(value, this); }
    public static final DropoffType BUSINESS_SERVICE_CENTER = new DropoffType("BUSINESS_SERVICE_CENTER"), DROP_BOX = new DropoffType("DROP_BOX"), REGULAR_PICKUP = new DropoffType("REGULAR_PICKUP"), REQUEST_COURIER = new DropoffType("REQUEST_COURIER"), STATION = new DropoffType("STATION");
    public String getValue() { return value; }
    public static DropoffType fromValue(String value) {
        DropoffType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
