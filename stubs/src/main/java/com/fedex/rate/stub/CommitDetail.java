// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.CommitDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class CommitDetail implements java.io.Serializable {
    private TransitTimeType maximumTransitTime;
    public TransitTimeType getMaximumTransitTime() { return maximumTransitTime; }
}
