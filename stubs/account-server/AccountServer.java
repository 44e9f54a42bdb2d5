/*
 * Stand-in for the account SDK's servers (the sign-in and platform service its maker runs), on
 * 127.0.0.1. Not a rebuild: it keeps the accounts it issues, their tokens, terms agreements and
 * policies in memory and answers the requests the SDK's jobs send, in the shape each request's
 * result class reads. Bodies of the account server's ("bolt") requests and answers are encoded
 * with the SDK's own com.callalin.core.util.NXCrypto.NXCrypto, so the two agree.
 *
 * Every server of the SDK is <base>/<type> (manifest meta-data com.callalin.server = the base).
 * Run (after mvn compile): java -cp target/classes:<gson jar> stubs/account-server/AccountServer.java --port 8090
 * It prints "listening <port>" once it answers (--port 0 takes a free port).
 */

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class AccountServer {
    private static final int GUEST = 9999;
    private static final int NOT_FOUND = 4004;
    private static final int INVALID_TOKEN = 2002;
    private static final Gson GSON = new Gson();

    /** One account the stand-in issued. */
    static class Account {
        long npsn;
        int memType;
        String userId;
        String npToken;
        final Map<Integer, Integer> agreed = new HashMap<>();
        final Map<String, Map<String, Object>> policies = new HashMap<>();
        Map<String, Object> pushPolicy = new HashMap<>();
    }

    private final AtomicLong nextNpsn = new AtomicLong(1_000_001);
    private final Map<String, Account> byCredential = new HashMap<>();
    private final Map<Long, Account> byNpsn = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** The terms the service asks to agree to: id, title, optional. */
    private static final Object[][] TERMS = {{1, "Terms of Service", 0}, {2, "Privacy Policy", 0}, {3, "Push notifications", 1}};
    public final List<String> logs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = 8090;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        HttpServer server = new AccountServer().start(port);
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }

    HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange http) throws IOException {
        byte[] raw = http.getRequestBody().readAllBytes();
        String path = http.getRequestURI().getRawPath();
        String crypto = http.getRequestHeaders().getFirst("x-toy-crypto-type");
        int status = 200;
        byte[] out;
        try {
            if (crypto != null) {
                NXToyCryptoType in = typeOf(crypto);
                String decryptHeader = http.getRequestHeaders().getFirst("x-toy-decrypt-type");
                NXToyCryptoType back = decryptHeader != null ? typeOf(decryptHeader) : in;
                long key = keyOf(http, in);
                Map<String, Object> body = parse(new String(new NXCrypto().decrypt(raw, in, key), StandardCharsets.UTF_8));
                Map<String, Object> answer;
                synchronized (this) {
                    answer = bolt(path, body, http.getRequestHeaders().getFirst("npToken"), key);
                }
                out = new NXCrypto().encrypt(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), back, keyOf(http, back));
            } else {
                Map<String, Object> body = parse(new String(raw, StandardCharsets.UTF_8));
                body.putAll(query(http.getRequestURI().getRawQuery()));
                synchronized (this) {
                    Object[] answer = plain(http.getRequestMethod(), path, body, http.getRequestHeaders().getFirst("Authorization"));
                    status = (Integer) answer[0];
                    out = answer[1] == null ? new byte[0] : GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 400;
            out = GSON.toJson(Map.of("errorCode", -1, "error", "bad request", "errorDescription", String.valueOf(e.getMessage())))
                    .getBytes(StandardCharsets.UTF_8);
        }
        http.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (var body = http.getResponseBody()) {
            body.write(out);
        }
    }

    private static NXToyCryptoType typeOf(String header) {
        int value = Integer.parseInt(header.trim());
        for (NXToyCryptoType type : NXToyCryptoType.values()) {
            if (type.getValue() == value) return type;
        }
        throw new IllegalArgumentException("crypto type " + header);
    }

    private static long keyOf(HttpExchange http, NXToyCryptoType type) {
        String guid = http.getRequestHeaders().getFirst("guid");
        return type == NXToyCryptoType.NPSN && guid != null && !guid.isEmpty() ? Long.parseLong(guid) : 0L;
    }

    private static Map<String, Object> parse(String json) {
        if (json.isBlank()) return new HashMap<>();
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        return map == null ? new HashMap<>() : map;
    }

    private static Map<String, Object> query(String raw) {
        Map<String, Object> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        answer.put("errorText", "");
        answer.put("errorDetail", "");
        if (result != null) answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> error(int code, String text) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", code);
        answer.put("errorText", text);
        answer.put("errorDetail", "");
        return answer;
    }

    private static String str(Object value) {
        return value == null ? "" : value instanceof Double && (Double) value == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : value.toString();
    }

    private String issueToken(Account account) {
        if (account.npToken != null) byToken.remove(account.npToken);
        account.npToken = UUID.randomUUID().toString();
        byToken.put(account.npToken, account);
        return account.npToken;
    }

    /** An account server ("toy") request: path without its server prefix. */
    private Map<String, Object> bolt(String path, Map<String, Object> body, String npToken, long npsn) {
        String name = path.substring(path.indexOf("/sdk/") + 4);
        if (name.equals("/signIn.nx")) return signIn(body);
        if (name.equals("/checkMaintenance.nx")) return ok(new HashMap<>());
        Account account = npToken != null ? byToken.get(npToken) : null;
        if (name.equals("/enterToy.nx")) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("termsAgree", account != null ? terms(account) : new ArrayList<>());
            result.put("country", "");
            return ok(result);
        }
        if (account == null && name.equals("/createNPToken.nx")) account = byNpsn.get(npsn);
        if (account == null) return error(INVALID_TOKEN, "invalid npToken");
        switch (name) {
            case "/createNPToken.nx":
                return ok(Map.of("npToken", issueToken(account)));
            case "/getUserInfo.nx":
                return ok(userInfo(account));
            case "/getTermsList.nx":
                return ok(Map.of("terms", terms(account)));
            case "/agreeTerms.nx":
            case "/agreeTermsWithoutUpdateToyToken.nx":
                for (Object term : (List<?>) body.getOrDefault("terms", List.of())) {
                    Map<?, ?> agreed = (Map<?, ?>) term;
                    account.agreed.put((int) Double.parseDouble(str(agreed.get("termID"))), (int) Double.parseDouble(str(agreed.get("isAgree"))));
                }
                return ok(Map.of("npToken", account.npToken, "terms", terms(account)));
            case "/getPolicyList.nx":
                return ok(Map.of("policyList", new ArrayList<>()));
            case "/logoutSVC.nx":
                byToken.remove(account.npToken);
                account.npToken = null;
                return ok(null);
            case "/deleteAccount.nx":
                byToken.remove(account.npToken);
                byNpsn.remove(account.npsn);
                byCredential.values().remove(account);
                return ok(null);
            default:
                if (name.startsWith("/policy/")) {
                    String[] parts = name.substring("/policy/".length(), name.length() - ".nx".length()).split("/");
                    Map<String, Object> stored = account.policies.computeIfAbsent(parts[0], k -> new LinkedHashMap<>());
                    if (!parts[1].startsWith("get")) stored.putAll(body);
                    return ok(stored);
                }
                return error(NOT_FOUND, "unknown request " + name);
        }
    }

    private Map<String, Object> signIn(Map<String, Object> body) {
        int memType = (int) Double.parseDouble(str(body.getOrDefault("memType", GUEST)));
        String credential = memType == GUEST ? "guest:" + str(body.get("uuid")) : memType + ":" + str(body.get("userID"));
        Account account = byCredential.get(credential);
        boolean isNew = account == null;
        if (isNew) {
            account = new Account();
            account.npsn = nextNpsn.getAndIncrement();
            account.memType = memType;
            account.userId = memType == GUEST ? "guest" + account.npsn : str(body.get("userID"));
            byCredential.put(credential, account);
            byNpsn.put(account.npsn, account);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("memberType", account.memType);
        result.put("memberId", account.userId);
        result.put("guid", String.valueOf(account.npsn));
        result.put("isNewUser", isNew ? 1 : 0);
        result.put("npSN", account.npsn);
        result.put("npToken", issueToken(account));
        result.put("umKey", account.memType + ":" + account.npsn);
        result.put("termsAgree", terms(account));
        return ok(result);
    }

    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("npsn", account.npsn);
        user.put("userId", account.userId);
        user.put("name", account.userId);
        user.put("memType", account.memType);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("npsn", account.npsn);
        result.put("npsnString", String.valueOf(account.npsn));
        result.put("npsnUserInfo", user);
        result.put("guid", String.valueOf(account.npsn));
        result.put("npToken", account.npToken);
        result.put("pushAgree", Boolean.TRUE.equals(account.pushPolicy.get("enable")) ? 1 : 0);
        return result;
    }

    private static List<Map<String, Object>> terms(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] term : TERMS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("termID", term[0]);
            item.put("title", term[1]);
            item.put("contents", "");
            item.put("isAgree", account.agreed.getOrDefault((Integer) term[0], 0));
            item.put("isUpdate", 0);
            item.put("optional", term[2]);
            list.add(item);
        }
        return list;
    }

    /** The other servers (push, stamp, ...): plain JSON; answers {status, body}. */
    private Object[] plain(String method, String path, Map<String, Object> body, String authorization) {
        int variables = path.indexOf("/sdk/push/policy/");
        if (variables >= 0) {
            // The RPC's GET: "svcID/<id>/npToken/<token>" as path variables.
            String[] parts = path.substring(variables + "/sdk/push/policy/".length()).split("/");
            for (int i = 0; i + 1 < parts.length; i += 2) {
                body.put(parts[i], URLDecoder.decode(parts[i + 1], StandardCharsets.UTF_8));
            }
            path = path.substring(0, variables + "/sdk/push/policy".length());
        }
        if (path.endsWith("/sdk/push/policy")) {
            Account account = byToken.get(str(body.get("npToken")));
            if (account == null) return new Object[]{401, Map.of("errorCode", INVALID_TOKEN, "error", "invalid npToken", "errorDescription", "")};
            if (method.equals("POST")) {
                for (String part : new String[]{"push", "kind"}) {
                    if (body.get(part) != null) account.pushPolicy.put(part, body.get(part));
                }
                return new Object[]{200, ok(null)};
            }
            Map<String, Object> answer = ok(null);
            answer.put("svcID", (int) Double.parseDouble(str(body.getOrDefault("svcID", 0))));
            answer.put("npToken", account.npToken);
            answer.put("push", account.pushPolicy.getOrDefault("push", Map.of("name", "push", "policies", Map.of())));
            answer.put("kind", account.pushPolicy.getOrDefault("kind", Map.of("name", "kind", "policies", Map.of())));
            return new Object[]{200, answer};
        }
        if (path.contains("/push/")) {
            // token, ack, click, upstream and push logs: received and kept.
            logs.add(path + " " + GSON.toJson(body));
            return new Object[]{200, null};
        }
        return new Object[]{404, Map.of("errorCode", NOT_FOUND, "error", "unknown request", "errorDescription", path)};
    }
}
