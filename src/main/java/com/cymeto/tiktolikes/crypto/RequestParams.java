package com.cymeto.tiktolikes.crypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Collects the parameters of one API call; build() gives them as the send_data field: the
 * parameters as JSON, encrypted with AesCipher, and clears them for the next call.
 */
public class RequestParams {

    /**
     * The passphrase that the server decrypts send_data with.
     */
    public static final String CIPHER_KEY = "tiktolikes-send-data";

    private static JSONObject params = new JSONObject();

    public static void put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // Only a null key throws, and every caller names its key.
            e.printStackTrace();
        }
    }

    public static String build() {
        String sendData = new AesCipher(CIPHER_KEY).encrypt(params.toString().getBytes(StandardCharsets.UTF_8));
        params = new JSONObject();
        return sendData;
    }
}
