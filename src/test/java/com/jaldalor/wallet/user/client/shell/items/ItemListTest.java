package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.create;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItemData;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The wallet's item list (MainActivity -> WalletItemsFragment): display modes and search. */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Test
    public void listsItemsByNameAndGroupedByType() throws Exception {
        create(new NoteItemData(), "Zebra note");
        create(new CheckListItemData(), "Milk list");
        create(new NoteItemData(), "apple note");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        assertEquals(Arrays.asList("apple note", "Milk list", "Zebra note"), listTexts(main));

        Menu menu = main.getToolbarController().getMenu();
        menu.performIdentifierAction(R.id.action_wallet_items_display_type, 0);
        assertTrue(menu.findItem(R.id.action_wallet_items_display_type_sort_alphabetically).isChecked());
        menu.performIdentifierAction(R.id.action_wallet_items_display_type_grouped_by_type, 0);
        idle(1000);
        assertEquals(Arrays.asList("Notes (2)", "apple note", "Zebra note", "Check lists (1)", "Milk list"),
                listTexts(main));
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        create(new NoteItemData(), "Bank codes");
        create(new NoteItemData(), "Bike lock");
        create(new NoteItemData(), "Gym");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        Menu menu = main.getToolbarController().getMenu();
        menu.performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("b", false);
        idle(1000);
        assertEquals(Arrays.asList("Bank codes", "Bike lock"), listTexts(main));
        search.setQuery("LOCK", false);
        idle(1000);
        assertEquals(Arrays.asList("Bike lock"), listTexts(main));
        search.setQuery("nothing", false);
        idle(1000);
        assertEquals(Collections.emptyList(), listTexts(main));
        assertEquals(main.getString(R.string.shell_wallet_list_lbl_no_filtered_cards),
                ((TextView) main.findViewById(R.id.text_wallet_no_cards_added)).getText().toString());
        menu.findItem(R.id.action_search).collapseActionView();
        idle(1000);
        assertEquals(Arrays.asList("Bank codes", "Bike lock", "Gym"), listTexts(main));
    }
}
