/*
 * Builds the authentication headers for IPIP requests: a fixed source, a GMT date, and an
 * HMAC-SHA1 Authorization value computed over those two. mapValue assembles the map and calls
 * calcAuthorization to do the signing. The map is built on the first call and the same instance is
 * returned afterwards, so its date and signature are those of that first call.
 */
package com.garrodor.sdk.impl.analytics.modle;

import android.util.Base64;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * description: 封装认证网络请求头，用于发起 Ipip 的请求
 */
public class IPIPHeaders implements IRequestParams {

    /**
     * Cached header map. It is null until the first mapValue call fills it.
     */
    private Map<String, String> mMap;
    public String calcAuthorization(String source, String signingKeyId, String signingKeySecret, String date)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // The signed text is the lower-case header names with their values, joined by one newline,
        // e.g. "x-date: <date>\nx-source: market". The headers list in the returned string names
        // the same two headers in the same order, so the two must change together.
        String signString = "x-date: " + date + "\n" + "x-source: " + source;
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(signingKeySecret.getBytes("UTF-8"), hmac.getAlgorithm()));
        byte[] sign = hmac.doFinal(signString.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 signature free of line breaks so it can sit inside a quoted
        // header value.
        String signature = Base64.encodeToString(sign, Base64.NO_WRAP);
        return "hmac id=\"" + signingKeyId + "\", algorithm=\"hmac-sha1\", headers=\"x-date x-source\", " + "signature=\"" + signature + "\"";
    }

    @Override
    public Map<String, String> mapValue() {
        if (null == mMap) {
            mMap = new HashMap<>();
            String source = "market";
            Calendar cd = Calendar.getInstance();
            // Locale.US keeps day and month names in English. Setting the GMT zone makes the time
            // match the literal 'GMT' suffix, whatever the device settings.
            DateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = gmtFormat.format(cd.getTime());
            String signingKeyId = "YOUR_SIGNING_KEY_ID";
            String signingKeySecret = "YOUR_SIGNING_KEY_SECRET";
            mMap.put("X-Source", source);
            mMap.put("X-Date", date);
            try {
                // The same date string goes into X-Date and into the signature, so both come from
                // this one value.
                String authorization = calcAuthorization(source, signingKeyId, signingKeySecret, date);
                mMap.put("Authorization", authorization);
            } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
                // Checked crypto and encoding failures are rethrown unchecked, so mapValue
                // declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
        return mMap;
    }
}
