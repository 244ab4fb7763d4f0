// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressToValidate (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressToValidate implements java.io.Serializable {
    private String addressId;
    public void setAddressId(String v) { this.addressId = v; }
    private String companyName;
    public void setCompanyName(String v) { this.companyName = v; }
    private Address address;
    public Address getAddress() { return address; }
    public void setAddress(Address v) { this.address = v; }
}
