// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.MessagesTypeMessage (no Maven Central artifact).
package AuthNet.Rebill;

public class MessagesTypeMessage implements java.io.Serializable {
    private String code;
    public String getCode() { return code; }
    public void setCode(String v) { this.code = v; }
    private String text;
    public String getText() { return text; }
    public void setText(String v) { this.text = v; }
}
