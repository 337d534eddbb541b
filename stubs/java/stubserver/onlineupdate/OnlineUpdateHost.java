package stubserver.onlineupdate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the card issuer's online update host, to which the wallet server relays a MasterCard
 * counter reset (the action request of authorize, see WalletServer, which serves it at
 * /onlineupdate). It answers a JSON request {"version":1,"action":"onlineUpdate","parameters":{"arqc",
 * "atc", "aid", ...}} with content type application/x.wallet-paymentswi-onlineupdatedata and
 * {"version":1,"result":{"issuerAuthenticationData":...}}: 10 bytes in hex, the card's 8-byte ARQC
 * and the approval code 3030 ("00"). It does no cryptography: the "ARPC" is the ARQC itself. Any other
 * request is refused with 400.
 */
public final class OnlineUpdateHost implements HttpHandler {
    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"onlineUpdate\"");
    private static final Pattern ARQC = Pattern.compile("\"arqc\"\\s*:\\s*\"([0-9A-Fa-f]{16})\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher arqc = ARQC.matcher(request);
        if (!"POST".equals(exchange.getRequestMethod()) || !ACTION.matcher(request).find() || !arqc.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] reply = ("{\"version\":1,\"result\":{\"issuerAuthenticationData\":\"" + arqc.group(1) + "3030\"}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x.wallet-paymentswi-onlineupdatedata");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream body = exchange.getResponseBody();
        body.write(reply);
        body.close();
    }
}
