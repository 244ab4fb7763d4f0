// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RatePortType (no Maven Central artifact).
package com.fedex.rate.stub;

public interface RatePortType extends java.rmi.Remote {
    RateReply getRates(RateRequest rateRequest) throws java.rmi.RemoteException;
}
