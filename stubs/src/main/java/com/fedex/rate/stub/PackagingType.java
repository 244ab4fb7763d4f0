// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PackagingType (no Maven Central artifact).
package com.fedex.rate.stub;

public class PackagingType implements java.io.Serializable {
    private final String value;
    protected PackagingType(String value) { this.value = value; }
    public static final PackagingType FEDEX_10KG_BOX = new PackagingType("FEDEX_10KG_BOX"), FEDEX_25KG_BOX = new PackagingType("FEDEX_25KG_BOX"), FEDEX_BOX = new PackagingType("FEDEX_BOX"), FEDEX_ENVELOPE = new PackagingType("FEDEX_ENVELOPE"), FEDEX_PAK = new PackagingType("FEDEX_PAK"), FEDEX_TUBE = new PackagingType("FEDEX_TUBE"), YOUR_PACKAGING = new PackagingType("YOUR_PACKAGING");
}
