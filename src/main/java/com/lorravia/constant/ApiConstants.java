package com.lorravia.constant;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The API server's endpoints, the image base and the shared token. Every URL hangs off BASE_URL,
 * which the "lorravia.api" system property sets (this machine's port 8080 when it is unset).
 */
public class ApiConstants {
    public static final String BASE_URL = System.getProperty("lorravia.api", "http://localhost:8080/");
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
    public static final String API_TOKEN = "lorravia-api-token";

    public static final String SEND_OTP_URL = BASE_URL + "send_otp";
    public static final String VERIFY_OTP_URL = BASE_URL + "verify_otp";
    public static final String aboutUrl = BASE_URL + "about";
    public static final String AD_KEYS_URL = BASE_URL + "ad_keys";
    public static final String REFERRAL_INFO_URL = BASE_URL + "referral_info";
    public static final String teamUrl = BASE_URL + "team";
    public static final String notificationUrl = BASE_URL + "news";
    public static final String REDEEM_URL = BASE_URL + "redeem";
    public static final String TASK_LIST_URL = BASE_URL + "task_list";
    public static final String offerListUrl = BASE_URL + "offers";
    public static final String TASK_URL = BASE_URL + "task";

    /**
     * The server key of a request sent at timestamp: the SHA-256 of the stored user_id, the
     * timestamp and the token, in hex. The server computes the same to check it.
     */
    public static String generateServerKey(Context context, String timestamp) {
        String userId = context.getSharedPreferences("My", Context.MODE_PRIVATE).getString("user_id", "");
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((userId + timestamp + API_TOKEN).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
