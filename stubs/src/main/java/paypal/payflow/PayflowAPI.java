// Stand-in for PayflowAPI of the PayPal Payflow Pro Java SDK (not on Maven Central). It sends the
// name-value request by HTTPS POST to the host and returns the gateway's reply; when the host
// cannot be reached it returns a Payflow failure reply (RESULT=-1) as the SDK does.
package paypal.payflow;

public class PayflowAPI {
    private final String host, proxyHost, proxyLogon, proxyPassword;
    private final int port, timeout, proxyPort;

    public PayflowAPI(String hostAddress, int hostPort, int timeout, String proxyAddress, int proxyPort,
            String proxyLogon, String proxyPassword) {
        this.host = hostAddress; this.port = hostPort; this.timeout = timeout;
        this.proxyHost = proxyAddress; this.proxyPort = proxyPort;
        this.proxyLogon = proxyLogon; this.proxyPassword = proxyPassword;
    }

    /**
     * Returns a fixed text in this stub, unlike the Payflow Pro SDK, whose getVersion reports the
     * SDK's own version.
     */
    public String getVersion() { return "stand-in"; }

    public String submitTransaction(String nvpParamList, String requestId) {
        if (host == null || host.trim().length() == 0) return "RESULT=-1&RESPMSG=Failed to connect to host";
        try {
            java.net.URL url = new java.net.URL("https", host.trim(), port > 0 ? port : 443, "/");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) (proxyHost != null && proxyHost.length() > 0
                    ? url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(proxyHost, proxyPort)))
                    : url.openConnection());
            if (proxyLogon != null && proxyLogon.length() > 0) c.setRequestProperty("Proxy-Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString((proxyLogon + ":" + proxyPassword).getBytes("UTF-8")));
            int ms = (timeout > 0 ? timeout : 45) * 1000;
            c.setConnectTimeout(ms);
            c.setReadTimeout(ms);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/namevalue");
            c.setRequestProperty("X-VPS-REQUEST-ID", requestId);
            c.setRequestProperty("X-VPS-CLIENT-TIMEOUT", String.valueOf(ms / 1000));
            c.getOutputStream().write(nvpParamList.getBytes("UTF-8"));
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            String reply = out.toString("UTF-8").trim();
            return reply.contains("RESULT=") ? reply : "RESULT=-1&RESPMSG=Failed to connect to host";
        } catch (java.io.IOException e) {
            return "RESULT=-1&RESPMSG=Failed to connect to host";
        }
    }
}
