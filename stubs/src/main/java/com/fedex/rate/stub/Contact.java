// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Contact (no Maven Central artifact).
package com.fedex.rate.stub;

public class Contact implements java.io.Serializable {
}
