// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.VersionId (no Maven Central artifact).
package com.fedex.rate.stub;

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
