package com.songheng.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File helpers: app directories, bitmaps, serialised objects and the photo crop.
 */
public class FileUtils {

    /**
     * The app's external files directory named sub, made when missing; null without storage.
     */
    public static File getDirectory(Context context, String sub) {
        return context.getExternalFilesDir(sub);
    }

    /**
     * Closes c, if any, ignoring an error on close.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the bitmap as PNG to dir/name. A failed write is only logged.
     */
    public static void saveBitmap(File dir, String name, Bitmap bitmap) {
        try {
            AppInfoUtils.saveBitmap(bitmap, new File(dir, name).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system crop of uri as a 150x150 square. The result arrives with requestCode 3
     * and carries the bitmap as the "data" extra.
     */
    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Reads an object written by writeObject from the app's files dir/name.
     */
    public static Object readObject(Context context, String dir, String name) throws Exception {
        File file = new File(new File(context.getFilesDir(), dir), name);
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Serialises object to the app's files dir/name. A failed write is only logged.
     */
    public static void writeObject(Context context, String dir, String name, Object object) {
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
