// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RequestedPackageLineItem (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Unlike the Axis bean, only weight can be read back, and the other fields have setters alone.
 */
public class RequestedPackageLineItem implements java.io.Serializable {
    private org.apache.axis.types.PositiveInteger sequenceNumber;
    public void setSequenceNumber(org.apache.axis.types.PositiveInteger v) { this.sequenceNumber = v; }
    private org.apache.axis.types.NonNegativeInteger groupPackageCount;
    public void setGroupPackageCount(org.apache.axis.types.NonNegativeInteger v) { this.groupPackageCount = v; }
    private Weight weight;
    public Weight getWeight() { return weight; }
    public void setWeight(Weight v) { this.weight = v; }
    private Dimensions dimensions;
    public void setDimensions(Dimensions v) { this.dimensions = v; }
    private PackageSpecialServicesRequested specialServicesRequested;
    public void setSpecialServicesRequested(PackageSpecialServicesRequested v) { this.specialServicesRequested = v; }
}
