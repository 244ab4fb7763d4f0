// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.VersionId (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class VersionId implements java.io.Serializable {
    private String serviceId;
    private int major;
    private int intermediate;
    private int minor;
    public VersionId() {}
    public VersionId(String serviceId, int major, int intermediate, int minor) {
        this.serviceId = serviceId; this.major = major; this.intermediate = intermediate; this.minor = minor;
    }
}
