// Stand-in for the Authorize.Net AIM gateway (transact.dll), an outside billing service: answers an
// AIM name-value POST on this machine in AIM's '|'-delimited reply, "declined" unless approve is set.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AuthorizeNetAIMGateway {
    public static volatile boolean approve;
    private static HttpServer server;

    /** Starts the gateway on a free port of 127.0.0.1 once; returns its URL. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/gateway/transact.dll", x -> {
                Map<String, String> in = new HashMap<>();
                for (String p : new String(x.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] kv = p.split("=", 2);
                    in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                // Unlike the real gateway, this ignores x_login, x_tran_key and x_delim_char.
                // Approval depends only on the approve flag.
                String[] f = new String[40];
                java.util.Arrays.fill(f, "");
                f[0] = approve ? "1" : "2"; f[1] = "1"; f[2] = approve ? "1" : "2";
                f[3] = approve ? "This transaction has been approved." : "This transaction has been declined.";
                f[4] = approve ? "AUTH01" : ""; f[5] = "Y"; f[6] = approve ? "9000" + System.nanoTime() % 100000 : "0";
                f[9] = in.getOrDefault("x_amount", ""); f[11] = in.getOrDefault("x_type", ""); f[38] = "M";
                byte[] out = String.join("|", f).getBytes("UTF-8");
                x.sendResponseHeaders(200, out.length);
                x.getResponseBody().write(out);
                x.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway/transact.dll";
    }
}
