package br.com.fenlerel.nearbee.mechanism.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes pictures at a reduced size and saves bitmaps as JPEG files.
 */
public class ImageDecoder {

    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes a picture, subsampled by the largest power of two that keeps it at least the
     * requested size.
     *
     * @param path      picture file path
     * @param reqWidth  requested width
     * @param reqHeight requested height
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves a bitmap as JPEG.
     *
     * @param bitmap   the bitmap
     * @param destFile the file to write
     * @return the file written
     * @throws IOException when the file cannot be written
     */
    public static File saveImageBitmap(Bitmap bitmap, File destFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        return destFile;
    }

    /**
     * Saves a bitmap as JPEG in a folder.
     *
     * @param bitmap   the bitmap
     * @param dir      the folder
     * @param fileName the file name
     * @return the file written
     * @throws IOException when the file cannot be written
     */
    public static File saveImageBitmap(Bitmap bitmap, File dir, String fileName) throws IOException {
        return saveImageBitmap(bitmap, new File(dir, fileName));
    }
}
