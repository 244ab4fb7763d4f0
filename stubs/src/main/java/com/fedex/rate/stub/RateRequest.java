// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateRequest (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Unlike the Axis bean, most fields lack getters, and only the requested shipment can be read
 * back.
 */
public class RateRequest implements java.io.Serializable {
    private ClientDetail clientDetail;
    public void setClientDetail(ClientDetail v) { this.clientDetail = v; }
    private WebAuthenticationDetail webAuthenticationDetail;
    public void setWebAuthenticationDetail(WebAuthenticationDetail v) { this.webAuthenticationDetail = v; }
    private TransactionDetail transactionDetail;
    public void setTransactionDetail(TransactionDetail v) { this.transactionDetail = v; }
    private VersionId version;
    public void setVersion(VersionId v) { this.version = v; }
    private RequestedShipment requestedShipment;
    public RequestedShipment getRequestedShipment() { return requestedShipment; }
    public void setRequestedShipment(RequestedShipment v) { this.requestedShipment = v; }
    private Boolean returnTransitAndCommit;
    public void setReturnTransitAndCommit(Boolean v) { this.returnTransitAndCommit = v; }
}
