/*
 * Renders the owner's crop once, off the UI thread, at the size fixed when the task is created.
 * onPreExecute sends SHOW_PROGRESS and doInBackground calls renderCrop. onPostExecute then
 * publishes the result as a PREVIEW event and makes it the owner's previewBitmap, recycling the
 * bitmap it replaces.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
    final CardPhotoPreview owner;

    private int width = 0;
    private int height = 0;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread.
     */
    private Bitmap rendered;

    public PreviewLoadTask(CardPhotoPreview owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        owner.notifyObservers(new CropEvent(CropEventType.SHOW_PROGRESS, null));

    }

    @Override
    protected Void doInBackground(Void... params) {
        rendered = owner.renderCrop(width, height);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Bitmap previewBitmap = rendered;
        // Observers get the new bitmap on the UI thread, before the previous preview is
        // recycled.
        owner.notifyObservers(new CropEvent(CropEventType.PREVIEW, previewBitmap));
        if (owner.previewBitmap != null) owner.previewBitmap.recycle();
        owner.previewBitmap = previewBitmap;
    }
}
