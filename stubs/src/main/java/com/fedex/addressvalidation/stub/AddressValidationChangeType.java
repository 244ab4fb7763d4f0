// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationChangeType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationChangeType implements java.io.Serializable {
    private final String value;
    protected AddressValidationChangeType(String value) { this.value = value; }
    public String toString() { return value; }
}
