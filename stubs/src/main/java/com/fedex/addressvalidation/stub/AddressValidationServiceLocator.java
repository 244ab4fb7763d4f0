// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationServiceLocator (no Maven Central artifact). No FedEx SOAP client is available
// here: the port checks that its endpoint answers and then fails with a RemoteException, never a made-up reply.
package com.fedex.addressvalidation.stub;

public class AddressValidationServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/addressvalidation";

    public void setAddressValidationServicePortEndpointAddress(String address) { this.address = address; }
    public String getAddressValidationServicePortAddress() { return address; }

    public AddressValidationPortType getAddressValidationServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new AddressValidationPortType() {
            public AddressValidationReply addressValidation(AddressValidationRequest request) throws java.rmi.RemoteException {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ep).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    c.getResponseCode();
                    c.disconnect();
                } catch (java.io.IOException e) {
                    throw new java.rmi.RemoteException("FedEx address validation service unreachable: " + ep, e);
                }
                throw new java.rmi.RemoteException("FedEx address validation stand-in has no SOAP client; endpoint " + ep + " not called");
            }
        };
    }
}
