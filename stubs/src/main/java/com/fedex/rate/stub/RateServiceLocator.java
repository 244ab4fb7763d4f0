// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateServiceLocator (no Maven Central artifact).
// Its port posts the recipient's postal and country code to the endpoint (the fedExURL setting), where
// com.fedex.standin.FedExStandIn answers SERVICE_TYPE=amount currency lines; each becomes a rate of the reply.
package com.fedex.rate.stub;

import com.fedex.standin.FedExStandIn;

public class RateServiceLocator {
    private String address = "https://wsbeta.fedex.com:443/web-services/rate";

    public void setRateServicePortEndpointAddress(String address) { this.address = address; }

    public RatePortType getRateServicePort() throws javax.xml.rpc.ServiceException {
        final String ep = address;
        return new RatePortType() {
            public RateReply getRates(RateRequest rateRequest) throws java.rmi.RemoteException {
                Address to = rateRequest.getRequestedShipment().getRecipient().getAddress();
                java.util.Properties rates;
                try {
                    rates = FedExStandIn.call(ep, FedExStandIn.form("postalCode", to.getPostalCode(), "countryCode", to.getCountryCode()));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new java.rmi.RemoteException(e.toString());
                }
                java.util.List<RateReplyDetail> details = new java.util.ArrayList<RateReplyDetail>();
                for (String service : rates.stringPropertyNames()) {
                    String[] amount = rates.getProperty(service).trim().split("\\s+");
                    Money money = new Money();
                    money.setAmount(new java.math.BigDecimal(amount[0]));
                    // A line without a currency gets USD, and the reply carries no notifications
                    // or transit data.
                    money.setCurrency(amount.length > 1 ? amount[1] : "USD");
                    ShipmentRateDetail srd = new ShipmentRateDetail();
                    srd.setRateType(new ReturnedRateType("PAYOR_ACCOUNT_PACKAGE") { });
                    srd.setTotalNetCharge(money);
                    RatedShipmentDetail rsd = new RatedShipmentDetail();
                    rsd.setShipmentRateDetail(srd);
                    RateReplyDetail rrd = new RateReplyDetail();
                    rrd.setServiceType(new ServiceType(service) { });
                    rrd.setRatedShipmentDetails(new RatedShipmentDetail[] {rsd});
                    details.add(rrd);
                }
                RateReply reply = new RateReply();
                reply.setHighestSeverity(NotificationSeverityType.SUCCESS);
                reply.setRateReplyDetails(details.toArray(new RateReplyDetail[0]));
                return reply;
            }
        };
    }
}
