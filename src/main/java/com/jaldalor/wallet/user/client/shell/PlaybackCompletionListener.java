/*
 * Completion listener that stops and releases each MediaPlayer as soon as its sound finishes.
 */
package com.jaldalor.wallet.user.client.shell;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final AndroidShell owner;

	PlaybackCompletionListener(AndroidShell owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		// A released player cannot be used again, so each playback needs its own player.
		mediaPlayer.release();
	}

}
