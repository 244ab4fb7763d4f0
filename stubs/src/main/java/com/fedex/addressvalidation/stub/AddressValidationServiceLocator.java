// Stand-in for the FedEx Address Validation v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationServiceLocator
// (no Maven Central artifact). Its port posts the first address to the endpoint (the fedExAddressValidationURL
// setting), where com.fedex.standin.FedExStandIn answers the proposed address as properties.
package com.fedex.addressvalidation.stub;

import com.fedex.standin.FedExStandIn;

public class AddressValidationServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/addressvalidation";

    public void setAddressValidationServicePortEndpointAddress(String address) { this.address = address; }

    public AddressValidationPortType getAddressValidationServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new AddressValidationPortType() {
            public AddressValidationReply addressValidation(AddressValidationRequest request) throws java.rmi.RemoteException {
                Address a = request.getAddressesToValidate()[0].getAddress();
                java.util.Properties p;
                try {
                    p = FedExStandIn.call(ep, FedExStandIn.form("Address1", a.getStreetLines(0), "City", a.getCity(),
                            "StateOrProvinceCode", a.getStateOrProvinceCode(), "PostalCode", a.getPostalCode(), "CountryCode", a.getCountryCode()));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new java.rmi.RemoteException(e.toString());
                }
                Address proposed = new Address();
                proposed.setStreetLines(new String[] {p.getProperty("Address1")});
                proposed.setCity(p.getProperty("City"));
                proposed.setStateOrProvinceCode(p.getProperty("StateOrProvinceCode"));
                proposed.setPostalCode(p.getProperty("PostalCode"));
                proposed.setCountryCode(p.getProperty("CountryCode"));
                ProposedAddressDetail detail = new ProposedAddressDetail();
                // A missing Score gives 0, and a missing ResidentialStatus gives UNDETERMINED.
                detail.setScore(new org.apache.axis.types.NonNegativeInteger(p.getProperty("Score", "0")));
                detail.setResidentialStatus(new ResidentialStatusType(p.getProperty("ResidentialStatus", "UNDETERMINED")) { });
                detail.setAddress(proposed);
                detail.setChanges(new AddressValidationChangeType[0]);
                AddressValidationResult result = new AddressValidationResult();
                result.setProposedAddressDetails(new ProposedAddressDetail[] {detail});
                AddressValidationReply reply = new AddressValidationReply();
                // The severity is always SUCCESS, whatever the endpoint answered, and
                // notifications stay null; the real port reports what the FedEx service sends.
                reply.setHighestSeverity(NotificationSeverityType.SUCCESS);
                reply.setAddressResults(new AddressValidationResult[] {result});
                return reply;
            }
        };
    }
}
