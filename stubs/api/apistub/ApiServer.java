/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server on this machine
 * that answers the app's form POSTs from in-memory state. Users sign up by OTP (the OTP is printed
 * to the console in place of an SMS), each with a referral code, a wallet and a task key. The
 * about text, news, offers, task images, ad keys and timer are its data, and the images under
 * images/ are plain placeholders.
 *
 * Start: java stubs/api/apistub/ApiServer.java [port]   (port 8080 when none is given)
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ApiServer {
    /** The same token as the app's ApiConstants.API_TOKEN. */
    static final String API_TOKEN = "lorravia-api-token";
    static final double REFERRAL_AMOUNT = 2;
    static final String LIVE_TEXT = "Complete the five levels every day and share your referral code to earn more";
    static final String ABOUT = "<h3>How it works</h3><p>Finish the daily ad tasks, invite friends with your referral code"
            + " and redeem your wallet to Paytm.</p>";
    static final Map<String, Object> AD_KEYS = object("google_key", "stand-in-banner", "google_native_key",
            "stand-in-interstitial", "googlevideo_key", "stand-in-video", "max_time", "30");

    /** The news items; an empty list answers that there is no news. */
    public final List<String> news = new ArrayList<>(Arrays.asList("Level 5 now pays a bonus task",
            "Redeem requests are paid within 48 hours", "Invite friends to grow your team"));
    /** The funny photos; an empty name is an offer whose image is missing. */
    final List<String> offers = Arrays.asList("offer1.png", "offer2.png", "", "offer3.png", "offer4.png");

    /** Answers that a test gives in place of the rules, by path; a null answer is a 404. */
    public final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    static class User {
        String id, mobile, referralCode, referredBy, authToken, taskKey, lastRedeem = "";
        double wallet;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    /** OTPs sent and not yet used: veri_id to {mobile, otp, device id}. */
    private final Map<String, String[]> pending = new HashMap<>();
    /** The mobile number each device signed up with. */
    private final Map<String, String> devices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream console;
    private final HttpServer server;

    public ApiServer(int port, PrintStream console) throws IOException {
        this.console = console;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        System.out.println("API stand-in listening at http://localhost:" + server.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("images/")) {
            body = image(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String answer = answers.containsKey(path) ? answers.get(path)
                    : answer(path, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    String answer(String path, Map<String, String> form) {
        User user = users.get(form.containsKey("app_user_id") ? form.get("app_user_id") : form.get("user_id"));
        switch (path) {
            case "send_otp":
                return sendOtp(form);
            case "verify_otp":
                return verifyOtp(form);
            case "about":
                return json("code", "1", "message", "", "description", ABOUT, "video", "app_intro",
                        "image1", "about1.png", "image2", "about2.png", "image3", "");
            case "news":
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < news.size(); i++) {
                    items.add(object("id", String.valueOf(i + 1), "news", news.get(i)));
                }
                return items.isEmpty() ? json("code", "2", "message", "No news yet") : json("code", "1", "message", "", "list", items);
            case "offers":
                return json("code", "1", "message", "", "list", images(offers));
            case "ad_keys":
                return user == null ? json("code", "102", "message", "User not found", "live_text", "")
                        : json("code", "1", "message", "", "live_text", LIVE_TEXT, "list", Arrays.asList(AD_KEYS));
            case "referral_info":
                return user == null
                        ? json("code", "102", "message", "User not found", "referral_code", "", "referral_amount", "0",
                        "referral_wallet", "null", "task_key", "")
                        : json("code", "1", "message", "", "referral_code", user.referralCode, "referral_amount",
                        String.valueOf(REFERRAL_AMOUNT), "referral_wallet", String.valueOf(user.wallet), "task_key", user.taskKey);
            case "team":
                return team(user);
            case "task_list":
                List<String> tasks = new ArrayList<>();
                for (int i = 1; i <= 16; i++) {
                    tasks.add("task" + i + ".png");
                }
                return user == null ? json("code", "102", "message", "User not found") : json("code", "1", "message", "", "list", images(tasks));
            case "task":
                return task(user, form);
            case "redeem":
                return redeem(user, form);
            default:
                return null;
        }
    }

    private String sendOtp(Map<String, String> form) {
        String mobile = form.get("mobile");
        String referredBy = form.getOrDefault("refered_by", "");
        String device = form.getOrDefault("imei1", "");
        if (!referredBy.isEmpty() && byReferralCode(referredBy) == null) {
            return json("code", "2", "Message", "Referral code " + referredBy + " does not exist");
        }
        if (devices.containsKey(device) && !devices.get(device).equals(mobile)) {
            return json("code", "102", "message", "This device is registered with another mobile number");
        }
        String veriId = UUID.randomUUID().toString();
        String otp = String.format("%06d", random.nextInt(1000000));
        pending.put(veriId, new String[]{mobile, otp, device});
        console.println("OTP for " + mobile + ": " + otp);
        return json("code", "1", "status", "OTP sent to " + mobile, "veri_id", veriId);
    }

    private String verifyOtp(Map<String, String> form) {
        String[] sent = pending.get(form.get("veri_id"));
        if (sent == null || !sent[0].equals(form.get("mobile")) || !sent[1].equals(form.get("otp"))) {
            return json("code", "2", "message", "Wrong OTP");
        }
        pending.remove(form.get("veri_id"));
        User user = null;
        for (User each : users.values()) {
            if (each.mobile.equals(sent[0])) {
                user = each;
            }
        }
        if (user == null) {
            User referrer = byReferralCode(form.getOrDefault("refered_by", ""));
            user = new User();
            user.id = String.valueOf(users.size() + 1);
            user.mobile = sent[0];
            user.referralCode = String.format("%06X", random.nextInt(0x1000000));
            user.taskKey = UUID.randomUUID().toString();
            if (referrer != null) {
                user.referredBy = referrer.id;
                referrer.wallet += REFERRAL_AMOUNT;
            }
            users.put(user.id, user);
        }
        if (!sent[2].isEmpty()) {
            devices.put(sent[2], user.mobile);
        }
        user.authToken = UUID.randomUUID().toString();
        return json("code", "1", "message", "Welcome", "user_id", user.id, "AuthToken", user.authToken);
    }

    private String team(User user) {
        if (user == null) {
            return json("code", "102", "message", "User not found");
        }
        List<Object> members = new ArrayList<>();
        for (User each : users.values()) {
            if (user.id.equals(each.referredBy)) {
                members.add(object("id", each.id, "email", "", "mobile", each.mobile, "name", ""));
            }
        }
        return members.isEmpty() ? json("code", "10", "message", "No team members yet") : json("code", "1", "message", "", "list", members);
    }

    private String task(User user, Map<String, String> form) {
        if (user == null) {
            return json("code", "102", "status", "User not found");
        } else if (!serverKey(user.id, form.get("timestamp")).equals(form.get("server_key"))) {
            return json("code", "4", "status", "Invalid server key");
        } else if (!user.taskKey.equals(form.get("task_key"))) {
            return json("code", "3", "status", "This task has expired, open the home page again");
        }
        user.wallet += Double.parseDouble(form.get("amount"));
        user.taskKey = UUID.randomUUID().toString();
        return json("code", "1", "status", "Success", "task_key", user.taskKey);
    }

    private String redeem(User user, Map<String, String> form) {
        String today = LocalDate.now().toString();
        double amount = Double.parseDouble(form.get("amount"));
        if (user == null) {
            return json("code", "102", "status", "User not found");
        } else if (!serverKey(user.id, form.get("timestamp")).equals(form.get("server_key"))) {
            return json("code", "4", "status", "Invalid server key");
        } else if (today.equals(user.lastRedeem)) {
            return json("code", "3", "status", "You have already asked for a redeem today");
        } else if (user.wallet < amount) {
            return json("code", "2", "status", "Your wallet holds less than " + amount + " Rs");
        }
        user.wallet -= amount;
        user.lastRedeem = today;
        return json("code", "1", "status", "Redeem of " + amount + " Rs to Paytm " + form.get("paytm_no") + " requested");
    }

    private User byReferralCode(String code) {
        for (User each : users.values()) {
            if (each.referralCode.equals(code)) {
                return each;
            }
        }
        return null;
    }

    /** The app's server key: the SHA-256 of the user id, the timestamp and the token, in hex. */
    static String serverKey(String userId, String timestamp) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((userId + timestamp + API_TOKEN).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> images(List<String> names) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(object("id", String.valueOf(i + 1), "image", names.get(i)));
        }
        return list;
    }

    /** A placeholder image: a square in a colour of its own name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, name.hashCode() | 0x404040);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static String json(Object... keysAndValues) {
        return toJson(object(keysAndValues));
    }

    private static String toJson(Object value) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                joiner.add(isMap ? toJson(((Map.Entry<?, ?>) item).getKey()) + ":" + toJson(((Map.Entry<?, ?>) item).getValue()) : toJson(item));
            }
            return joiner.toString();
        }
        StringBuilder text = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return text.append('"').toString();
    }
}
