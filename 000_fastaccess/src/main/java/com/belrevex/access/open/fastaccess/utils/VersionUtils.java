package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the SDK version from the app's assets/sdk_version.cfg, whose first line reads like
 * "version : 1.2.3".
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** The text after the first colon of the first line, trimmed; "unknown" without the file. */
    public static String getSdkVersion(Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("sdk_version.cfg")))) {
            String line = reader.readLine();
            if (line == null) {
                return "unknown";
            }
            return line.substring(line.indexOf(':') + 1).trim();
        } catch (IOException e) {
            return "unknown";
        }
    }
}
