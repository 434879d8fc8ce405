/*
 * Stand-in for the survey server, which can't be had here: its endpoint POST /api/insert_data.php
 * on the JDK's HttpsServer, with the self-signed key for soilmapping.example kept in
 * stubs/soilmapping.p12. It decodes the form that SoilData posts; when all eleven keys are there it
 * stores the sample in memory, prints it and answers status 1 naming the sample, else status 0
 * naming the missing key. main() starts it on 127.0.0.1:443; stubs/hosts points the server's name
 * there.
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SurveyServer {

    private static final String[] KEYS = {"crop_name", "soil_type", "soil_condition", "tropography", "engine",
            "irrigation", "core_depth", "core_points", "farmer_name", "location_type", "location_points"};
    private static final char[] KEY_PASSWORD = "soilmapping".toCharArray();

    private final List<Map<String, String>> samples = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    public SurveyServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/soilmapping.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/insert_data.php", this::insertData);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The samples stored so far, oldest first. */
    public List<Map<String, String>> samples() {
        return samples;
    }

    private void insertData(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String reply = null;
        Map<String, String> sample = new LinkedHashMap<>();
        for (String key : KEYS) {
            if (!form.containsKey(key)) {
                reply = "{\"status\":0,\"message\":\"Missing " + key + "\"}";
                break;
            }
            sample.put(key, form.get(key));
        }
        if (reply == null) {
            samples.add(sample);
            int number = samples.size();
            System.out.println("Stored sample " + number + ": " + sample);
            reply = "{\"status\":1,\"message\":\"Sample " + number + " stored\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        new SurveyServer(443).start();
        System.out.println("Survey server stand-in at https://soilmapping.example/api/insert_data.php");
    }
}
