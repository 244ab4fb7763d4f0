// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Party (no Maven Central artifact).
package com.fedex.rate.stub;

public class Party implements java.io.Serializable {
    private Contact contact;
    public void setContact(Contact v) { this.contact = v; }
    private Address address;
    public Address getAddress() { return address; }
    public void setAddress(Address v) { this.address = v; }
}
