/*
 * Implements the shell controller on Android by forwarding UI requests to the WalletActivity that
 * WalletApplication reports as current for the stored context. Most dialog and activity requests
 * are wrapped in small task objects and posted to that activity's UI thread. Display requests do
 * nothing when no activity is current. The class also plays raw sound resources, vibrates, checks
 * the lock pattern against stored settings and stops the client session. It holds a secure element
 * that is connected lazily and dropped again by close() or releaseSecureElement(); close()
 * notifies the session observable before it releases the element.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.Fragment;

import com.jaldalor.logging.Logger;
import com.jaldalor.reader.SecureElementManager;
import com.jaldalor.wallet.user.client.BaseTitleFragment;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.platform.secureelement.SecureElement;
import com.jaldalor.wallet.user.client.platform.secureelement.SecureElementProvider;
import com.jaldalor.wallet.user.client.reset.PatternHasher;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.util.AppUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The Android shell life on the UI side to perform the visible action in an application.
 * 
 */
public class AndroidShell implements ShellController
{

    /**
     * The generic context.
     */
    private Context context = null;

    /**
     * Secure element access
     */
    private SecureElement secureElement = null;

    /**
     * Close notification.
     */
    private ClosableObservable session = null;

    /**
     * Creates a new shell for the given context.
     * 
     * @param context
     */
    public AndroidShell(Context context)
    {
        this.context = context;
        // Each shell gets its own close observable, which close() notifies.
        session = new ClosableObservable();
    }

    /**
     * This is a helper method that allows you to check if an external applications wants to handle
     * an intent or not.
     */
    private boolean canHandleIntent( Intent intent )
    {
        // An intent counts as handleable only when AppUtils can resolve it against the current
        // activity.
        return AppUtils.isIntentResolvable(intent, WalletApplication.getCurrentActivity(context));
    }

    /** {@inheritDoc} */
    @Override
    public Resources getResources()
    {
        return context.getResources();
    }

    /** {@inheritDoc} */
    @Override
    public void playSound( final int resId )
    {
        // Declared outside the try block so the catch can release a player that was only partly
        // set up.
        MediaPlayer mediaPlayer = null;

        try
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(
                context,
                Uri.parse(
                    "android.resource://" + context.getPackageName() + "/" + resId
                )
            );
            // The sound plays on the ring stream, so the ringer volume controls it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

            // The completion listener is attached before prepare and start so that it is already
            // in place for the first playback.
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

            // prepare() loads the resource synchronously before start(); an IOException thrown
            // here or by setDataSource is handled by the catch block.
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
        }
        catch( IOException e )
        {
            if (mediaPlayer != null)
            {
                // Releasing the player frees its native resources before the error is logged;
                // other exception types are not caught here.
                mediaPlayer.release();
            }
            Logger.error(
                AndroidShell.class.getSimpleName(),
                "Error playing audio resource : " + e.toString()
            );
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showMessageDialog( int resId, DialogInterface.OnCancelListener cancelListener )
    {
        // Starts as an empty string, so a missing resource still shows a dialog, only without
        // text.
        String message = "";
        try
        {
            message = getResources().getString(resId);
        }
        catch( Resources.NotFoundException e )
        {
            // the message stays empty
        }

        // Hands off to the String overload, which shows nothing when no activity is current.
        showMessageDialog(message, cancelListener);
    }

    /** {@inheritDoc} */
    @Override
    public void showMessage( int resId, DialogInterface.OnClickListener onClickListener )
    {
        try
        {
            // Unlike showMessageDialog(int, ...), a missing resource here means that no alert is
            // shown at all.
            showAlert(getResources().getString(resId), onClickListener);
        }
        catch( Resources.NotFoundException e )
        {
            // nothing is shown
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showAlert( int resourceId, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener )
    {
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            // The listeners are checked only when an activity is current; with no activity, null
            // listeners pass without error.
            if (onClickListener == null)
            {
                throw new NullPointerException("onClickListener");
            }
            if (onCancelListener == null)
            {
                throw new NullPointerException("onCancelListener");
            }
            activity.runOnUiThread( new ShowStringResourceDialogTask(this, activity, resourceId, onClickListener, onCancelListener) );
        }    
    }

    /** {@inheritDoc} */
    @Override
    public void showFragment( Fragment fragment, String tag, boolean addToBackStack )
    {
        // These null checks run before the activity lookup, so a null fragment or tag throws even
        // when no activity is current.
        if (fragment == null)
        {
            throw new NullPointerException("fragment");
        }
        if (tag == null)
        {
            throw new NullPointerException("tag");
        }

        WalletActivity currentActivity = WalletApplication.getCurrentActivity(context);

        if (currentActivity != null)
        {
            // Both branches pass true as the second argument; they differ only in the last
            // argument, which carries the back-stack choice.
            if( addToBackStack )
            {
                currentActivity.showFragment(fragment, true, tag, true);
            }
            else
            {
                currentActivity.showFragment(fragment, true, tag, false);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showTitleFragment( BaseTitleFragment fragment )
    {
        if (fragment != null)
        {
            WalletActivity currentActivity = WalletApplication.getCurrentActivity(context);

            if (currentActivity != null)
            {
                // This overload hands the fragment to a LockCheckTask posted on the UI thread,
                // while the tagged overload shows it directly on the calling thread.
                currentActivity.runOnUiThread( new LockCheckTask(this, fragment) );     
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showTitleFragment( BaseTitleFragment fragment, String tag )
    {
        if (fragment != null)
        {
            WalletActivity currentActivity = WalletApplication.getCurrentActivity(context);

            if (currentActivity != null)
            {
                // The fragment is shown through the activity's support fragment manager under the
                // given tag.
                fragment.show(currentActivity.getSupportFragmentManager(), tag);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showImage( NamedResourceId imageId, boolean rotate, String title )
    {
        if (imageId == null)
        {
            throw new NullPointerException("imageId");
        }

        // rotated images are shown at 90 degrees
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            // rotate=true maps to 90 degrees and rotate=false maps to 0.
            activity.showImagePreview(imageId, rotate ? 90 : 0, title);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showMessageDialog( String message, DialogInterface.OnCancelListener cancelListener )
    {
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            activity.showMessageDialog(message, cancelListener);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showAlert( String msg, DialogInterface.OnClickListener listener )
    {
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            activity.runOnUiThread( new ShowMessageTask(this, listener, activity, msg) );
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showAlert( String title, String message, String actionButtonLabel,
        DialogInterface.OnClickListener onActionButtonClickListener )
    {
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            activity.runOnUiThread(new ShowDialogTask(this, activity, title, message, actionButtonLabel, onActionButtonClickListener));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showAlert( String title, String message, String actionButtonLabel,
        DialogInterface.OnClickListener onActionButtonClickListener, DialogInterface.OnCancelListener onCancelListener )
    {
        WalletActivity activity = WalletApplication.getCurrentActivity(context);
        if (activity != null)
        {
            activity.runOnUiThread( new ShowCancelableDialogTask(this, activity, title, message, actionButtonLabel, onActionButtonClickListener, onCancelListener) );
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean startActivityIfResolvable( Intent intent )
    {
        boolean result = false;
        // The return value is true as soon as the start has been queued on the UI thread, not when
        // the activity has actually launched.
        if (canHandleIntent(intent) == true)
        {

            WalletActivity activity = WalletApplication.getCurrentActivity(context);
            activity.runOnUiThread( new StartActivityRunnable(this, activity, intent) );

            result = true;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean startActivityForResultIfResolvable( Intent intent, int requestCode )
    {
        boolean result = false;
        if (canHandleIntent(intent) == true)
        {
            WalletActivity activity = WalletApplication.getCurrentActivity(context);
            // The result comes back through activity result handling; for example, WebLinkFragment
            // passes request code 111 on to its web content view.
            activity.runOnUiThread( new StartActivityForResultTask(this, activity, intent, requestCode) );
            result = true;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean startFirstResolvableActivity( Intent[] intent )
    {
        boolean result = false;

        if (intent != null)
        {
            WalletActivity activity = WalletApplication.getCurrentActivity(context);

            // Intents are tried in array order and only the first resolvable one is started: for
            // [a, b, c] where only b resolves, b is posted and true is returned. A null array, an
            // empty array or an array with nothing resolvable returns false.
            for( int i = 0; i < intent.length; i++ )
            {
                Intent single = intent[i];

                if ((result == false) && (canHandleIntent(single) == true))
                {
                    activity.runOnUiThread( new StartActivityTask(this, activity, single) );
                    
                    return true;
                }
            }
        }

        return result;
    }

	/** {@inheritDoc} */
	@Override
	public void refreshLoading() {
		WalletActivity activity = WalletApplication.getCurrentActivity(context);
		if (activity != null) {
			// Does nothing when no activity is current.
			activity.refreshLoading();
		}
	}

    /**
     * Checks whether the secure element provides an application with the given AID. Connects
     * the secure element first if needed.
     */
    @Override
    public boolean isSEApplicationAvailable( byte[] aid ) throws WalletException
    {
        boolean available = false;

        // A null aid returns false without connecting.
        if( (aid != null) )
        {
            if( secureElement == null )
            {
                // The first query connects lazily, and a WalletException from connect() propagates
                // to the caller.
                connect();
            }
            
            available = secureElement.isSEApplicationAvailable(aid);
        }
        
        return available;
    }

    /**
     * Connects the secure element. After successful connection successive calls of this method
     * have no effect.
     * 
     * @throws WalletException if no secure element is available
     */
    @Override
    synchronized public void connect() throws WalletException
    {
        Logger.debug(WalletApplication.TAG, "connect");
        // The method is synchronized, so the null check and assignment run as one step; once an
        // element is set, later calls only log.
        if( secureElement == null )
        {
            // The reader manager is initialized before the provider is asked for an element.
            SecureElementManager.getInstance().initialize(getContext(), null);
            SecureElement smartCard = SecureElementProvider.getInstance(getContext());
            // The field stays null on failure, so a later call tries to connect again.
            if (smartCard == null)
            {
                throw new WalletException("No secure element available.");
            }
            secureElement = smartCard;
        }

    }


    /**
     * Notifies the session about closing and releases the secure element.
     */
    @Override
    public void close()
    {
        // The session observers are notified before the secure element is disconnected.
        session.notifyClosed();
        releaseSecureElement();
    }

    /**
     * Disconnects the secure element. After calling this your are no longer able to send data to the SE.
     * This method is safe to call even if there is no secure element connected.
     */
    public void releaseSecureElement()
    {
        if (secureElement != null)
        {
            secureElement.disconnect();
            // Clearing the field lets a later connect() or isSEApplicationAvailable() create a
            // fresh connection.
            secureElement = null;
        }
    }

	/** {@inheritDoc} */
	@Override
	public void vibrate(int errorSoundRaw) {
        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(errorSoundRaw);
	}

	/** {@inheritDoc} */
	@Override
	public Context getContext() {
		return context;
	}

    /**
     * Hashes the pattern's cell bytes with the stored salt, as the lock dialog does, and compares
     * the result with the stored lock pattern.
     */
    @Override
    public boolean verifyPattern( byte[] pattern ) throws WalletException
    {
        if (pattern == null)
        {
            // A null pattern throws before the settings are read.
            throw new NullPointerException("pattern");
        }
        // The stored hash and its salt are read from the Android preferences settings store.
        SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);
        String storedPattern = settings.getClientLockPattern();
        if (storedPattern == null)
        {
            // A missing stored pattern throws instead of returning false, so callers can tell "no
            // pattern set" apart from "wrong pattern".
            throw new WalletException("No lock pattern is set.");
        }
        // The pattern bytes are decoded as UTF-8 and hashed with the stored salt; the method
        // returns true only when the result equals the stored hash string exactly.
        return storedPattern.equals(PatternHasher.hash(settings.getClientLockPatternSalt(),
                new String(pattern, StandardCharsets.UTF_8)));
    }

    /**
     * Stops the synchronization of the unlocked session.
     */
    @Override
    public void lockSession() throws WalletException
    {
        // Stops the client instance that WalletApplication holds for this context.
        WalletApplication.getClientInstance(context).stop();
    }
}
