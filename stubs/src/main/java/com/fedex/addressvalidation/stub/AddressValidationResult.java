// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationResult (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationResult implements java.io.Serializable {
    private ProposedAddressDetail[] proposedAddressDetails;
    public ProposedAddressDetail[] getProposedAddressDetails() { return proposedAddressDetails; }
    public void setProposedAddressDetails(ProposedAddressDetail[] v) { this.proposedAddressDetails = v; }
}
