// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.VersionId (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class VersionId implements java.io.Serializable {
    private String serviceId;
    public String getServiceId() { return serviceId; }
    public void setServiceId(String v) { this.serviceId = v; }
    private int major;
    public int getMajor() { return major; }
    public void setMajor(int v) { this.major = v; }
    private int intermediate;
    public int getIntermediate() { return intermediate; }
    public void setIntermediate(int v) { this.intermediate = v; }
    private int minor;
    public int getMinor() { return minor; }
    public void setMinor(int v) { this.minor = v; }
    public VersionId() {}
    public VersionId(String serviceId, int major, int intermediate, int minor) {
        this.serviceId = serviceId; this.major = major; this.intermediate = intermediate; this.minor = minor;
    }
}
