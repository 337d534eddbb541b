package com.jaldalor.wallet.user.client.items.um;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.catalog.CatalogEntry;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The steps that the item tests share: the main screen, which starts the item screens for a result as the app
 * does, the catalog's create start, and waiting for the app's background tasks.
 */
final class ItemJobs {

    final ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();

    MainActivity main() {
        return mainController.get();
    }

    /** Opens the catalog entry of the item class, as a tap in the catalog does; returns the create intent. */
    Intent createIntentFromCatalog(Class itemClass) {
        for (Object entry : WalletApplication.getConfiguration(main()).getCatalogEntries()) {
            if (itemClass.getName().equals(((CatalogEntry) entry).getId())) {
                ((CatalogEntry) entry).initialize(main());
                return nextStarted(main());
            }
        }
        throw new AssertionError("no catalog entry for " + itemClass.getName());
    }

    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity is started", next);
        return next;
    }

    /** Starts a screen that the main screen has asked for; the main screen pauses. */
    <T extends Activity> T open(Class<T> screenClass, Intent intent) {
        mainController.pause();
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /** Waits until the screen finishes, hands its result to the main screen and resumes that. */
    void closed(final Activity screen, Intent intent) throws Exception {
        waitFor(() -> screen.isFinishing());
        shadowOf(main()).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mainController.resume();
    }

    /** Waits until a screen that was started without asking for a result finishes; the main screen resumes. */
    void closed(final Activity screen) throws Exception {
        waitFor(() -> screen.isFinishing());
        mainController.resume();
    }

    /** Runs the main looper until the condition holds, so background tasks can post their results. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }
}
