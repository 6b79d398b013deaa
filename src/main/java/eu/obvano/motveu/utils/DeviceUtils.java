/*
 * Builds the device name and a hex SHA-256 device hash, which are sent in stream requests.
 */
package eu.obvano.motveu.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Identifies this device to the middleware in stream requests.
 */
public class DeviceUtils {

    public static String getDeviceIdentification() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The SHA-256 of the identification and the build fingerprint, in hex.
     */
    public static String getDeviceHash() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((getDeviceIdentification() + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the 32 bytes give 64 characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
