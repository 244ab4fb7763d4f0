// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PackageSpecialServiceType (no Maven Central artifact).
package com.fedex.rate.stub;

public class PackageSpecialServiceType implements java.io.Serializable {
    private final String value;
    protected PackageSpecialServiceType(String value) { this.value = value; }
    public static final PackageSpecialServiceType SIGNATURE_OPTION = new PackageSpecialServiceType("SIGNATURE_OPTION");
}
