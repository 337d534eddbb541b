/*
 * MediaPlayer prepared listener with an empty handler, so preparing a player triggers nothing
 * here.
 */
package com.jaldalor.wallet.user.client.shell;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final AndroidShell owner;

	PlaybackPreparedListener(AndroidShell owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

	}

}
