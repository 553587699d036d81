/*
 * Downloads a URL into a local file path, creating the file and its parent folders first when they
 * are absent. It returns whether the copy finished with no error and logs a custom analytics event
 * with the outcome.
 */
package br.com.fenlerel.nearbee.mechanism.download;

import br.com.fenlerel.nearbee.mechanism.Util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class DownloadManager {

    /**
     * Errors are printed, not thrown; the result tells the caller whether the file was written whole.
     */
    public static boolean downloadFromURL(String audioFilePath, String audioUrlPath) {
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean hasError = false;
        try {
            File audioFile = new File(audioFilePath);
            if (!audioFile.exists()) {
                // mkdirs returns false when the folder already exists, so an existing folder
                // is checked first; the download still goes ahead.
                File parentFile = audioFile.getParentFile();
                if ((parentFile.exists() || parentFile.mkdirs()) && audioFile.createNewFile()) {
                    //File was created
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("ErrorDownloadAudio").putCustomAttribute("deviceWithError", Util.getDeviceName()).putCustomAttribute("hasError", "true"));
                    // The download below still runs after this, but the method returns false even
                    // if the copy succeeds.
                    hasError = true;
                    //Not created
                }
            }

            // Opening the stream throws on a malformed URL or network failure, which the catch
            // below handles.
            inputStream = new BufferedInputStream(new URL(audioUrlPath).openStream());
            // Opening the file for output truncates any content already in it.
            outputStream = new FileOutputStream(audioFilePath);

            byte data[] = new byte[1024];
            int count;
            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only count
            // bytes are written.
            while ((count = inputStream.read(data, 0, 1024)) != -1) {
                outputStream.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Skips a second error event when the file-creation step has already logged one.
            if (!hasError) {
                Answers.getInstance().logCustom(new CustomEvent("ErrorDownloadAudio").putCustomAttribute("deviceWithError", Util.getDeviceName()).putCustomAttribute("hasError", "true"));
            }
            hasError = true;
        } finally {
            // Each stream is closed in its own try, so a failing input close still lets the output
            // close; close errors are only printed and do not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!hasError) {
            Answers.getInstance().logCustom(new CustomEvent("ErrorDownloadAudio").putCustomAttribute("hasError", "false"));
        }
        return !hasError;
    }
}
