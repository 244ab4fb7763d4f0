// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.CustomerPaymentProfileMaskedType (no Maven Central artifact).
package AuthNet.Rebill;

public class CustomerPaymentProfileMaskedType implements java.io.Serializable {
    private long customerPaymentProfileId;
    public long getCustomerPaymentProfileId() { return customerPaymentProfileId; }
    public void setCustomerPaymentProfileId(long v) { this.customerPaymentProfileId = v; }
    private CustomerAddressType billTo;
    public CustomerAddressType getBillTo() { return billTo; }
    public void setBillTo(CustomerAddressType v) { this.billTo = v; }
    private PaymentMaskedType payment;
    public PaymentMaskedType getPayment() { return payment; }
    public void setPayment(PaymentMaskedType v) { this.payment = v; }
}
