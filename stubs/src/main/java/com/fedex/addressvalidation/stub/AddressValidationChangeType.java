// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationChangeType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationChangeType implements java.io.Serializable {
    private static final java.util.Map<String, AddressValidationChangeType> TABLE = new java.util.HashMap<String, AddressValidationChangeType>();
    private final String value;
    protected AddressValidationChangeType(String value) { this.value = value; TABLE.put(value, this); }
    public String getValue() { return value; }
    public static AddressValidationChangeType fromValue(String value) {
        AddressValidationChangeType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
