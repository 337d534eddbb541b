package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add button opens the catalog; a note made from its entry is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Test
    public void addsANoteFromTheCatalog() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(1000);
        main.findViewById(R.id.add_items_button).performClick();
        idle(1000);
        RecyclerView catalog = (RecyclerView) main.findViewById(R.id.list_wallet_catalog);
        catalog.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        catalog.layout(0, 0, 480, 4000);
        View noteEntry = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < catalog.getChildCount(); i++) {
            View entry = catalog.getChildAt(i);
            String title = ((TextView) entry.findViewById(R.id.text_wallet_card_name)).getText().toString();
            titles.add(title);
            if (title.equals(main.getString(R.string.umwi_note_item_catalog_entry_title))) {
                noteEntry = entry;
            }
        }
        assertNotNull(noteEntry);
        noteEntry.findViewById(R.id.item_selectable_area).performClick();
        Intent createIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletItemCreateActivity.class.getName(), createIntent.getComponent().getClassName());

        controller.pause();
        WalletItemCreateActivity create = Robolectric.buildActivity(WalletItemCreateActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.edt_item_name)).setText("Door code");
        ((EditText) create.findViewById(R.id.edt_note_item_template_notes)).setText("4711");
        shadowOf(create).clickMenuItem(R.id.action_main);
        long end = System.currentTimeMillis() + 20000;
        while (!create.isFinishing() && System.currentTimeMillis() < end) {
            idle(10);
        }
        shadowOf(main).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        controller.resume();
        main.onBackPressed();
        idle(1000);
        assertEquals(Arrays.asList("Door code", "4711"), listTexts(main));
    }
}
