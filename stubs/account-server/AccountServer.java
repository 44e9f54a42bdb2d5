/*
 * Stand-in for the account SDK's servers (the sign-in and platform service its maker runs), on
 * 127.0.0.1. Not a rebuild: it keeps the accounts it issues, their tokens, terms agreements and
 * policies, consents and store stamps in memory and answers the requests the SDK's jobs send, in the
 * shape each request's result class reads. Store purchases are never verified (no store payment
 * can be checked here), so a purchase always fails. Bodies of the account server's ("bolt") requests and answers are encoded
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
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class AccountServer {
    private static final int GUEST = 9999;
    private static final int NOT_FOUND = 4004;
    /** NXToyErrorCode.INVALID_NPSN: a member id linked to another account, or not to this one. */
    private static final int INVALID_NPSN = 1103;
    /** NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID: the token names no account. */
    private static final int INVALID_TOKEN = 2001;
    /** NXToyLoginType.LoginTypeNXArena: its accounts keep a password (hashed, as the SDK sends it). */
    private static final int ARENA = 107;
    /** NXToyLoginType.LoginTypeEmail: its accounts are signed up first, with a password. */
    private static final int EMAIL = 4;
    /** NXToyErrorCode.INVALID_ARGS: an e-mail address signed up twice. */
    private static final int INVALID_ARGS = 1101;
    /** NXToyErrorCode.ARENA_AUTH_*: a code that does not match, an unknown id, the current password reused, a password the arena asks to change, a wrong password. */
    private static final int ARENA_WRONG_CODE = 3202, ARENA_NOT_AVAILABLE_ID = 3203, ARENA_PASSWORD_IN_USE = 3204,
            ARENA_PASSWORD_CHANGE_REQUIRED = 3205, ARENA_WRONG_PASSWORD = 3207;
    private static final int NXCOM = 1;
    /** NXToyErrorCode.NEED_OTP_AUTHENTICATION and INACTIVE_ACCOUNT. */
    private static final int NEED_OTP = 6, INACTIVE_ACCOUNT = 3100;
    private static final Gson GSON = new Gson();

    /** One account the stand-in issued. */
    static class Account {
        long npsn;
        int memType;
        String userId;
        String npToken;
        /** An arena account's password and the last code it was mailed. */
        String passwd;
        String code;
        final Map<Integer, Integer> agreed = new HashMap<>();
        final Map<String, Map<String, Object>> policies = new HashMap<>();
        /** Push policies by key: {enable, name}. */
        final Map<String, Map<String, Object>> pushPolicy = new LinkedHashMap<>();
        /** Game meta info by "worldId/characterId": {worldId, characterId, meta}. */
        final Map<String, Map<String, Object>> gameMeta = new LinkedHashMap<>();
        /** Consent answers by "gid/placement": agreement_status 1 agreed, 2 disagreed, and when. */
        final Map<String, Map<String, Object>> consents = new HashMap<>();
        /** Whether the account shows in the login history of the devices it signed in on. */
        boolean historyExposed = true;
        /** The .com member's serial number (Nexon SN), given at the member's first use. */
        long nexonSN;
        /** A guest's backup code and until when it restores the account on another device. */
        String mgToken;
        Instant mgTokenExpires;
    }

    /** A store stamp (an order) issued for an account's purchase of one product. */
    static class Stamp {
        String id;
        String userId;
        String productId;
    }

    private final AtomicLong nextNpsn = new AtomicLong(1_000_001);
    private final Map<String, Account> byCredential = new HashMap<>();
    private final Map<Long, Account> byNpsn = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** Sign-in tickets (member server) and the accounts they were issued for. */
    private final Map<String, Account> byTicket = new HashMap<>();
    /** Other members' ids linked to accounts: "memType:memID" -> account. */
    private final Map<String, Account> byLinkedId = new HashMap<>();
    private final Map<String, Stamp> stamps = new HashMap<>();
    /** .com members' passwords by id, set at the member's first sign-in. */
    private final Map<String, String> comPasswords = new HashMap<>();
    /** Each device's (uuid's) login history: account -> last access, newest last. */
    private final Map<String, LinkedHashMap<Account, String>> loginHistory = new HashMap<>();
    /** The stamp server's public key (X.509, Base64): the SDK keeps it as the store's licence key. */
    private final String stampPublicKey;
    /** The terms the service asks to agree to: id, title, optional. */
    private static final Object[][] TERMS = {{1, "Terms of Service", 0}, {2, "Privacy Policy", 0}, {3, "Push notifications", 1}};
    /** The closing banner the service shows when the player leaves (EnterToy's endBanner): no image, a button to a page. */
    private static final Map<String, Object> ENDING_BANNER = Map.of("bannerId", 1, "imgURL", "", "buttonText", "News",
            "landType", 0, "landValue", "http://127.0.0.1/news");
    public final List<String> logs = new ArrayList<>();
    /** Arena ids whose password the arena asks to change at their next sign-in (--arena-password-change id). */
    private final java.util.Set<String> arenaPasswordChange = new java.util.HashSet<>();
    /** Member ids held inactive until reactivated (--inactive id), and .com ids whose members use the Nexon OTP (--nexon-otp id). */
    private final java.util.Set<String> inactive = new java.util.HashSet<>();
    private final java.util.Set<String> nexonOtp = new java.util.HashSet<>();
    /** The .com member last signed in (or waiting for its OTP) on each device (uuid): the automatic sign-in's member. */
    private final Map<String, Account> lastNexonMember = new HashMap<>();
    /** Web tokens issued for the identity-verification page, and their accounts. */
    private final Map<String, Account> webTokens = new HashMap<>();
    /**
     * EnterToy's service: none by default (the service signs its users in with its own accounts); with --arena-service
     * it uses the global (arena) accounts, which the SDK can delete.
     */
    private boolean arenaService;

    AccountServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            stampPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8090;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        AccountServer accountServer = new AccountServer();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--arena-password-change")) accountServer.arenaPasswordChange.add(args[i + 1]);
            if (args[i].equals("--inactive")) accountServer.inactive.add(args[i + 1]);
            if (args[i].equals("--nexon-otp")) accountServer.nexonOtp.add(args[i + 1]);
        }
        accountServer.arenaService = List.of(args).contains("--arena-service");
        HttpServer server = accountServer.start(port);
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }

    HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        pageBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        return server;
    }

    /** The page server (ServerType page) of this stand-in: the base of the pages and images its answers link to. */
    private String pageBase;

    private void handle(HttpExchange http) throws IOException {
        byte[] raw = http.getRequestBody().readAllBytes();
        String path = http.getRequestURI().getRawPath();
        if (path.startsWith("/page/")) {
            page(http, path.substring("/page/".length()));
            return;
        }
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
                    answer = bolt(path, body, http.getRequestHeaders().getFirst("npToken"), key, http.getRemoteAddress());
                }
                out = new NXCrypto().encrypt(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), back, keyOf(http, back));
            } else {
                Map<String, Object> body = parse(new String(raw, StandardCharsets.UTF_8));
                body.putAll(query(http.getRequestURI().getRawQuery()));
                synchronized (this) {
                    Object[] answer = plain(http.getRequestMethod(), path, body, http.getRequestHeaders());
                    status = (Integer) answer[0];
                    out = answer[1] == null ? new byte[0] : answer[1] instanceof byte[] ? (byte[]) answer[1]
                            : GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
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
    private Map<String, Object> bolt(String path, Map<String, Object> body, String npToken, long npsn, InetSocketAddress caller) {
        String name = path.substring(path.indexOf("/sdk/") + 4);
        if (name.equals("/signIn.nx")) return signIn(body);
        if (name.equals("/validateMGToken.nx") || name.equals("/migrateGuest.nx")) return migrateGuest(name, body);
        if (name.startsWith("/arena/")) return arena(name, body);
        if (name.startsWith("/email/")) return email(name, body);
        if (name.equals("/validateNXLogin.nx") || name.equals("/getNexonSNByNXKLogin.nx") || name.equals("/signInWithNexonOTP.nx")) {
            return nexonComLogin(name, body);
        }
        if (name.equals("/checkMaintenance.nx")) return ok(new HashMap<>());
        if (name.equals("/getPublicIP.nx")) return ok(Map.of("ip", caller.getAddress().getHostAddress()));
        if (name.equals("/reactivateAccount.nx")) {
            Account member = byNpsn.get((long) Double.parseDouble("0" + str(body.get("guid"))));
            if (member == null || !member.userId.equals(str(body.get("memberId")))) return error(NOT_FOUND, "no such member");
            inactive.remove(member.userId);
            return ok(null);
        }
        Account account = npToken != null ? byToken.get(npToken) : null;
        if (name.equals("/enterToy.nx")) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("termsAgree", account != null ? terms(account) : new ArrayList<>());
            result.put("country", "");
            result.put("endBanner", ENDING_BANNER);
            Map<String, Object> service = new HashMap<>();
            if (arenaService) service.putAll(Map.of("useGbNpsn", 1, "useGbArena", 1));
            if (!nexonOtp.isEmpty()) service.put("useNexonOTP", 1);
            if (!service.isEmpty()) result.put("service", service);
            return ok(result);
        }
        if (name.equals("/getUserSecurityInfo.nx")) {
            // asked before an automatic sign-in too, by the member's number: a Nexon OTP member's state is 2, others' 0
            Account member = account != null ? account : byNpsn.get((long) Double.parseDouble(str(body.getOrDefault("memberSN", 0))));
            if (member == null) return error(INVALID_TOKEN, "invalid npToken");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("guid", String.valueOf(member.npsn));
            result.put("npSN", member.npsn);
            result.put("memberType", member.memType);
            result.put("securityId", "");
            result.put("securityState", member.memType == NXCOM && nexonOtp.contains(member.userId) ? 2 : 0);
            result.put("memberId", member.userId);
            return ok(result);
        }
        if (account == null && name.equals("/createNPToken.nx")) account = byNpsn.get(npsn);
        if (account == null) return error(INVALID_TOKEN, "invalid npToken");
        switch (name) {
            case "/createNPToken.nx":
                return ok(Map.of("npToken", issueToken(account)));
            case "/getUserInfo.nx":
                return ok(userInfo(account));
            case "/createMGToken.nx": {
                // a guest's backup code: 16 letters and digits, good for a day
                if (account.memType != GUEST) return error(INVALID_ARGS, "Only a guest account has a backup code.");
                StringBuilder code = new StringBuilder();
                java.security.SecureRandom random = new java.security.SecureRandom();
                for (int i = 0; i < 16; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
                account.mgToken = code.toString();
                account.mgTokenExpires = Instant.now().plusSeconds(24 * 3600);
                return ok(Map.of("mgToken", account.mgToken, "expireDate", account.mgTokenExpires.toString().substring(0, 16).replace('T', ' ')));
            }
            case "/getTermsList.nx":
                return ok(Map.of("terms", terms(account)));
            case "/agreeTerms.nx":
            case "/agreeTermsWithoutUpdateToyToken.nx":
                agree(account, body);
                return ok(Map.of("npToken", account.npToken, "terms", terms(account)));
            case "/getEncryptTokenByNexonSN.nx":
                return ok(Map.of("encrypt", UUID.randomUUID().toString()));
            case "/getJoinServiceListByNpsn.nx":
                return ok(Map.of("mobileList", List.of(), "pcList", List.of()));
            case "/getNexonUserStatus.nx":
                return ok(null);
            case "/getVisibleEvePlacements.nx":
                // no event pages are published here, so no placement is visible
                return ok(Map.of("placements", List.of()));
            case "/getBannerList.nx": {
                // the app's one banner: its image and a button to its page (landType 0: in the web dialog)
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("bannerId", 1);
                banner.put("imgURL", pageBase + "/banner/1.svg");
                banner.put("buttonText", "News");
                banner.put("landType", 0);
                banner.put("landValue", pageBase + "/banner/1");
                return ok(Map.of("bannerList", List.of(banner)));
            }
            case "/getPromotion.nx":
                return ok(Map.of("bannerList", List.of(promotion(str(body.get("placementID")))), "portraitBannerList", List.of()));
            case "/displayPromotion.nx":
                return ok(Map.of("bannerData", promotion(str(body.get("placementID")))));
            case "/getUrlCallSettings.nx": {
                // each placement's page, opened in a browser's custom tab
                List<Map<String, Object>> settings = new ArrayList<>();
                for (Object placement : (List<?>) body.getOrDefault("placementIDs", List.of())) {
                    settings.add(Map.of("placementID", str(placement), "linkType", "customTab", "url", pageBase + "/plcc/" + str(placement)));
                }
                return ok(Map.of("settings", settings));
            }
            case "/setGameMetaInfo.nx": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("worldId", str(body.get("worldId")));
                info.put("characterId", str(body.get("characterId")));
                info.put("meta", body.getOrDefault("meta", Map.of()));
                account.gameMeta.put(info.get("worldId") + "/" + info.get("characterId"), info);
                return ok(info);
            }
            case "/deleteGameMetaInfo.nx":
                account.gameMeta.remove(str(body.get("worldId")) + "/" + str(body.get("characterId")));
                return ok(null);
            case "/getGameMetaInfoList.nx": {
                Map<String, Object> contents = new LinkedHashMap<>();
                for (Object asked : (List<?>) body.getOrDefault("npsns", List.of())) {
                    Account owner = byNpsn.get((long) Double.parseDouble(str(asked)));
                    contents.put(str(asked), owner == null ? List.of() : new ArrayList<>(owner.gameMeta.values()));
                }
                return ok(Map.of("contents", contents));
            }
            case "/validateLinkMemIDtoNPSN.nx": {
                // the member id may be linked unless another account holds it
                Account holder = byLinkedId.get(str(body.get("memType")) + ":" + str(body.get("memID")));
                return holder == null || holder == account ? ok(null) : error(INVALID_NPSN, "the id is linked to another account");
            }
            case "/linkMemIDtoNPSN.nx":
            case "/unlinkMemIDtoNPSN.nx": {
                // an account keeps one id of each member type
                final Account self = account;
                String type = str(body.get("memType")) + ":";
                byLinkedId.entrySet().removeIf(e -> e.getValue() == self && e.getKey().startsWith(type));
                if (name.equals("/linkMemIDtoNPSN.nx")) byLinkedId.put(type + str(body.get("memID")), self);
                return ok(null);
            }
            case "/validateNPSNtoLinkMemID.nx":
                // the member id must be the one linked to this account
                return byLinkedId.get(str(body.get("memType")) + ":" + str(body.get("memID"))) == account
                        ? ok(null) : error(INVALID_NPSN, "the id is not linked to this account");
            case "/getNPSNs.nx": {
                List<Long> npsns = new ArrayList<>();
                Map<String, Object> links = new LinkedHashMap<>();
                for (Object memId : (List<?>) body.getOrDefault("memIDs", List.of())) {
                    Account linked = byLinkedId.get(str(body.get("memType")) + ":" + str(memId));
                    npsns.add(linked == null ? 0L : linked.npsn);
                    links.put(str(memId), linked == null ? List.of() : List.of(linked.npsn));
                }
                return ok(Map.of("npSNs", npsns, "linkWithSNS", links));
            }
            case "/getLoginHistory.nx": {
                List<Map<String, Object>> histories = new ArrayList<>();
                loginHistory.getOrDefault(str(body.get("uuid")), new LinkedHashMap<>()).forEach((signedIn, when) -> {
                    if (!signedIn.historyExposed) return;
                    Map<String, Object> history = new LinkedHashMap<>();
                    history.put("lastAccessDate", when);
                    history.put("email", signedIn.userId.contains("@") ? signedIn.userId : "");
                    history.put("memTypes", List.of(signedIn.memType));
                    histories.add(0, history);
                });
                return ok(Map.of("histories", histories));
            }
            case "/updateExposureLoginHistory.nx":
                account.historyExposed = Double.parseDouble(str(body.get("isExposure"))) != 0;
                return ok(null);
            case "/deleteLoginHistory.nx":
                loginHistory.remove(str(body.get("uuid")));
                return ok(null);
            case "/getPolicyList.nx": {
                // the service's one user policy: ad text messages to the user's phone number (type 1), resting on no
                // terms, on (status 1) while the account's number subscribes, else off (2)
                Object subscribed = account.policies.getOrDefault("phoneNumber", Map.of()).get("isSubscription");
                int status = Integer.valueOf(1).equals(subscribed) ? 1 : 2;
                Map<String, Object> policy = new LinkedHashMap<>();
                policy.put("type", 1);
                policy.put("title", "Advertising text messages");
                policy.put("status", status);
                policy.put("enable", status == 1);
                policy.put("termsList", List.of());
                return ok(Map.of("policyList", List.of(policy)));
            }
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
                    if (!parts[1].startsWith("get")) {
                        stored.putAll(body);
                        stored.put("isSubscription", parts[1].equals("put") ? 1 : 0);
                    }
                    if (parts[0].equals("fundsSettlement")) {
                        // agreed (status 1) once the user gave a birth date, else not yet (2); resting on no terms
                        Map<String, Object> policy = new LinkedHashMap<>();
                        policy.put("status", stored.containsKey("birth") ? 1 : 2);
                        policy.put("termsList", List.of());
                        return ok(Map.of("policy", policy));
                    }
                    return ok(stored);
                }
                return error(NOT_FOUND, "unknown request " + name);
        }
    }

    /** A placement's one promotion banner: its image and a button to its page (landType 2: in the web dialog). */
    private Map<String, Object> promotion(String placement) {
        Map<String, Object> promotion = new LinkedHashMap<>();
        promotion.put("bannerId", 1);
        promotion.put("bannerName", placement);
        promotion.put("imgList", List.of(Map.of("imgURL", pageBase + "/promotion/" + placement + ".svg", "landType", 2,
                "landValue", pageBase + "/promotion/" + placement)));
        promotion.put("buttonList", List.of(Map.of("buttonText", "Open", "landType", 2, "landValue", pageBase + "/promotion/" + placement)));
        return promotion;
    }

    private Map<String, Object> signIn(Map<String, Object> body) {
        int memType = (int) Double.parseDouble(str(body.getOrDefault("memType", GUEST)));
        String credential = memType == GUEST ? "guest:" + str(body.get("uuid")) : memType + ":" + str(body.get("userID"));
        boolean isNew = !byCredential.containsKey(credential);
        if (memType == EMAIL && isNew) return error(NOT_FOUND, "Sign up with this e-mail address first.");
        Account account = accountFor(credential, memType, memType == GUEST ? null : str(body.get("userID")));
        if (memType == ARENA || memType == EMAIL) {
            // the first sign-in of an arena id makes the account with that password (an e-mail account has one from its sign-up)
            String passwd = str(body.get("passwd"));
            if (account.passwd == null) account.passwd = passwd;
            else if (!account.passwd.equals(passwd)) return error(ARENA_WRONG_PASSWORD, "The password is wrong.");
            if (memType == ARENA && arenaPasswordChange.contains(account.userId)) return error(ARENA_PASSWORD_CHANGE_REQUIRED, "Change your password.");
        }
        if (inactive.contains(account.userId)) return stopped(INACTIVE_ACCOUNT, "This account is inactive.", account);
        return ok(loginResult(signedInOn(account, body), isNew));
    }

    /**
     * A guest's backup code: checked, or used once to move the guest's account to the device (uuid) that sends it, which
     * then signs in to it as its guest.
     */
    private Map<String, Object> migrateGuest(String name, Map<String, Object> body) {
        String code = str(body.get("mgToken"));
        Account account = byNpsn.values().stream()
                .filter(a -> code.equals(a.mgToken) && Instant.now().isBefore(a.mgTokenExpires)).findFirst().orElse(null);
        if (account == null) return error(INVALID_ARGS, "The backup code is wrong or expired.");
        if (name.equals("/validateMGToken.nx")) return ok(null);
        account.mgToken = null;
        byCredential.values().removeIf(a -> a == account);
        byCredential.put("guest:" + str(body.get("uuid")), account);
        return ok(Map.of("npsn", account.npsn, "guid", String.valueOf(account.npsn), "npToken", issueToken(signedInOn(account, body))));
    }

    /** Notes the sign-in in the login history of the device (uuid) it came from. */
    private Account signedInOn(Account account, Map<String, Object> body) {
        LinkedHashMap<Account, String> history = loginHistory.computeIfAbsent(str(body.get("uuid")), k -> new LinkedHashMap<>());
        history.remove(account);
        history.put(account, Instant.now().toString().substring(0, 10));
        return account;
    }

    /**
     * .com id/password requests: the check, the serial number and the sign-in. The password comes
     * Base64-encoded, or for an e-mail id in the sign-in as Base64 of the HMAC-SHA256 hex of it
     * (key "NexonUser"); a member is made at its id's first use with the password given.
     */
    private Map<String, Object> nexonComLogin(String name, Map<String, Object> body) {
        String id = str(body.get("userID"));
        if (Boolean.TRUE.equals(body.get("autoLogin"))) {
            // no id: the member last signed in on the device (no OTP app is served: a waiting member's OTP counts as given)
            Account member = lastNexonMember.get(str(body.get("uuid")));
            if (member == null) return error(NOT_FOUND, "no member signed in on this device");
            return ok(loginResult(signedInOn(member, body), false));
        }
        if (id.isEmpty()) return error(ARENA_WRONG_PASSWORD, "no id");
        String sent = str(body.get("passwd"));
        boolean hashed = name.equals("/signInWithNexonOTP.nx") && id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        String given = hashed ? sent : new String(Base64.getMimeDecoder().decode(sent), StandardCharsets.UTF_8);
        // kept as "raw:<password>", or "hmac:<form>" when the member's first use sent only that
        String stored = comPasswords.computeIfAbsent(id, k -> (hashed ? "hmac:" : "raw:") + given);
        String expected = stored.startsWith("hmac:") ? (hashed ? stored.substring(5) : null)
                : hashed ? hmacForm(stored.substring(4)) : stored.substring(4);
        if (!given.equals(expected)) return error(ARENA_WRONG_PASSWORD, "wrong id or password");
        boolean isNew = !byCredential.containsKey(NXCOM + ":" + id);
        Account account = accountFor(NXCOM + ":" + id, NXCOM, id);
        if (account.nexonSN == 0) account.nexonSN = 70_000_000L + account.npsn;
        if (inactive.contains(id)) return stopped(INACTIVE_ACCOUNT, "This account is inactive.", account);
        if (name.equals("/signInWithNexonOTP.nx")) {
            lastNexonMember.put(str(body.get("uuid")), account);
            if (nexonOtp.contains(id)) return stopped(NEED_OTP, "Need to Nexon OTP Authentication", account);
            return ok(loginResult(signedInOn(account, body), isNew));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("guid", String.valueOf(account.npsn));
        result.put("memberId", id);
        result.put("memberType", NXCOM);
        result.put("npSN", account.npsn);
        result.put("nexonSN", account.nexonSN);
        return ok(result);
    }

    /** A sign-in that stops before its session (inactive, OTP), naming the member it stopped on. */
    private static Map<String, Object> stopped(int code, String text, Account account) {
        Map<String, Object> answer = error(code, text);
        answer.put("result", Map.of("memberId", account.userId, "guid", String.valueOf(account.npsn), "memberType", account.memType, "npSN", account.npsn));
        return answer;
    }

    private static String hmacForm(String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("NexonUser".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(password.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The arena's code and password requests, made before sign-in. A code is kept (not mailed) and printed to stderr. */
    private Map<String, Object> arena(String name, Map<String, Object> body) {
        String id = str(body.get("emailID"));
        Account account = byCredential.get(ARENA + ":" + id);
        if (account == null) return error(ARENA_NOT_AVAILABLE_ID, "There is no account with this e-mail address.");
        boolean codeMatches = account.code != null && account.code.equals(str(body.get("code")));
        switch (name) {
            case "/arena/sendVerificationCode.nx":
            case "/arena/sendEmailForUnprotectNUser.nx":
                account.code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
                System.err.println("arena code " + id + " " + account.code);
                return ok(null);
            case "/arena/verifyCode.nx":
                return codeMatches ? ok(null) : error(ARENA_WRONG_CODE, "The code does not match.");
            case "/arena/resetPassword.nx":
                if (!codeMatches) return error(ARENA_WRONG_CODE, "The code does not match.");
                account.code = null;
                return changePassword(account, str(body.get("passwd")));
            case "/arena/sendResetPasswordForSUser.nx":
                if (!account.passwd.equals(str(body.get("passwd")))) return error(ARENA_WRONG_PASSWORD, "The current password is wrong.");
                if (account.passwd.equals(str(body.get("newPasswd")))) return error(ARENA_PASSWORD_IN_USE, "This is your current password.");
                return changePassword(account, str(body.get("newPasswd")));
            default:
                return error(NOT_FOUND, "unknown request " + name);
        }
    }

    /**
     * The e-mail provider's requests before sign-in: whether an address has an account, its sign-up,
     * and the password reset mail (its code is kept, not mailed, and printed to stderr).
     */
    private Map<String, Object> email(String name, Map<String, Object> body) {
        String id = str(body.get("emailID"));
        boolean exists = byCredential.containsKey(EMAIL + ":" + id);
        switch (name) {
            case "/email/checkEmail.nx":
                return ok(Map.of("isExist", exists ? 1 : 0));
            case "/email/signUp.nx":
                if (exists) return error(INVALID_ARGS, "This e-mail address is already signed up.");
                accountFor(EMAIL + ":" + id, EMAIL, id).passwd = str(body.get("passwd"));
                return ok(null);
            case "/email/resetPassword.nx": {
                if (!exists) return error(NOT_FOUND, "There is no account with this e-mail address.");
                Account account = byCredential.get(EMAIL + ":" + id);
                account.code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
                System.err.println("email reset " + id + " " + account.code);
                return ok(null);
            }
            default:
                return error(NOT_FOUND, "unknown request " + name);
        }
    }

    private Map<String, Object> changePassword(Account account, String passwd) {
        account.passwd = passwd;
        arenaPasswordChange.remove(account.userId);
        return ok(null);
    }

    /** The account kept for a credential, made on its first use. */
    private Account accountFor(String credential, int memType, String userId) {
        Account account = byCredential.get(credential);
        if (account == null) {
            account = new Account();
            account.npsn = nextNpsn.getAndIncrement();
            account.memType = memType;
            account.userId = userId != null ? userId : "guest" + account.npsn;
            byCredential.put(credential, account);
            byNpsn.put(account.npsn, account);
        }
        return account;
    }

    private Map<String, Object> loginResult(Account account, boolean isNew) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("memberType", account.memType);
        result.put("memberId", account.userId);
        result.put("guid", String.valueOf(account.npsn));
        result.put("isNewUser", isNew ? 1 : 0);
        result.put("npSN", account.npsn);
        result.put("npToken", issueToken(account));
        result.put("umKey", account.memType + ":" + account.npsn);
        result.put("termsAgree", terms(account));
        return result;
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
        result.put("pushAgree", account.pushPolicy.values().stream().anyMatch(p -> Boolean.TRUE.equals(p.get("enable"))) ? 1 : 0);
        return result;
    }

    private static void storePolicies(Account account, Object sent, String field) {
        if (!(sent instanceof Map)) return;
        Object policies = ((Map<?, ?>) sent).get("policies");
        if (policies instanceof Map) {
            ((Map<?, ?>) policies).forEach((key, statement) -> {
                Map<String, Object> stored = account.pushPolicy.computeIfAbsent(String.valueOf(key), k -> new LinkedHashMap<>());
                Map<?, ?> values = (Map<?, ?>) statement;
                if (values.get("name") != null) stored.put("name", values.get("name"));
                if (values.get("enable") != null) stored.put("enable", values.get("enable"));
            });
        } else {
            ((Map<?, ?>) sent).forEach((key, value) -> account.pushPolicy.computeIfAbsent(String.valueOf(key), k -> new LinkedHashMap<>()).put(field, value));
        }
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

    /** The servers of plain JSON, by the first segment of the path that names one (NXPApplicationConfigInterface.ServerType keys). */
    private static final List<String> PLAIN_SERVERS =
            List.of("push", "gateway", "ias", "ims", "gamestamp", "sdkapi", "community", "boara", "trusteddevice");

    /** The other servers: plain JSON; answers {status, body}. */
    private Object[] plain(String method, String path, Map<String, Object> body, Headers headers) {
        if (path.equals("/email/reset")) return emailReset(body);
        if (path.endsWith("/insign/verification/identity")) return identityPage(body);
        for (String segment : path.split("/")) {
            if (!PLAIN_SERVERS.contains(segment)) continue;
            String rest = path.substring(path.indexOf("/" + segment + "/") + segment.length() + 1);
            switch (segment) {
                case "push": return push(method, path, body);
                case "gateway": return gateway(rest, body, headers);
                case "ias": case "ims": return member(rest, body, headers);
                case "gamestamp": return stamp(method, rest, body, headers);
                case "sdkapi": return rest.startsWith("/contents/plate/") ? plate(rest, headers) : consent(method, rest, body, headers);
                default: return platform(rest, body, headers);
            }
        }
        return new Object[]{404, Map.of("errorCode", NOT_FOUND, "errorText", "unknown request", "errorDetail", path)};
    }

    /**
     * The page server: each page (notice, faq, cc, cc_ncs, probability, today, term/text/<id>, a banner's or promotion's
     * link) a plain HTML page titled by its path; each banner or promotion image (.svg) a plain solid rectangle.
     */
    private static void page(HttpExchange http, String name) throws IOException {
        boolean image = name.endsWith(".svg");
        String text = image ? "<svg xmlns='http://www.w3.org/2000/svg' width='640' height='320'><rect width='640' height='320' fill='#1E88E5'/></svg>"
                : "<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", image ? "image/svg+xml" : "text/html; charset=utf-8");
        http.sendResponseHeaders(200, out.length);
        try (var body = http.getResponseBody()) {
            body.write(out);
        }
    }

    /** The reset mail's page: the address, its mailed code and the new password (hashed here as sign-in sends it). */
    private Object[] emailReset(Map<String, Object> body) {
        Account account = byCredential.get(EMAIL + ":" + str(body.get("emailID")));
        if (account == null || account.code == null || !account.code.equals(str(body.get("code")))) {
            return rpcError(403, ARENA_WRONG_CODE, "The code does not match.");
        }
        account.code = null;
        account.passwd = NXCrypto.sha512(str(body.get("passwd")).getBytes(StandardCharsets.UTF_8));
        return answer(Map.of());
    }

    /**
     * The identity-verification page (the sign-in service's, for the user or the parent): the user counts as verified,
     * and the page hands the SDK's "ToyNative" bridge the verification key, or the failure for a web token not issued.
     */
    private Object[] identityPage(Map<String, Object> query) {
        Account account = webTokens.remove(str(query.get("web_token")));
        String call = account != null ? "successInsignService" : "failInsignService";
        Map<String, Object> result = account != null ? Map.of("iivKey", UUID.randomUUID().toString())
                : Map.of("code", INVALID_TOKEN, "name", "invalid web token", "message", "The web token was not issued.");
        String data = Base64.getEncoder().encodeToString(GSON.toJson(Map.of("parameter", Map.of("result", result))).getBytes(StandardCharsets.UTF_8));
        return answer(("<html><body><script>ToyNative." + call + "('" + data + "');</script></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] answer(Object body) {
        return new Object[]{200, body};
    }

    /** An RPC error as the SDK's default RPC layer reads it. */
    private static Object[] rpcError(int status, int code, String text) {
        return new Object[]{status, Map.of("errorCode", code, "errorText", text, "errorDetail", "")};
    }

    /** The account of an RPC's "Authorization: Bearer <npToken>". */
    private Account bearer(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? byToken.get(authorization.substring(7)) : null;
    }

    /** The account gateway: sign-in and terms by ticket or game token, web tokens, the game table. */
    private Object[] gateway(String path, Map<String, Object> body, Headers headers) {
        if (path.startsWith("/v1/gtable/")) {
            // the other services know this game by its service id
            return answer(Map.of("eve_gameinfo_id", path.substring("/v1/gtable/".length())));
        }
        if (path.equals("/sdk/issueWebToken")) {
            Account account = bearer(headers);
            if (account == null) return rpcError(401, INVALID_TOKEN, "invalid npToken");
            String webToken = UUID.randomUUID().toString();
            webTokens.put(webToken, account);
            return answer(Map.of("result", Map.of("state", UUID.randomUUID().toString(), "webToken", webToken)));
        }
        if (path.equals("/sdk/termsByGameToken.nx")) {
            Account account = byToken.get(String.valueOf(headers.getFirst("x-insign-game-token")));
            return answer(account == null ? error(INVALID_TOKEN, "invalid game token") : ok(Map.of("terms", terms(account))));
        }
        Account account = byTicket.get(String.valueOf(headers.getFirst("ias-ticket")));
        if (account == null) return answer(error(INVALID_TOKEN, "invalid ticket"));
        switch (path) {
            case "/sdk/signInWithTicket.nx":
                return answer(ok(loginResult(account, false)));
            case "/sdk/agreeTermsWithTicket.nx":
                agree(account, body);
                return answer(ok(Map.of("npToken", account.npToken != null ? account.npToken : issueToken(account), "terms", terms(account))));
            default:
                return answer(error(NOT_FOUND, "unknown request " + path));
        }
    }

    private static void agree(Account account, Map<String, Object> body) {
        for (Object term : (List<?>) body.getOrDefault("terms", List.of())) {
            Map<?, ?> agreed = (Map<?, ?>) term;
            account.agreed.put((int) Double.parseDouble(str(agreed.get("termID"))), (int) Double.parseDouble(str(agreed.get("isAgree"))));
        }
    }

    /** The member (IMS) and auth (IAS) servers: play-now guests get sign-in tickets, tickets get game tokens. */
    private Object[] member(String path, Map<String, Object> body, Headers headers) {
        switch (path) {
            case "/playnow/signin/local": {
                // a play-now guest is known by its uid and the hash of its local credential
                String credential = "playnow:" + str(body.get("gid")) + ":" + str(body.get("playnow_uid")) + ":" + str(body.get("local_credential_hash"));
                String ticket = UUID.randomUUID().toString();
                byTicket.put(ticket, accountFor(credential, GUEST, null));
                return answer(ok(Map.of("ticket", ticket)));
            }
            case "/playnow/code": {
                if (byToken.get(String.valueOf(headers.getFirst("x-ias-game-token"))) == null) return answer(error(INVALID_TOKEN, "invalid game token"));
                return answer(ok(Map.of("code", String.format("%06d", (int) (Math.random() * 1_000_000)), "expiresIn", 600)));
            }
            case "/v1/issue/game-token/by-ticket": {
                Account account = byTicket.get(String.valueOf(headers.getFirst("x-ias-ticket")));
                if (account == null) return answer(error(INVALID_TOKEN, "invalid ticket"));
                return answer(ok(Map.of("gameToken", issueToken(account))));
            }
            default:
                return answer(error(NOT_FOUND, "unknown request " + path));
        }
    }

    private static Object[] stampError(int status, String error) {
        return new Object[]{status, Map.of("error_code", status, "error", error, "error_description", "")};
    }

    /**
     * The store's stamp server (authorised by the store ticket, a signed-in account's npToken): it
     * issues a stamp for an order, but verifies no purchase, since no store payment can be checked here.
     */
    private Object[] stamp(String method, String path, Map<String, Object> body, Headers headers) {
        if (bearer(headers) == null) {
            return stampError(401, "invalid store ticket");
        }
        if (path.equals("/v1/enter")) {
            return answer(Map.of("public_key", stampPublicKey, "delivery_v2", true));
        }
        if (path.equals("/v1/check/country")) {
            return answer(Map.of("is_purchasable", true));
        }
        if (method.equals("GET") && path.matches("/v1/[^/]+/product/[^/]+")) {
            return answer(Map.of("available_quantity", 1, "multi_quantity_enabled", false, "restricted", false));
        }
        switch (path) {
            case "/v1/issue": {
                if (str(body.get("product_id")).isEmpty() || str(body.get("user_id")).isEmpty()) return stampError(400, "product_id and user_id are needed");
                Stamp stamp = new Stamp();
                stamp.id = UUID.randomUUID().toString();
                stamp.userId = str(body.get("user_id"));
                stamp.productId = str(body.get("product_id"));
                stamps.put(stamp.id, stamp);
                return answer(Map.of("stamp_id", stamp.id, "encrypted_user_id", sha256(stamp.userId)));
            }
            case "/v1/purchase":
                if (!stamps.containsKey(str(body.get("stamp_id")))) return stampError(404, "unknown stamp_id");
                return stampError(400, "the purchase could not be verified");
            case "/v1/finish":
                // no purchase is ever verified, so no stamp token exists to finish
                return stampError(404, "unknown stamp_token");
            default:
                return stampError(404, "unknown request " + path);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plates the game set, by index: a title and its recipes in order (type, title and the
     * meta the type reads). The consent placements are the ones consent() answers for.
     */
    private static final Map<String, Map<String, Object>> PLATES = Map.of("1", Map.of("title", "Settings", "recipes", List.of(
            recipe("GO_URL_WEB_VIEW", "Game guide", Map.of("url", "http://127.0.0.1/guide", "icon_type", "GAME_GUIDE")),
            recipe("GO_URL_BROWSER", "Company", Map.of("url", "http://127.0.0.1/company", "icon_type", "COMPANY_INTRODUCTION")),
            recipe("BATCH_NOTICE", "Notices", Map.of()),
            recipe("TERMS", "Terms and policies", Map.of()),
            recipe("MY_ACCOUNT", "My account", Map.of()),
            recipe("PUSH", "Push and SMS", Map.of()),
            recipe("COMMUNITY", "Community", Map.of()),
            recipe("GAME_RATING", "Game information", Map.of("age_rating", "12+", "service_title", "Stand-in game",
                    "company_name", "Stand-in company", "company_no", "000-00-00000")),
            recipe("CONSENT_POPUP", "Additional consents", Map.of("placement_codes", List.of("marketing", "personalized_ads"))),
            recipe("GAME_DATA_BACKUP", "Back up game data", Map.of()),
            recipe("GAME_DATA_RESTORE", "Restore game data", Map.of()),
            recipe("ACCOUNT_UNREGISTER_ARENA", "Delete account", Map.of()))));

    private static Map<String, Object> recipe(String type, String title, Map<String, Object> meta) {
        return Map.of("type", type, "title", title, "meta", meta);
    }

    /** The SDK API server's plates: /contents/plate/game/G/plate/N, for a signed-in user. */
    private Object[] plate(String path, Headers headers) {
        if (bearer(headers) == null) return rpcError(401, INVALID_TOKEN, "invalid npToken");
        // "", contents, plate, game, G, plate, N
        String[] parts = path.split("/");
        Map<String, Object> plate = parts.length == 7 ? PLATES.get(parts[6]) : null;
        return plate == null ? rpcError(404, NOT_FOUND, "no plate " + path) : answer(Map.of("result", plate));
    }

    /** The SDK API server's consent pop-ups: /contents/consent-popup/game/G/placement/P, and the user's answer under /user-meta/.../agreement. */
    private Object[] consent(String method, String path, Map<String, Object> body, Headers headers) {
        Account account = bearer(headers);
        if (account == null) return rpcError(401, INVALID_TOKEN, "invalid npToken");
        String[] parts = path.split("/");
        // "", contents|user-meta, consent-popup, game, G, placement, P [, agreement]
        if (parts.length < 7 || !parts[2].equals("consent-popup")) return rpcError(404, NOT_FOUND, "unknown request " + path);
        String gid = URLDecoder.decode(parts[4], StandardCharsets.UTF_8);
        String placement = URLDecoder.decode(parts[6], StandardCharsets.UTF_8);
        Map<String, Object> agreement = account.consents.computeIfAbsent(gid + "/" + placement, k -> {
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("agreement_status", 0);
            return none;
        });
        if (parts[1].equals("user-meta") && method.equals("POST")) {
            agreement.put("agreement_status", Boolean.TRUE.equals(body.get("is_agreed")) ? 1 : 2);
            agreement.put("agreed_at", Instant.now().toString());
        }
        if (parts[1].equals("user-meta")) return answer(Map.of("result", agreement));
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("title", placement);
        contents.put("contents", "Consent asked by " + gid + " for " + placement + ".");
        contents.put("confirm_button_name", "Agree");
        contents.put("cancel_button_name", "Disagree");
        contents.put("single_button_name", "OK");
        Map<String, Object> popup = new LinkedHashMap<>(agreement);
        popup.put("id", gid + ":" + placement);
        popup.put("gid", gid);
        popup.put("placement_code", placement);
        popup.put("button_type", "double");
        popup.put("contents_info", contents);
        return answer(Map.of("result", popup));
    }

    private final Map<String, Long> communityByCountry = new HashMap<>();

    /** Community, board (boara) and trusted-device servers: a community per country, with no posts; no device registered. */
    private Object[] platform(String path, Map<String, Object> body, Headers headers) {
        if (bearer(headers) == null) return rpcError(401, INVALID_TOKEN, "invalid npToken");
        if (path.equals("/v1/community")) {
            long id = (long) Double.parseDouble(str(body.getOrDefault("communityId", 0)));
            String country = str(body.get("country"));
            if (id <= 0) id = communityByCountry.computeIfAbsent(country, c -> 100L + communityByCountry.size());
            Map<String, Object> community = new LinkedHashMap<>();
            community.put("communityId", id);
            community.put("alias", "community-" + id);
            community.put("userTitle", "");
            community.put("regionChangeList", List.of());
            return answer(community);
        }
        if (path.matches("/v1/community/\\d+/new-record-num")) return answer(Map.of("result", Map.of("newRecordNum", 0)));
        if (path.matches("/v1/board/\\d+/threads")) return answer(Map.of());
        if (path.equals("/v1/trusted-device/validate")) return answer(Map.of("result", Map.of("status", 0, "maxDeviceCount", 5)));
        return rpcError(404, NOT_FOUND, "unknown request " + path);
    }

    /**
     * The push server: policies stored and read back; token, ack, click, upstream and push logs
     * received. A policy is sent as {key: enable} and {key: name} (the RPC's form) or as
     * {name, policies: {key: {name, enable}}} (the postman's); each GET answers in its own form.
     */
    private Object[] push(String method, String path, Map<String, Object> body) {
        int variables = path.indexOf("/sdk/push/policy/");
        boolean rpcForm = variables >= 0;
        if (rpcForm) {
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
                storePolicies(account, body.get("push"), "enable");
                storePolicies(account, body.get("kind"), "name");
                return new Object[]{200, ok(null)};
            }
            Map<String, Object> push = new LinkedHashMap<>();
            Map<String, Object> kind = new LinkedHashMap<>();
            Map<String, Object> pushPolicies = new LinkedHashMap<>();
            Map<String, Object> kindPolicies = new LinkedHashMap<>();
            account.pushPolicy.forEach((key, policy) -> {
                if (policy.containsKey("enable")) push.put(key, policy.get("enable"));
                if (policy.containsKey("name")) kind.put(key, policy.get("name"));
                Map<String, Object> statement = new LinkedHashMap<>();
                statement.put("name", policy.getOrDefault("name", key));
                if (policy.containsKey("enable")) statement.put("enable", policy.get("enable"));
                (policy.containsKey("enable") ? pushPolicies : kindPolicies).put(key, statement);
            });
            if (rpcForm) return new Object[]{200, Map.of("push", push, "kind", kind)};
            Map<String, Object> answer = ok(null);
            answer.put("svcID", (int) Double.parseDouble(str(body.getOrDefault("svcID", 0))));
            answer.put("npToken", account.npToken);
            answer.put("push", Map.of("name", "push", "policies", pushPolicies));
            answer.put("kind", Map.of("name", "kind", "policies", kindPolicies));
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
