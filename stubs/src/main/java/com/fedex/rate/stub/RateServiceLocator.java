// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateServiceLocator (no Maven Central artifact). No FedEx SOAP client is available here:
// its port fails with a RemoteException instead of making up a reply.
package com.fedex.rate.stub;

public class RateServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/rate";

    public void setRateServicePortEndpointAddress(String address) { this.address = address; }

    public RatePortType getRateServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new RatePortType() {
            public RateReply getRates(RateRequest rateRequest) throws java.rmi.RemoteException {
                throw new java.rmi.RemoteException("FedEx rate service stand-in has no SOAP client; endpoint " + ep + " was not called");
            }
        };
    }
}
