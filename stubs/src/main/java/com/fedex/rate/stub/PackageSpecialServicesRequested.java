// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.PackageSpecialServicesRequested (no Maven Central artifact).
package com.fedex.rate.stub;

public class PackageSpecialServicesRequested implements java.io.Serializable {
    private PackageSpecialServiceType[] specialServiceTypes;
    public void setSpecialServiceTypes(PackageSpecialServiceType[] v) { this.specialServiceTypes = v; }
    private SignatureOptionDetail signatureOptionDetail;
    public void setSignatureOptionDetail(SignatureOptionDetail v) { this.signatureOptionDetail = v; }
}
