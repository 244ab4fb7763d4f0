// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationAccuracyType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationAccuracyType implements java.io.Serializable {
    private static final java.util.Map<String, AddressValidationAccuracyType> TABLE = new java.util.HashMap<String, AddressValidationAccuracyType>();
    private final String value;
    protected AddressValidationAccuracyType(String value) { this.value = value; TABLE.put(value, this); }
    public static final AddressValidationAccuracyType MEDIUM = new AddressValidationAccuracyType("MEDIUM");
    public String getValue() { return value; }
    public static AddressValidationAccuracyType fromValue(String value) {
        AddressValidationAccuracyType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
