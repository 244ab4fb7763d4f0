// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationServiceLocator (no Maven Central artifact). No FedEx SOAP client is available here:
// its port fails with a RemoteException instead of making up a reply.
package com.fedex.addressvalidation.stub;

public class AddressValidationServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/addressvalidation";

    public void setAddressValidationServicePortEndpointAddress(String address) { this.address = address; }

    public AddressValidationPortType getAddressValidationServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new AddressValidationPortType() {
            public AddressValidationReply addressValidation(AddressValidationRequest request) throws java.rmi.RemoteException {
                throw new java.rmi.RemoteException("FedEx address validation stand-in has no SOAP client; endpoint " + ep + " was not called");
            }
        };
    }
}
