// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.ProposedAddressDetail (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

/**
 * Unlike the Axis bean, it has no equals or hashCode, so two details compare by identity.
 */
public class ProposedAddressDetail implements java.io.Serializable {
    private org.apache.axis.types.NonNegativeInteger score;
    public org.apache.axis.types.NonNegativeInteger getScore() { return score; }
    public void setScore(org.apache.axis.types.NonNegativeInteger v) { this.score = v; }
    private AddressValidationChangeType[] changes;
    public AddressValidationChangeType[] getChanges() { return changes; }
    public void setChanges(AddressValidationChangeType[] v) { this.changes = v; }
    private ResidentialStatusType residentialStatus;
    public ResidentialStatusType getResidentialStatus() { return residentialStatus; }
    public void setResidentialStatus(ResidentialStatusType v) { this.residentialStatus = v; }
    private Address address;
    public Address getAddress() { return address; }
    public void setAddress(Address v) { this.address = v; }
}
