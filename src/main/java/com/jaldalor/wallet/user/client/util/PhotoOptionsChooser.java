/*
 * Lets an activity take a photo from a content picker or from the camera, then turns the result
 * into a path tagged as a file path or a URI. startPhotoChooser launches a chooser whose camera
 * option writes to a fixed temp.jpg in the external cache when external storage is mounted.
 * pathFromIntent reads the returned Intent and falls back to the supplied temp file when no data
 * URI comes back. deleteTempPhoto removes that file afterwards, and PhotoOptionsPath carries the
 * result and can be parcelled.
 */
package com.jaldalor.wallet.user.client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.File;

public class PhotoOptionsChooser {

    public static void startPhotoChooser(WalletActivity activityHost, int requestCode) {

        Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        pickerIntent.setType("image/*");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets an output target only when external storage is mounted; otherwise it is
        // started without EXTRA_OUTPUT.
        if (getCameraTempFile(activityHost) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraTempFile(activityHost)));

        }

        Intent displayChooserIntent = new Intent(Intent.ACTION_CHOOSER);
        displayChooserIntent.putExtra(Intent.EXTRA_INTENT, pickerIntent);
        displayChooserIntent.putExtra(Intent.EXTRA_TITLE, activityHost.getString(R.string.shell_photo_capture_title));
        // The camera intent is offered as an extra initial choice next to the apps that answer the
        // image picker intent.
        displayChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

        activityHost.startActivityForResult(displayChooserIntent, requestCode);
    }

    public static PhotoOptionsPath pathFromIntent(Context context, Intent data, File tempFile) {
        PhotoOptionsPath result;
        if (context == null) {
            throw new NullPointerException("context");
        }

        // When no URI comes back, the photo is taken to be in tempFile, which must then be
        // non-null.
        if (data == null || data.getData() == null) {
            result = new PhotoOptionsPath(tempFile.getAbsolutePath(), PhotoSourceType.TYPE_FILE);
        } else if (data.getData().getScheme().equals("file")) {
            result = new PhotoOptionsPath(data.getData().getPath(), PhotoSourceType.TYPE_FILE);
        } else {
            result = new PhotoOptionsPath(data.getData().toString(), PhotoSourceType.TYPE_URI);
        }
        return result;
    }

    public static File getCameraTempFile(Context context) {
        File tmpFile = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Every call gives the same path, the external cache directory plus /temp.jpg, so each
            // new capture overwrites the previous one.
            String tmpFilePath = context.getExternalCacheDir().getAbsolutePath();
            String tmpFileName = "/temp.jpg";
            tmpFilePath += tmpFileName;
            tmpFile = new File(tmpFilePath);
        }

        return tmpFile;
    }

    public static void deleteTempPhoto(Context context) {
        File fileToDelete = getCameraTempFile(context);
        if (fileToDelete != null) {
            // The boolean result of delete is ignored, so a file that is already gone is not
            // treated as an error.
            fileToDelete.delete();
        }
    }

    public static class PhotoOptionsPath implements Parcelable {

        private String path;
        private PhotoSourceType type;

        /**
         * Reads the fields in the order writeToParcel writes them: the path first, then the enum
         * name, restored with valueOf.
         */
        public PhotoOptionsPath(Parcel pc) {
            this.path = pc.readString();
            this.type = PhotoSourceType.valueOf(pc.readString());
        }

        public PhotoOptionsPath(String path, PhotoSourceType type) {
            super();
            this.path = path;
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public PhotoSourceType getType() {
            return type;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.path);
            // The type is stored by its constant name, so both ends must use the same
            // PhotoSourceType names or valueOf throws.
            parcel.writeString(this.type.toString());
        }

        public static final Parcelable.Creator CREATOR = new PhotoOptionsPathCreator();
    }

}
