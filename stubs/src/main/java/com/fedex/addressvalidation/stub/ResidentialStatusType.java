// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.ResidentialStatusType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class ResidentialStatusType implements java.io.Serializable {
    private final String value;
    protected ResidentialStatusType(String value) { this.value = value; }
    public String getValue() { return value; }
}
