/*
 * Stand-in for the in-flight portal's sign-in service (a sign-in service, not rebuilt here).
 * Run with `java Portal.java <keystore.p12> <password>`; stubs/portal/run.sh does that.
 *   POST /abp/service/statusTray.do (http, port 80): one line of flight information, no double quote.
 *   POST /gbp/mbalogin.do (https, port 443): with non-empty username and password form fields,
 *   200 and {"result":"SUCCESS","sessionId":"<new random id>"}; otherwise 401.
 * Each sign-in prints the user name and the session id issued.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal
{
    public static void main(String[] args) throws Exception
    {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0]))
        {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, new SecureRandom());

        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/abp/service/statusTray.do", Portal::status);
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/gbp/mbalogin.do", Portal::login);
        https.start();
        System.out.println("portal stand-in listening on ports 80 and 443");
    }

    private static void status(HttpExchange exchange) throws IOException
    {
        reply(exchange, 200, "flight status: airborne, time " + Instant.now());
    }

    private static void login(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&"))
        {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String username = form.getOrDefault("username", "");
        if (!"POST".equals(exchange.getRequestMethod()) || username.isEmpty()
                || form.getOrDefault("password", "").isEmpty())
        {
            System.out.println("sign-in refused: " + username);
            reply(exchange, 401, "sign-in refused");
            return;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        System.out.println("sign-in: " + username + " session " + sessionId);
        reply(exchange, 200, "{\"result\":\"SUCCESS\",\"sessionId\":\"" + sessionId + "\"}");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
