// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationAccuracyType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationAccuracyType implements java.io.Serializable {
    private final String value;
    protected AddressValidationAccuracyType(String value) { this.value = value; }
    public static final AddressValidationAccuracyType MEDIUM = new AddressValidationAccuracyType("MEDIUM");
}
