// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PackageSpecialServiceType (no Maven Central artifact).
package com.fedex.rate.stub;

public class PackageSpecialServiceType implements java.io.Serializable {
    private static final java.util.Map<String, PackageSpecialServiceType> TABLE = new java.util.HashMap<String, PackageSpecialServiceType>();
    private final String value;
    protected PackageSpecialServiceType(String value) { this.value = value; TABLE.put(value, this); }
    public static final PackageSpecialServiceType SIGNATURE_OPTION = new PackageSpecialServiceType("SIGNATURE_OPTION");
    public String getValue() { return value; }
    public static PackageSpecialServiceType fromValue(String value) {
        PackageSpecialServiceType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
