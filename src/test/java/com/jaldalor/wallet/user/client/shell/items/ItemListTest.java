/*
 * Checks the main screen's item list: ordering by name, grouping by type, a reused row while a
 * check list summary loads, and search filtering. Items are created through WalletFixture before
 * the main screen is built. List texts are read back with listTexts after the looper runs through
 * idle, so every assertion follows an idle call.
 */
package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.create;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListEntry;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItem;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItemData;
import com.jaldalor.wallet.user.client.items.um.checklist.UmwiCheckList;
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
import java.util.concurrent.CountDownLatch;

/** The wallet's item list (MainActivity -> WalletItemsFragment): display modes and search. */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    /**
     * JUnit runs this after each test, including tests that fail.
     */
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
        // The name order ignores case: apple, Milk, Zebra, not the creation order.
        assertEquals(Arrays.asList("apple note", "Milk list", "Zebra note"), listTexts(main));

        Menu menu = main.getToolbarController().getMenu();
        menu.performIdentifierAction(R.id.action_wallet_items_display_type, 0);
        // Opening the display type menu shows alphabetical sorting already checked.
        assertTrue(menu.findItem(R.id.action_wallet_items_display_type_sort_alphabetically).isChecked());
        menu.performIdentifierAction(R.id.action_wallet_items_display_type_grouped_by_type, 0);
        idle(1000);
        // Grouped by type, each header shows the type and its count, followed by its items in name
        // order.
        assertEquals(Arrays.asList("Notes (2)", "apple note", "Zebra note", "Check lists (1)", "Milk list"),
                listTexts(main));
    }

    /**
     * A row taken over by a note while the check list that it showed still loads its summary keeps the note's text,
     * and the row that shows the check list next gets that summary.
     */
    @Test
    public void reusedRowKeepsTheDescriptionOfItsNewItem() throws Exception {
        NoteItemData note = new NoteItemData();
        note.setNote("Door code 1234");
        create(note, "A note");
        CheckListItemData checkList = new CheckListItemData();
        // hasItems together with the entry resource gives the list a summary to load.
        checkList.setHasItems(true);
        String entries = UmwiCheckList.itemsToXml(Collections.<CheckListEntry>singletonList(new CheckListItem("1", "Milk", false)));
        // The entries are stored as a CheckListData resource: UTF-8 bytes of the XML from
        // itemsToXml, holding one unchecked entry named Milk.
        String checkListId = create(checkList, "B list", new ResourceResult(entries.getBytes("UTF-8"), new ResourceKey(null, "CheckListData")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        // a change drops the check list's cached summary
        ItemService items = WalletApplication.getItemRepository(main);
        // Begins an edit and saves the same data, which counts as a change.
        items.beginEdit(checkListId, -1);
        items.modifyItem(checkListId, checkList, null);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_wallet_cards);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // the summary loads wait until the rows are bound
        CountDownLatch bound = new CountDownLatch(1);
        // This task blocks on the latch on AsyncTaskBase.executor; it is how the summary loads are
        // held back until countDown.
        AsyncTaskBase.executor.execute(() -> {
            try {
                bound.await();
            } catch (InterruptedException e) {
                // An interrupted wait restores the interrupt flag and lets the task end.
                Thread.currentThread().interrupt();
            }
        });
        // In name order, child 0 is "A note" and child 1 is "B list", so this fresh row starts the
        // check list's summary load.
        View row = adapter.getChildView(0, 1, false, null, list);
        // The same row is rebound to the note while that load is still held, as a recycled list
        // row would be.
        adapter.getChildView(0, 0, false, row, list);
        // A fresh row shows the check list again and starts another summary load.
        View next = adapter.getChildView(0, 1, false, null, list);
        // Releasing the latch lets the held loads run; idle lets their results post.
        bound.countDown();
        idle(1000);
        // The reused row keeps the note's text instead of taking the late summary.
        assertEquals("Door code 1234",
                ((TextView) row.findViewById(R.id.text_wallet_card_description)).getText().toString());
        // The singular remaining-items text matches the one unchecked entry.
        assertEquals(main.getString(R.string.umwi_check_list_info_remained_items_singular),
                ((TextView) next.findViewById(R.id.text_wallet_card_description)).getText().toString());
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
        // "b" matches "Bank codes" and "Bike lock" but not "Gym"; false updates the query without
        // submitting it.
        search.setQuery("b", false);
        idle(1000);
        assertEquals(Arrays.asList("Bank codes", "Bike lock"), listTexts(main));
        // "LOCK" still matches "Bike lock", so the filter ignores case.
        search.setQuery("LOCK", false);
        idle(1000);
        assertEquals(Arrays.asList("Bike lock"), listTexts(main));
        search.setQuery("nothing", false);
        idle(1000);
        assertEquals(Collections.emptyList(), listTexts(main));
        // When nothing matches, the empty-list text changes to the no-filtered-cards message.
        assertEquals(main.getString(R.string.shell_wallet_list_lbl_no_filtered_cards),
                ((TextView) main.findViewById(R.id.text_wallet_no_cards_added)).getText().toString());
        // Collapsing the search view clears the filter, and all three notes are listed again.
        menu.findItem(R.id.action_search).collapseActionView();
        idle(1000);
        assertEquals(Arrays.asList("Bank codes", "Bike lock", "Gym"), listTexts(main));
    }
}
