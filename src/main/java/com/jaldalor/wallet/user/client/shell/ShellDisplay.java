/*
 * Display side of the shell: show an image by named resource, optionally rotated and with a
 * message, play a sound resource, and expose Resources.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.res.Resources;

import com.jaldalor.wallet.user.client.image.NamedResourceId;

public interface ShellDisplay {

	public void showImage(NamedResourceId imageName, boolean rotate, String message);

	public void playSound(int resId);

	public Resources getResources();

}
