package newsapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the news API's SSO account routes (part of NewsApiServer, which hands it the
 * v3/sso/... requests with their form parameters). Accounts come from sso/users.json in the data
 * folder ({user_id, email, mobile, first_name, last_name, password_sha256, ...}: the SHA-256 hex of
 * the password); signups and password changes are kept in memory for the server's life.
 * <pre>
 * v3/sso/register        login_id, password, first_name, last_name  sends a 4-digit OTP
 * v3/sso/confirmaccount  login_id, otp                              confirms a signup
 * v3/sso/login           login_id, password                         {userToken, sessionKey, userData}
 * v3/sso/requestpassword login_id                                   sends a password-reset OTP
 * v3/sso/updatepassword  login_id, otp, password                    sets the new password
 * v3/sso/sociallogin     email, first_name, last_name, access_token signs in, signing up a new email
 * v3/sso/invalidatesession/token/{key}
 *                        session_key                                ends that session (logout)
 *                        sessionKey                                 checks it: an error once it has ended
 * </pre>
 * Success is {status: true, data}, failure {status: false, error: {code, msg}}. An OTP is not
 * mailed: it goes to an outbox that {@link #otpSentTo(String)} reads, as a reader's inbox would.
 */
public class SsoRoutes {

    static final int CODE_ALREADY_REGISTERED = 1101;
    static final int CODE_NO_ACCOUNT = 1102;
    static final int CODE_WRONG_PASSWORD = 1103;
    static final int CODE_NOT_CONFIRMED = 1104;
    static final int CODE_VALIDATION = 1507;
    static final int CODE_SESSION_ENDED = 1105;

    private final File usersFile;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean loaded;

    public SsoRoutes(File dataDir) {
        usersFile = new File(dataDir, "sso/users.json");
    }

    /** The last OTP sent to a login id (email or mobile), or null. */
    public synchronized String otpSentTo(String loginId) {
        return outbox.get(loginId);
    }

    /** True while a session key given at sign-in has not been ended. */
    public synchronized boolean holdsSession(String sessionKey) {
        return sessions.containsKey(sessionKey);
    }

    /** The answer to v3/sso/{route}, or null when no route matches. */
    synchronized JSONObject answer(List<String> p, Map<String, String> form) throws IOException, JSONException {
        load();
        String loginId = form.getOrDefault("login_id", "").trim();
        switch (p.get(2)) {
            case "register": {
                JSONObject account = accounts.get(loginId);
                if (account != null && account.optBoolean("confirmed", true)) {
                    return failure(CODE_ALREADY_REGISTERED, "User is already registered with us.");
                }
                if (loginId.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                    return failure(CODE_VALIDATION, "Login id and password are required");
                }
                account = new JSONObject()
                        .put("user_id", account != null ? account.optInt("user_id") : nextUserId())
                        .put(loginId.contains("@") ? "email" : "mobile", loginId)
                        .put("first_name", form.getOrDefault("first_name", ""))
                        .put("last_name", form.getOrDefault("last_name", ""))
                        .put("password_sha256", sha256(form.get("password")))
                        .put("confirmed", false);
                accounts.put(loginId, account);
                return message("OTP sent to " + sendOtp(loginId));
            }
            case "confirmaccount": {
                JSONObject account = accounts.get(loginId);
                if (account == null) {
                    return failure(CODE_NO_ACCOUNT, "No account found for " + loginId);
                }
                if (!takeOtp(loginId, form.get("otp"))) {
                    return failure(CODE_VALIDATION, "Invalid OTP");
                }
                account.put("confirmed", true);
                return message("Your account is confirmed");
            }
            case "login": {
                JSONObject account = accounts.get(loginId);
                if (account == null) {
                    return failure(CODE_NO_ACCOUNT, "No account found for " + loginId);
                }
                if (!sha256(form.getOrDefault("password", "")).equals(account.optString("password_sha256"))) {
                    return failure(CODE_WRONG_PASSWORD, "The password you entered is incorrect");
                }
                if (!account.optBoolean("confirmed", true)) {
                    return failure(CODE_NOT_CONFIRMED, "Please confirm your account first");
                }
                return signIn(account, loginId);
            }
            case "sociallogin": {
                // The provider's token can't be checked here: any token signs in the email it came with.
                String email = form.getOrDefault("email", "").trim();
                if (email.isEmpty() || form.getOrDefault("access_token", "").isEmpty()) {
                    return failure(CODE_VALIDATION, "Email and access token are required");
                }
                JSONObject account = accounts.get(email);
                if (account == null) {
                    account = new JSONObject()
                            .put("user_id", nextUserId())
                            .put("email", email)
                            .put("first_name", form.getOrDefault("first_name", ""))
                            .put("last_name", form.getOrDefault("last_name", ""))
                            .put("profile_image", form.getOrDefault("picture", ""));
                    accounts.put(email, account);
                }
                account.put("confirmed", true);
                return signIn(account, email);
            }
            case "invalidatesession": {
                boolean logout = form.containsKey("session_key");
                String sessionKey = form.getOrDefault(logout ? "session_key" : "sessionKey", "");
                if (!sessions.containsKey(sessionKey)) {
                    return failure(CODE_SESSION_ENDED, "Your session has expired");
                }
                if (logout) {
                    sessions.remove(sessionKey);
                    return message("You are logged out");
                }
                return message("Your session is active");
            }
            case "requestpassword": {
                JSONObject account = accounts.get(loginId);
                if (account == null || !account.optBoolean("confirmed", true)) {
                    return failure(CODE_NO_ACCOUNT, "No account found for " + loginId);
                }
                return message("OTP sent to " + sendOtp(loginId));
            }
            case "updatepassword": {
                JSONObject account = accounts.get(loginId);
                if (account == null) {
                    return failure(CODE_NO_ACCOUNT, "No account found for " + loginId);
                }
                if (form.getOrDefault("password", "").isEmpty()) {
                    return failure(CODE_VALIDATION, "Password is required");
                }
                if (!takeOtp(loginId, form.get("otp"))) {
                    return failure(CODE_VALIDATION, "Invalid OTP");
                }
                account.put("password_sha256", sha256(form.get("password")));
                return message("Your password has been reset");
            }
            default:
                return null;
        }
    }

    /** Reads the accounts file once; each account is found by its email and by its mobile. */
    private void load() throws IOException, JSONException {
        if (loaded) {
            return;
        }
        loaded = true;
        if (!usersFile.isFile()) {
            return;
        }
        JSONArray users = new JSONArray(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            for (String key : new String[]{"email", "mobile"}) {
                if (!user.optString(key).isEmpty()) {
                    accounts.put(user.optString(key), user);
                }
            }
        }
    }

    /** A new session for the account: {userToken, sessionKey, userData}. */
    private JSONObject signIn(JSONObject account, String loginId) throws JSONException {
        JSONObject userData = new JSONObject(account.toString());
        userData.remove("password_sha256");
        userData.remove("confirmed");
        if (!userData.has("mcms_app_subscriptions")) {
            userData.put("mcms_app_subscriptions", new JSONArray());
        }
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, loginId);
        return success(new JSONObject()
                .put("userToken", UUID.randomUUID().toString())
                .put("sessionKey", sessionKey)
                .put("userData", userData));
    }

    private int nextUserId() {
        int max = 0;
        for (JSONObject account : accounts.values()) {
            max = Math.max(max, account.optInt("user_id"));
        }
        return max + 1;
    }

    private String sendOtp(String loginId) {
        String otp = String.format("%04d", random.nextInt(10000));
        outbox.put(loginId, otp);
        return loginId;
    }

    /** True when otp is the one last sent to loginId; a matched OTP is used up. */
    private boolean takeOtp(String loginId, String otp) {
        if (otp == null || !otp.equals(outbox.get(loginId))) {
            return false;
        }
        outbox.remove(loginId);
        return true;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject message(String msg) throws JSONException {
        return success(new JSONObject().put("msg", msg));
    }

    private static JSONObject failure(int code, String msg) throws JSONException {
        return new JSONObject().put("status", false).put("error", new JSONObject().put("code", code).put("msg", msg));
    }
}
