/*
 * Stand-in for the SDK's server (the game's backend that every RemoteObject request reaches).
 * A JDK HttpServer on loopback. It holds the private key that matches the public key bundled in
 * the SDK's assets (bundled_private_key.b64 beside this class), opens each request envelope
 * {"v","k","i","d"}, answers the service named by the last path segment from what the request
 * says, and seals the answer with the request's own AES key and IV (gzipped when the request was).
 * The XData SDK's requests come plain, {"id","service","data"}, and are answered plain,
 * {"code","message","data"}: its config check hands out an SI and the XData policy a test or host
 * placed, and its uploads are unpacked into the events it keeps.
 * The shell's log records (LogRemote: lines of UTF-8 text POSTed to the log_url of the shell's
 * sdk_info.txt, SHELL_LOG_PATH here) are kept as they come.
 * Start it with SdkServer.start(port) (0 = any free port) or from the command line (main).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    public static final String PATH = "/client/";
    public static final String SHELL_LOG_PATH = "/ucgamesdk/log";
    static final int SUCCESS = 2000000;
    static final int PARAM_MISSING = 400901;
    static final int DATA_NOT_FOUND = 4001001;
    static final int LOGIN_REJECTED = 4001100;
    static final int SERVER_ERROR = 5000000;
    private static final int BUNDLED_KEY_VERSION = 1;
    private static final long TOKEN_TIMEOUT_SECONDS = 3600;
    private static final String[] ROUTED_PREFIXES = {"system", "account", "token", "pay", "log", "res"};

    private static KeyPair sessionKeys;

    private final HttpServer http;
    /** Private keys by the version the client sends as "v". */
    private final Map<Integer, PrivateKey> privateKeys = new ConcurrentHashMap<>();
    private final int sessionKeyVersion = BUNDLED_KEY_VERSION + 1;
    private final String sessionPublicKey;
    /** token -> userId of the tickets handed out. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** QR code uuid -> order detail ({"orderInfo":{},"roleInfo":{}}). */
    private final Map<String, JsonObject> qrOrders = new ConcurrentHashMap<>();
    private final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> shellLogs = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> services = Collections.synchronizedList(new ArrayList<String>());
    /** The game update res.game.check tells of ({"url","version","md5","forceUpdate","desc"}); none when null. */
    private volatile JsonObject gameUpdate;
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The XData upload policy (agaConfig) and when it was placed; 0 while none is. */
    private volatile JsonObject xdataPolicy = new JsonObject();
    private volatile long xdataPolicyTime;
    /** While set ({rejectType, rejectMsg, rejectPage}), account.login turns every login away with it. */
    private volatile JsonObject loginRejection;
    /** Settings a test or host adds to the game's config, beside the routes. */
    private final JsonObject extraConfig = new JsonObject();

    private SdkServer(int port) throws Exception {
        privateKeys.put(BUNDLED_KEY_VERSION, loadBundledKey());
        KeyPair session = sessionKeys();
        privateKeys.put(sessionKeyVersion, session.getPrivate());
        sessionPublicKey = sessionKeyVersion + "|" + Base64.getEncoder().encodeToString(session.getPublic().getEncoded());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, this::handle);
        http.createContext(SHELL_LOG_PATH, this::keepShellLog);
        http.start();
    }

    public static SdkServer start(int port) throws Exception {
        return new SdkServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The route URL for the config: requests go to this plus "/" plus the service name. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/client";
    }

    public void stop() {
        http.stop(0);
    }

    /** The log batches received by log.collect.sdklog, oldest first. */
    public List<JsonObject> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** The XData events received by log.collect.agasdklog, oldest first, as the client built them. */
    public List<JsonObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The XData upload policy (agaConfig) the next config checks hand out. */
    public void setXDataPolicy(JsonObject agaConfig) {
        xdataPolicy = agaConfig;
        xdataPolicyTime = System.currentTimeMillis();
    }

    /** The shell's log records received at SHELL_LOG_PATH, oldest first, one line each. */
    public List<String> getShellLogs() {
        synchronized (shellLogs) {
            return new ArrayList<>(shellLogs);
        }
    }

    private void keepShellLog(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("text/plain")) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        for (String line : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) {
                shellLogs.add(line);
            }
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /** The services called so far, in order. */
    public List<String> getServices() {
        synchronized (services) {
            return new ArrayList<>(services);
        }
    }

    /**
     * The key system.getSecurityKey hands out, made once per process: a client that took it from
     * one server instance can still talk to the next.
     */
    private static synchronized KeyPair sessionKeys() throws Exception {
        if (sessionKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sessionKeys = generator.generateKeyPair();
        }
        return sessionKeys;
    }

    private static PrivateKey loadBundledKey() throws Exception {
        try (InputStream in = SdkServer.class.getResourceAsStream("bundled_private_key.b64")) {
            String b64 = new String(readAll(in), StandardCharsets.US_ASCII).trim();
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String service = exchange.getRequestURI().getPath().substring(PATH.length());
            JsonObject envelope = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (envelope.has("service")) {
                services.add(service);
                reply = xdataAnswer(service, envelope.getAsJsonObject("data")).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
                return;
            }
            PrivateKey privateKey = privateKeys.get(envelope.get("v").getAsInt());
            if (privateKey == null) {
                throw new IllegalArgumentException("unknown key version " + envelope.get("v"));
            }
            byte[] key = rsaDecrypt(privateKey, envelope.get("k").getAsString());
            byte[] iv = rsaDecrypt(privateKey, envelope.get("i").getAsString());
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getMimeDecoder().decode(envelope.get("d").getAsString()));
            boolean gzipped = plain.length > 1 && plain[0] == (byte) 0x1f && plain[1] == (byte) 0x8b;
            if (gzipped) {
                plain = gunzip(plain);
            }
            JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            services.add(service);
            JsonObject answer = answer(service, request, exchange.getRequestHeaders().getFirst("Host"));
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            if (gzipped) {
                out = gzip(out);
            }
            reply = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, iv, out));
        } catch (Exception e) {
            status = 400;
            reply = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject answer(String service, JsonObject request, String host) {
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        switch (service) {
            case "system.getSecurityKey": {
                JsonObject key = new JsonObject();
                key.addProperty("securityKey", sessionPublicKey);
                return ok(key);
            }
            case "system.config.check":
                return ok(routeConfig(host));
            case "log.collect.sdklog":
                logs.add(data);
                return ok(new JsonObject());
            case "account.login":
                return login(data);
            case "token.exchange":
                return exchangeToken(data);
            case "account.qrcode.login":
                return qrCodeLogin(data);
            case "pay.qrcode.queryDetail":
                return qrCodeOrder(data);
            case "res.game.check":
                return ok(gameUpdate != null ? gameUpdate : new JsonObject());
            case "pay.order.create":
                return createOrder(data);
            default:
                // dynamic requests: the service answers with the data it was sent
                return ok(data);
        }
    }

    /** An XData service: {"code": 200, "message", "data"} on success. */
    private JsonObject xdataAnswer(String service, JsonObject data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        switch (service) {
            case "system.config.check": {
                // SI under the blank key the client reads; the policy only when newer than the
                // client's configCheckTime
                JsonObject config = new JsonObject();
                config.addProperty("", UUID.randomUUID().toString().replace("-", ""));
                config.addProperty("configCheckTime", xdataPolicyTime);
                JsonObject clientConfig = new JsonObject();
                JsonElement checked = data == null ? null : data.get("configCheckTime");
                if (xdataPolicyTime > (checked == null ? 0 : checked.getAsLong())) {
                    clientConfig.add("agaConfig", xdataPolicy);
                }
                config.add("clientConfig", clientConfig);
                answer.add("data", config);
                return answer;
            }
            case "log.collect.agasdklog": {
                // dataStructure.data: Base64 of the gzipped event bodies, joined by a backtick
                JsonObject structure = data == null ? null : data.getAsJsonObject("dataStructure");
                if (structure == null || string(structure, "data") == null) {
                    answer.addProperty("code", PARAM_MISSING);
                    answer.addProperty("message", "dataStructure.data missing");
                    return answer;
                }
                String batch = new String(gunzip(Base64.getMimeDecoder().decode(string(structure, "data"))), StandardCharsets.UTF_8);
                for (String event : batch.split("`")) {
                    events.add(JsonParser.parseString(event).getAsJsonObject());
                }
                return answer;
            }
            default:
                answer.addProperty("code", DATA_NOT_FOUND);
                answer.addProperty("message", "no XData service " + service);
                return answer;
        }
    }

    /** Every prefix this server answers, routed back to the address the client reached. */
    private JsonObject routeConfig(String host) {
        JsonObject route = new JsonObject();
        route.addProperty("type", "domain");
        JsonArray scope = new JsonArray();
        for (String prefix : ROUTED_PREFIXES) {
            scope.add(prefix);
        }
        route.add("scope", scope);
        route.addProperty("url", "http://" + (host != null ? host : "localhost:" + getPort()) + "/client");
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject config = new JsonObject();
        synchronized (extraConfig) {
            for (Map.Entry<String, JsonElement> entry : extraConfig.entrySet()) {
                config.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        config.add("route", routes);
        return config;
    }

    /** Adds a setting to the config that system.config.check hands out from now on. */
    public void putConfig(String key, JsonElement value) {
        synchronized (extraConfig) {
            extraConfig.add(key, value);
        }
    }

    /**
     * Turns every later login away as the game's server does when the game is not open: rejectType
     * 1 shows rejectMsg natively, 2 shows the page rejectPage. Null type lets logins in again.
     */
    public void rejectLogins(Integer rejectType, String rejectMsg, String rejectPage) {
        if (rejectType == null) {
            loginRejection = null;
            return;
        }
        JsonObject rejection = new JsonObject();
        rejection.addProperty("rejectType", rejectType);
        rejection.addProperty("rejectMsg", rejectMsg);
        rejection.addProperty("rejectPage", rejectPage);
        loginRejection = rejection;
    }

    /** A ticket for the channel session id found in "ex"; the same sid is the same user. */
    private JsonObject login(JsonObject data) {
        JsonObject ex = data.has("ex") && data.get("ex").isJsonObject() ? data.getAsJsonObject("ex") : null;
        String sid = ex == null ? null : string(ex, "mChannelToken") != null ? string(ex, "mChannelToken") : string(ex, "sid");
        if (sid == null || sid.isEmpty()) {
            return fail(PARAM_MISSING, "ex.sid missing");
        }
        JsonObject rejection = loginRejection;
        if (rejection != null) {
            JsonObject answer = fail(LOGIN_REJECTED, "login rejected");
            answer.add("data", rejection.deepCopy());
            return answer;
        }
        return ok(ticket(userIdOf(sid)));
    }

    /**
     * The SDK's order for a game order: its id is made from the game's order id, amount and
     * product, so the same order asked twice gets the same id. The order stays unpaid: payment is
     * the channel's billing.
     */
    private JsonObject createOrder(JsonObject data) {
        String cpOrderId = string(data, "cpOrderId");
        String amount = string(data, "amount");
        if (cpOrderId == null || cpOrderId.isEmpty() || amount == null) {
            return fail(PARAM_MISSING, cpOrderId == null || cpOrderId.isEmpty() ? "cpOrderId missing" : "amount missing");
        }
        JsonObject order = new JsonObject();
        order.addProperty("dsOrderId", "ds" + userIdOf(cpOrderId + "|" + amount + "|" + string(data, "payProductID")).substring(1));
        order.addProperty("cpOrderId", cpOrderId);
        order.addProperty("amount", amount);
        order.addProperty("payStatus", "unpaid");
        return ok(order);
    }

    private JsonObject exchangeToken(JsonObject data) {
        String userId = tokens.remove(String.valueOf(string(data, "token")));
        if (userId == null) {
            return fail(DATA_NOT_FOUND, "token unknown");
        }
        return ok(ticket(userId));
    }

    /** The PC side of a scan: the order a QR code uuid stands for, as a test or host places it. */
    public void putQrOrder(String uuid, JsonObject order) {
        qrOrders.put(uuid, order);
    }

    /** The newer game package a test or host publishes, or null for none. */
    public void setGameUpdate(JsonObject update) {
        gameUpdate = update;
    }

    /** Accepted for a token this server handed out; the answer names the uuid it was asked about. */
    private JsonObject qrCodeLogin(JsonObject data) {
        String uuid = string(data, "uuid");
        if (uuid == null || !tokens.containsKey(String.valueOf(string(data, "token")))) {
            return fail(DATA_NOT_FOUND, uuid == null ? "uuid missing" : "token unknown");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uuid", uuid);
        return ok(answer);
    }

    /** The order placed under the uuid, for a token this server handed out. */
    private JsonObject qrCodeOrder(JsonObject data) {
        JsonObject order = qrOrders.get(String.valueOf(string(data, "uuid")));
        if (order == null || !tokens.containsKey(String.valueOf(string(data, "token")))) {
            return fail(DATA_NOT_FOUND, order == null ? "order unknown" : "token unknown");
        }
        return ok(order);
    }

    private JsonObject ticket(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("token", token);
        ticket.addProperty("userId", userId);
        ticket.addProperty("timeout", TOKEN_TIMEOUT_SECONDS);
        ticket.addProperty("cpUserId", userId);
        ticket.addProperty("cpCreator", "standin");
        ticket.addProperty("ex", "");
        ticket.add("popupConfigList", new JsonArray());
        return ticket;
    }

    private static String userIdOf(String sid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sid.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("u");
            for (int i = 0; i < 6; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = state(SUCCESS, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        return state(code, msg);
    }

    private static JsonObject state(int code, String msg) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("state", state);
        return answer;
    }

    private static byte[] rsaDecrypt(PrivateKey key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(Base64.getMimeDecoder().decode(base64));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Port: the first argument, else the system property sdk.server.port, else 18080 (the port the
     * SDK's config asset routes to).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sdk.server.port", 18080);
        SdkServer server = start(port);
        System.out.println("SDK stand-in server at " + server.getBaseUrl());
    }
}
