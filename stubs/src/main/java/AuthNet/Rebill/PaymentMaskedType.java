// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.PaymentMaskedType (no Maven Central artifact).
package AuthNet.Rebill;

public class PaymentMaskedType implements java.io.Serializable {
    private CreditCardMaskedType creditCard;
    public CreditCardMaskedType getCreditCard() { return creditCard; }
    public void setCreditCard(CreditCardMaskedType v) { this.creditCard = v; }
}
