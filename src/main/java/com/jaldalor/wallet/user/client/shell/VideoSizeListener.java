package com.jaldalor.wallet.user.client.shell;

import android.media.MediaPlayer;

/**
 * Video size listener.
 * 
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener
{
    /**
     * The shell playing the media.
     */
    final AndroidShell shell;

    /**
     * Refer to AndroidShell.showMessage()
     */
    VideoSizeListener( AndroidShell shell )
    {
        // Only the shell is stored. Size changes are ignored, so this listener does not affect
        // playback.
        this.shell = shell;
    }

    /**
     * OnVideoSizeChangedListener interface
     * 
     * @param mp
     * @param width
     * @param height
     */
    @Override
    public void onVideoSizeChanged( MediaPlayer mp, int width, int height )
    {
        // no action on video size changes
    }
}
