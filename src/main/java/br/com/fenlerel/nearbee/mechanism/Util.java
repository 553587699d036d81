package br.com.fenlerel.nearbee.mechanism;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared by every layer.
 */
public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * @param context application context
     * @return true when the app was built debuggable
     */
    public static boolean isInDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @param file file to read
     * @return the file content in Base64 (no line breaks), or null when it cannot be read
     */
    public static String encodeFileToBase64(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "Error reading file " + file, e);
            return null;
        }
    }

    /**
     * @param path file path
     * @return the extension without the dot, e.g. "jpeg", or "" when there is none
     */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    /**
     * @return the device manufacturer and model
     */
    public static String getDeviceName() {
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Logs the main data of an occurrence.
     *
     * @param tag        log tag
     * @param occurrence occurrence to log
     */
    public static void printOccurrence(String tag, WsOccurrence occurrence) {
        Log.d(tag, "Occurrence id=" + occurrence.getId() + " item=" + occurrence.getItemId()
                + " position=" + occurrence.getLatitude() + ";" + occurrence.getLongitude()
                + " date=" + occurrence.getOccurrenceDate() + " voice=" + occurrence.getVoiceMessage());
    }

    /**
     * @param birth birth date
     * @return the age in whole years, as text
     */
    public static String getAge(Date birth) {
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Builds a watcher that lays the digits typed into a field over a mask, where each '#' is a
     * digit and any other character is put in as is, e.g. "##/##/####".
     *
     * @param mask  the mask
     * @param field the field to format
     * @return the watcher to add to the field
     */
    public static TextWatcher insert(final String mask, final EditText field) {
        return new TextWatcher() {

            private boolean mUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mUpdating) {
                    return;
                }
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder masked = new StringBuilder();
                int i = 0;
                // A literal is put in only while digits remain, so erasing leaves no dangling one
                for (int m = 0; m < mask.length() && i < digits.length(); m++) {
                    masked.append(mask.charAt(m) == '#' ? digits.charAt(i++) : mask.charAt(m));
                }
                mUpdating = true;
                field.setText(masked);
                field.setSelection(masked.length());
                mUpdating = false;
            }
        };
    }

    /**
     * @param email e-mail address
     * @return true when it is a well-formed address
     */
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @param password password typed by the user (its length is checked by the callers)
     * @return true when it has letters and digits only
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[a-zA-Z0-9]+");
    }

    /**
     * @param text text to hash
     * @return the MD5 of the UTF-8 text, in lower-case hex
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
