// Stand-in for the app's Auth0 tenant (its hosted sign-in and authentication API), which can't be had
// here: a localhost HTTP server for one client id, which Dart's auth0domain points at
// (http://localhost:PORT). Only what Auth0's library and the browser it opens call:
// /authorize signs the user in at once (no login form): it issues a one-time code for the PKCE code
// request and sends the browser back to redirect_uri with the code and state. /oauth/token exchanges
// that code, when the client, redirect URI and PKCE verifier match, for an access token, a refresh
// token (with offline_access) and an RS256 id token it signs (issuer: this server, audience: the
// client, the nonce of /authorize). /.well-known/jwks.json is the key set that verifies it.
// /v2/logout sends the browser back to returnTo (the stand-in keeps no session).
package com.sollario.signinserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SignInServer {
    /** Seconds that the tokens it issues last. */
    private static final int LIFETIME = 86400;
    /** The one user that signs in. */
    private static final String SUBJECT = "auth0|reader";

    private final String mClientId;
    private final KeyPair mKeys;
    private final String mKeyId;
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    /** The /authorize requests by the codes issued for them, each taken once. */
    private final Map<String, Map<String, String>> mCodes = new ConcurrentHashMap<>();

    /** Serves clientId on localhost at port (0: any free port) once start is called. */
    public SignInServer(String clientId, int port) throws IOException, GeneralSecurityException {
        mClientId = clientId;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A new key pair and key id are made each run, so id tokens from an earlier run don't
        // verify against this key set, unlike a tenant's signing key, which lasts across sign-ins.
        mKeys = generator.generateKeyPair();
        mKeyId = randomString();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/authorize", this::authorize);
        mServer.createContext("/oauth/token", this::token);
        mServer.createContext("/.well-known/jwks.json", this::keySet);
        // Any returnTo is followed and client_id is ignored, whereas Auth0 redirects only to the
        // logout URLs allowed for the tenant or application.
        mServer.createContext("/v2/logout", exchange -> redirect(exchange, query(exchange).get("returnTo")));
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    public SignInServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The domain that Dart's auth0domain takes, e.g. http://localhost:8081. */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> request = query(exchange);
        // Only the client, response type and challenge method are checked, so any redirect_uri is
        // taken, whereas Auth0 redirects only to the callback URLs allowed for the application.
        if (!mClientId.equals(request.get("client_id")) || !"code".equals(request.get("response_type"))
                || !"S256".equals(request.get("code_challenge_method"))) {
            send(exchange, 400, error("invalid_request", "Unknown client or not a PKCE code request"));
            return;
        }
        String code = randomString();
        mCodes.put(code, request);
        redirect(exchange, request.get("redirect_uri") + "?code=" + code
                + "&state=" + URLEncoder.encode(request.get("state"), StandardCharsets.UTF_8));
    }

    private void token(HttpExchange exchange) throws IOException {
        JsonObject body;
        // The body is read only as JSON, whereas Auth0's token endpoint also takes a form-encoded
        // body.
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Map<String, String> request = mCodes.remove(string(body, "code"));
        // Only the authorization_code grant passes here, so a refresh token issued by this server
        // can't be exchanged, unlike at Auth0, whose token endpoint takes grant_type
        // refresh_token.
        if (request == null || !"authorization_code".equals(string(body, "grant_type"))
                || !request.get("client_id").equals(string(body, "client_id"))
                || !request.get("redirect_uri").equals(string(body, "redirect_uri"))
                || !request.get("code_challenge").equals(challenge(string(body, "code_verifier")))) {
            send(exchange, 403, error("invalid_grant", "Invalid authorization code"));
            return;
        }
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", randomString());
        if (request.getOrDefault("scope", "").contains("offline_access")) {
            tokens.addProperty("refresh_token", randomString());
        }
        tokens.addProperty("id_token", idToken(request));
        tokens.addProperty("scope", request.get("scope"));
        tokens.addProperty("expires_in", LIFETIME);
        tokens.addProperty("token_type", "Bearer");
        send(exchange, 200, tokens);
    }

    private String idToken(Map<String, String> request) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", mKeyId);
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", getUrl() + "/");
        claims.addProperty("sub", SUBJECT);
        claims.addProperty("aud", request.get("client_id"));
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + LIFETIME);
        claims.addProperty("auth_time", now);
        claims.addProperty("nonce", request.get("nonce"));
        String content = base64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(mKeys.getPrivate());
            signature.update(content.getBytes(StandardCharsets.US_ASCII));
            return content + "." + base64(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void keySet(HttpExchange exchange) throws IOException {
        RSAPublicKey key = (RSAPublicKey) mKeys.getPublic();
        JsonObject jwk = new JsonObject();
        jwk.addProperty("kty", "RSA");
        jwk.addProperty("use", "sig");
        jwk.addProperty("alg", "RS256");
        jwk.addProperty("kid", mKeyId);
        jwk.addProperty("n", base64(unsigned(key.getModulus())));
        jwk.addProperty("e", base64(unsigned(key.getPublicExponent())));
        JsonArray keys = new JsonArray();
        keys.add(jwk);
        JsonObject set = new JsonObject();
        set.add("keys", keys);
        send(exchange, 200, set);
    }

    /** A JWK's number: its big-endian bytes without the sign byte that toByteArray may lead with. */
    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String challenge(String verifier) {
        try {
            return base64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomString() {
        byte[] bytes = new byte[24];
        mRandom.nextBytes(bytes);
        return base64(bytes);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null ? "" : element.getAsString();
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("error_description", description);
        return error;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on its own: java ... SignInServer CLIENT_ID [PORT]. */
    public static void main(String[] args) throws Exception {
        SignInServer server = new SignInServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8081).start();
        System.out.println("Signing in client " + args[0] + " at " + server.getUrl());
    }
}
