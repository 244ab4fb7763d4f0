// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateServiceLocator (no Maven Central artifact). No FedEx SOAP client is available here:
// the port checks that its endpoint answers and then fails with a RemoteException, never a made-up reply.
package com.fedex.rate.stub;

public class RateServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/rate";

    public void setRateServicePortEndpointAddress(String address) { this.address = address; }
    public String getRateServicePortAddress() { return address; }

    public RatePortType getRateServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new RatePortType() {
            public RateReply getRates(RateRequest rateRequest) throws java.rmi.RemoteException {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ep).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    c.getResponseCode();
                    c.disconnect();
                } catch (java.io.IOException e) {
                    throw new java.rmi.RemoteException("FedEx rate service unreachable: " + ep, e);
                }
                throw new java.rmi.RemoteException("FedEx rate service stand-in has no SOAP client; endpoint " + ep + " not called");
            }
        };
    }
}
