package com.core.libsdk12;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Reads the rest of the stream as UTF-8 text. The stream is left open, so a zip entry can be
     * read and the next entry reached.
     */
    public static String convetStreamToString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            copyInputStreamToOutputStream(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Empty or undecodable input gives an empty string, never null, so the JSON parse that follows
     * fails with a JSONException.
     */
    public static String decodeBase64(String data) {
        if (TextUtils.isEmpty(data))
            return "";
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies every byte. Both streams stay open for the caller to close.
     */
    public static void copyInputStreamToOutputStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * A link with a scheme opens as it is. A bare package name opens its store page, on the web
     * when no store app takes it. Never throws, as click handlers call it without a try.
     */
    public static void openStore(Activity activity, String link) {
        try {
            Uri uri = Uri.parse(link);
            if (uri.getScheme() != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
