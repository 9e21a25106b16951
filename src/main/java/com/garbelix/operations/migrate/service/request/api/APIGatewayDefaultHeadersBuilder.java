/*
 * Builds the signed header set that each API Gateway request carries. build() fills a new map with
 * Date, an optional SHA-256 body Digest, device, family, game and nonce headers. It then passes
 * that map to generateAuthorization, which signs every non-empty header plus the request line with
 * HMAC-SHA256 keyed by secretKey. A random trace id is added last and is not part of the
 * signature. Game id, key and token are read from the config once, at construction; the optional
 * CompatProxy supplies server time and a guest device id on each build.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.text.TextUtils;

import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * API Gateway 的请求头构建者。
 */
public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {

    private static final String TAG = "APIGatewayDefaultHeadersBuilder";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final String CONTENT_CHARSET = "UTF-8";
    /**
     * Alphabet for getTraceId: sixteen lowercase hex characters, so nextInt(16) picks one of them
     * with equal chance.
     */
    private static final char[] RANDOM_STRING = "0123456789abcdef".toCharArray();

    /**
     * May be null. Without it, build uses the local clock and sets x-gpc-udid to an empty value,
     * which the signer then skips.
     */
    private CompatProxy compatProxy;
    private String gameId;
    /**
     * HMAC key. When it is null or empty, every signature comes out as an empty string.
     */
    private String secretKey;
    /**
     * Written into the Authorization header as the username value.
     */
    private String secretToken;
    /**
     * Read once in the constructor. When non-empty, it overrides any guest device id in
     * x-gpc-udid.
     */
    private String UIID;

    public APIGatewayDefaultHeadersBuilder(final APIGatewayConfigProxy apiGatewayConfig,
                                           final CompatProxy compatProxy) {
        // 允许为Null
        if (null != apiGatewayConfig) {
            this.gameId = apiGatewayConfig.getGameId();
            this.secretKey = apiGatewayConfig.getSecretKey();
            this.secretToken = apiGatewayConfig.getToken();
        }

        UIID = IdsManager.sharedInstance().getUIID();
        // 允许为Null
        this.compatProxy = compatProxy;
    }

    /**
     * Returns the Authorization value, or an empty string when the request has no URL. The signed
     * string is the request line (method, space, path, and ?query when there is one), preceded by
     * one "name: value" line per non-empty header. headersName lists the same names lowercased and
     * ends with request-line. Both are built with insert(0), so both are in reverse map-iteration
     * order and stay matched. For example, iterating Date then Digest gives headers="digest date
     * request-line" and a string that starts with the digest line, then the date line.
     */
    private String generateAuthorization(Map<String, String> headers, HTTPRequest request) {
        if (null == request.getUrl()) {
            LogUtils.e("", "Generate authorization error,url is null.");
            return "";
        }

        String method = request.getMethod();
        String path = request.getUrl().getPath();
        String query = request.getUrl().getQuery();

        StringBuilder headersName = new StringBuilder();
        StringBuilder strToSign = new StringBuilder();
        // Joined request-line
        strToSign.append(method).append(" ").append(path);
        if (!TextUtils.isEmpty(query)) {
            strToSign.append("?").append(query);
        }

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            // Separate headers-name values to be used as headerName in the Signature
            String headerNameInAuthorization = key.toLowerCase(Locale.US);
            // Use the headers-name value for the signing
            if (null != value && value.length() > 0) {
                headersName.insert(0, headerNameInAuthorization + " ");
                strToSign.insert(0, headerNameInAuthorization + ": " + value + "\n");
            }
        }
        // request-line always ends the name list, matching the request line that ends strToSign.
        headersName.append("request-line");
        // Gets the HMAC encryption result of the signature string
        String signature = getHmacAlgorithmResult(HMAC_ALGORITHM, strToSign.toString());
        String authorization = "";
        authorization += "hmac username=\"" + secretToken + "\", ";
        authorization += "algorithm=\"hmac-sha256\", ";
        authorization += "headers=\"" + headersName.toString() + "\", ";
        authorization += "signature=\"" + signature + "\"";
        return authorization;
    }

    /**
     * Computes the HMAC of strToSign under secretKey, both encoded as UTF-8, and returns the
     * Base64 of the raw MAC. It returns an empty string without trying when the key is null or
     * empty. It also returns an empty string, after logging, when the algorithm, key or charset is
     * rejected.
     */
    private String getHmacAlgorithmResult(String HMAC_ALGORITHM, String strToSign) {
        if (null == secretKey || "".equals(secretKey)) {
            return "";
        }
        String result = "";
        try {
            // 使用用户侧密钥初始化HMAC算法
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(CONTENT_CHARSET), mac.getAlgorithm());
            mac.init(secretKeySpec);
            // 计算签名
            byte[] rawHmac = mac.doFinal(strToSign.getBytes(CONTENT_CHARSET));
            result = new String(Base64.encode(rawHmac));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        } catch (InvalidKeyException e) {
            LogUtils.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns the SHA-256 of data, or null when the algorithm is unavailable. On the
     * non-empty-body path, build then leaves Digest out.
     */
    private static byte[] getSHA256bytes(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Returns 16 random hex characters drawn with a fresh Random on each call.
     */
    private String getTraceId() {
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        int length = 16;
        for (int i = 0; i < length; ++i) {
            stringBuilder.append(RANDOM_STRING[random.nextInt(RANDOM_STRING.length)]);
        }

        return stringBuilder.toString();
    }

    @Override
    public Map<String, String> build(HTTPRequest request) {
        // A new map on each call. Nothing from request.getHeaders() is copied in, so only the
        // headers set below are signed.
        Map<String, String> headers = new HashMap<>();

        // Date
        Date currentDate = (compatProxy != null) ? new Date(compatProxy.getServerTime()) : new Date();
        // Created on each call, so no formatter instance is shared. The GMT zone and US locale
        // keep English day and month abbreviations, and " GMT" is appended below.
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(currentDate);

        headers.put("Date", date + " GMT");

        // Digest
        String digest = null;
        // Only non-GET requests get a Digest. A non-empty flag_ignore_apigateway_digest header
        // turns the digest off and is removed from the request's own header map.
        if (!"GET".equals(request.getMethod())) {
            boolean shouldDigest = true;
            if (!TextUtils.isEmpty(request.getHeaders().get("flag_ignore_apigateway_digest"))) {
                LogUtils.d(TAG, "http config ignore body digest");
                request.getHeaders().remove("flag_ignore_apigateway_digest");
                shouldDigest = false;
            }
            if (shouldDigest) {
                // Null and zero-length bodies both hash the empty byte array.
                if (null == request.getBody()) {
                    digest = Base64.encode(getSHA256bytes("".getBytes()));
                } else if (0 == request.getBody().length()) {
                    digest = Base64.encode(getSHA256bytes("".getBytes()));
                } else {
                    // Starts empty, so a read failure leaves zero length and the Digest header is
                    // left out.
                    byte[] bodyBytes = new byte[0];
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        request.getBody().readBytes(bos, null);
                        bodyBytes = bos.toByteArray();
                        bodyBytes = getSHA256bytes(bodyBytes);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }

                    if (null != bodyBytes && 0 != bodyBytes.length) {
                        digest = Base64.encode(bodyBytes);
                    }
                }
            }
        }

        if (digest != null) {
            headers.put("Digest", "SHA-256=" + digest);
        }

        // udid
        if (null != compatProxy) {
            // With a proxy, x-gpc-udid is set only when the guest id is non-empty. Without a proxy
            // it is set to empty, which generateAuthorization skips.
            if (!TextUtils.isEmpty(compatProxy.getGuestDeviceId())) {
                headers.put("x-gpc-udid", compatProxy.getGuestDeviceId());
            }
        } else {
            headers.put("x-gpc-udid", "");
            LogUtils.e(TAG, "getDeviceRegisterId is null.");
        }

        // A non-empty UIID replaces whatever udid value was set above.
        if (!TextUtils.isEmpty(UIID)) {
            headers.put("x-gpc-udid", UIID);
        }

        // familyId
        headers.put("x-gpc-family", ModulesManager.getFamilyUrlManager().getIdAlias());

        // game id
        headers.put("x-gpc-game-id", getGameId());

        // nonce
        headers.put("x-gpc-nonce", String.valueOf((int) (Math.random() * Integer.MAX_VALUE)));

        //evo
        headers.put("x-gpc-evo", "1;gpc=s2");

        // authorization
        headers.put("Authorization", generateAuthorization(headers, request));

        // trace
        headers.put("x-gpc-trace-id", getTraceId());

        // Authorization was computed from the map before it and x-gpc-trace-id were added, so
        // neither of them is signed.
        return headers;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Optional source of a guest device id and of server time. new Date(long) reads getServerTime
     * as epoch milliseconds.
     */
    public interface CompatProxy {
        String getGuestDeviceId();

        long getServerTime();
    }
}
