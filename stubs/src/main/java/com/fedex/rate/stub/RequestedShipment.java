// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RequestedShipment (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Unlike the Axis bean, only the recipient has a getter and the other fields are write-only; this
 * stub's locator reads just the recipient address.
 */
public class RequestedShipment implements java.io.Serializable {
    private java.util.Calendar shipTimestamp;
    public void setShipTimestamp(java.util.Calendar v) { this.shipTimestamp = v; }
    private DropoffType dropoffType;
    public void setDropoffType(DropoffType v) { this.dropoffType = v; }
    private PackagingType packagingType;
    public void setPackagingType(PackagingType v) { this.packagingType = v; }
    private Party shipper;
    public void setShipper(Party v) { this.shipper = v; }
    private Party recipient;
    public Party getRecipient() { return recipient; }
    public void setRecipient(Party v) { this.recipient = v; }
    private Payment shippingChargesPayment;
    public void setShippingChargesPayment(Payment v) { this.shippingChargesPayment = v; }
    private RateRequestType[] rateRequestTypes;
    public void setRateRequestTypes(RateRequestType[] v) { this.rateRequestTypes = v; }
    private RequestedPackageLineItem[] requestedPackageLineItems;
    public void setRequestedPackageLineItems(RequestedPackageLineItem[] v) { this.requestedPackageLineItems = v; }
    private org.apache.axis.types.NonNegativeInteger packageCount;
    public void setPackageCount(org.apache.axis.types.NonNegativeInteger v) { this.packageCount = v; }
    private Weight totalWeight;
    public void setTotalWeight(Weight v) { this.totalWeight = v; }
    private SmartPostShipmentDetail smartPostDetail;
    public void setSmartPostDetail(SmartPostShipmentDetail v) { this.smartPostDetail = v; }
}
