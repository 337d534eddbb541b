package com.jaldalor.wallet.user.client.shell.items;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** The item names that the wallet list shows, top to bottom (group titles included). */
    static List<String> listTexts(Activity activity) {
        View list = activity.findViewById(R.id.list_wallet_cards);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(list, texts);
        // a check list's row also shows its entry summary and action
        texts.removeAll(Arrays.asList("No entries yet", "Edit list"));
        return texts;
    }

    /** Creates a local item through the app's item repository. */
    static String create(ManagedItem item, String name) throws Exception {
        NamedAttributes names = new NamedAttributes();
        names.setName(name);
        item.setName(names);
        return WalletApplication.getItemRepository(RuntimeEnvironment.getApplication()).createItem(item, null);
    }
}
