// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateReplyDetail (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Lacks the Axis bean's setters for timestamp, transit and commit fields, so those read null here.
 */
public class RateReplyDetail implements java.io.Serializable {
    private ServiceType serviceType;
    public ServiceType getServiceType() { return serviceType; }
    public void setServiceType(ServiceType v) { this.serviceType = v; }
    private java.util.Calendar deliveryTimestamp;
    public java.util.Calendar getDeliveryTimestamp() { return deliveryTimestamp; }
    private TransitTimeType transitTime;
    public TransitTimeType getTransitTime() { return transitTime; }
    private TransitTimeType maximumTransitTime;
    public TransitTimeType getMaximumTransitTime() { return maximumTransitTime; }
    private CommitDetail[] commitDetails;
    public CommitDetail[] getCommitDetails() { return commitDetails; }
    private RatedShipmentDetail[] ratedShipmentDetails;
    public RatedShipmentDetail[] getRatedShipmentDetails() { return ratedShipmentDetails; }
    public void setRatedShipmentDetails(RatedShipmentDetail[] v) { this.ratedShipmentDetails = v; }
    public CommitDetail getCommitDetails(int i) { return commitDetails[i]; }
}
