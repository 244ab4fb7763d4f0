// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.ResidentialStatusType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class ResidentialStatusType implements java.io.Serializable {
    private static final java.util.Map<String, ResidentialStatusType> TABLE = new java.util.HashMap<String, ResidentialStatusType>();
    private final String value;
    protected ResidentialStatusType(String value) { this.value = value; TABLE.put(value, this); }
    public String getValue() { return value; }
    public static ResidentialStatusType fromValue(String value) {
        ResidentialStatusType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
