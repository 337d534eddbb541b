package com.jaldalor.wallet.user.client.shell.items;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.catalog.CatalogEntry;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the item list tests. */
final class WalletFixture {

    private WalletFixture() {
    }

    /** Runs the main looper for the given time, letting background tasks finish. */
    static void idle(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, at most 20 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertEquals(true, condition.call());
    }

    /** The item names that the wallet list shows, top to bottom (group titles included). */
    static List<String> listTexts(Activity activity) {
        View list = activity.findViewById(R.id.list_wallet_cards);
        Screens.layOut(list);
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(list, texts);
        // a check list's row also shows its entry summary and action
        texts.removeAll(Arrays.asList("No entries yet", "Edit list"));
        return texts;
    }

    /** Creates a local item, with its resources if it has any, through the app's item repository. */
    static String create(ManagedItem item, String name, ResourceResult... resources) throws Exception {
        NamedAttributes names = new NamedAttributes();
        names.setName(name);
        item.setName(names);
        return WalletApplication.getItemRepository(RuntimeEnvironment.getApplication())
                .createItem(item, resources.length == 0 ? null : resources);
    }

    /** Opens the create screen from the item class's catalog entry, as a tap in the catalog does, and names the item. */
    static WalletItemCreateActivity openCreate(ActivityController<MainActivity> main, Class itemClass, String name) {
        for (Object entry : WalletApplication.getConfiguration(main.get()).getCatalogEntries()) {
            if (itemClass.getName().equals(((CatalogEntry) entry).getId())) {
                ((CatalogEntry) entry).initialize(main.get());
            }
        }
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        WalletItemCreateActivity create = Robolectric.buildActivity(WalletItemCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edt_item_name)).setText(name);
        return create;
    }

    /** Saves the item of the create screen and hands the result to the main screen, which resumes; returns the item's id. */
    static String save(ActivityController<MainActivity> main, WalletItemCreateActivity create) throws Exception {
        shadowOf(create).clickMenuItem(R.id.action_main);
        waitFor(create::isFinishing);
        shadowOf(main.get()).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        main.resume();
        return shadowOf(create).getResultIntent().getStringExtra("user_managed_item_created_item_id");
    }
}
