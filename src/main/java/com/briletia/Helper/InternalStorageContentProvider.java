/*
 * Exposes one file in the app's private files directory through a content Uri, so an app given
 * CONTENT_URI can open it for reading and writing. Every Uri and mode map to that same file. The
 * query, insert, update, delete and getType methods return null or 0, so opening the file is the
 * only working operation.
 */
package com.briletia.Helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write its photo into the app's private files (temp_photo.jpg) when external
 * storage is not mounted; CONTENT_URI is passed as the camera's EXTRA_OUTPUT.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.briletia.internalstorage/");

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; it has no state to set up.
        return true;
    }

    /**
     * Opens getFilesDir()/temp_photo.jpg read/write, creating it if missing.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri and mode arguments are not used, so every open returns the same file and a new
        // capture writes over the previous one.
        File file = new File(getContext().getFilesDir(), Constants.TEMP_PHOTO_FILE_NAME);
        try {
            // createNewFile does nothing when the file already exists.
            file.createNewFile();
        } catch (IOException e) {
            // openFile may throw only FileNotFoundException, so the I/O failure is passed on as
            // one that carries its message.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
