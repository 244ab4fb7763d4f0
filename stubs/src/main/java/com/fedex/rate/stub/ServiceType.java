// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.ServiceType (no Maven Central artifact).
package com.fedex.rate.stub;

public class ServiceType implements java.io.Serializable {
    private static final java.util.Map<String, ServiceType> TABLE = new java.util.HashMap<String, ServiceType>();
    private final String value;
    protected ServiceType(String value) { this.value = value; TABLE.put(value, this); }
    public String getValue() { return value; }
    public static ServiceType fromValue(String value) {
        ServiceType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
