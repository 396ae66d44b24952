/*
 * Static helpers that format media durations and byte sizes for display, and remove a file's entry
 * from the media store.
 */
package tcking.github.com.giraffeplayer.example;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaUtils {


    /**
     * Takes milliseconds and drops the remainder: 3,725,000 gives 3725 s, so "1:02:05", and 65,000
     * gives "01:05". Hours appear only when nonzero and are not zero-padded.
     */
    public static String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        duration/=1000;
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        if (hour > 0) {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0").append(minute);
        } else {
            sb.append(minute);
        }
        sb.append(":");
        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Starts at kilobytes and moves up one unit until the value is under 512: 300,000 bytes is
     * 292.97 KB, while 1,048,576 bytes is 1024 KB, so it goes on to "1.00 MB". From 512 TB up it
     * returns an empty string, and the decimal mark follows the default locale.
     */
    public static String formatSize(long size) {
        String[] suffixArray = new String[]{"KB", "MB", "GB", "TB"};
        double dec = size;
        for (int i = 0; i < suffixArray.length; i++) {
            dec = dec / 1024;
            if (dec < 512) {
                return String.format("%.2f", dec) + " " + suffixArray[i];
            }

        }
        return "";
    }


    // Removes the file's entry from the media store; returns whether the file is gone.
    public static boolean deleteFile(Context context, File file) {
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        // The delete is tried once more if the file is still there. The result comes from the file
        // check, not from the number of rows deleted.
        contentResolver.delete(filesUri, where, selectionArgs);

        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

}
