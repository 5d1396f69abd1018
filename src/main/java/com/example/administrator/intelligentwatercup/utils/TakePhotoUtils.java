package com.example.administrator.intelligentwatercup.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Hands the camera app a new image file to write its photo into.
 */
public class TakePhotoUtils {

    private static final String AUTHORITY = "com.example.administrator.intelligentwatercup.fileprovider";

    /**
     * The camera app gets a FileProvider content Uri; the caller gets a file Uri of the same file,
     * because it reads the photo back through uri.getPath() as a file path.
     *
     * @return the file Uri of the new, still empty image file
     */
    public static Uri takePhoto(Activity activity, int requestCode) throws IOException {
        File file = File.createTempFile("IMG_", ".jpg",
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return Uri.fromFile(file);
    }
}
