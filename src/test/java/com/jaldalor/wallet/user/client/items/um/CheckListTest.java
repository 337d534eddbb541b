/*
 * One Robolectric test takes a user-managed check list through its whole life. It is created from
 * the catalog and its entries are added, renamed, dragged and deleted. It is then used with a
 * tick, a search and filters, and finally cleared in the editor. ItemJobs opens each activity and
 * waits for conditions, while the static helpers here act as the user: typing and adding entries,
 * laying out lists so rows exist, dragging by a handle, and clicking menu entries in any window.
 * names turns adapter contents into a bracketed string, so each step is checked with one
 * assertion.
 */
package com.jaldalor.wallet.user.client.items.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListAdapter;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListAdapter2;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListEntry;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItem;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListUseNowActivity;
import com.jaldalor.wallet.user.client.items.um.checklist.UmwiCheckList;
import com.jaldalor.wallet.user.client.shell.components.SetValueDialogFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The check list: created from the catalog with its entries edited, used (tick, search, filter), then cleared in the editor. */
@RunWith(RobolectricTestRunner.class)
public class CheckListTest {

    @Test
    public void checkListIsCreatedWithItsEntriesEditedThenUsedAndCleared() throws Exception {
        ItemJobs app = new ItemJobs();
        Intent createIntent = app.createIntentFromCatalog(UmwiCheckList.class);
        // The name typed here is later read back as the item's description.
        WalletItemCreateActivity create = app.open(WalletItemCreateActivity.class, createIntent);
        ((EditText) create.findViewById(R.id.edt_item_name)).setText("Market");
        ((ViewPager) create.findViewById(R.id.shell_sliding_tab_layout_pager)).setCurrentItem(1);
        idle();
        // Each entry is added at the end in call order, with headers Fruit and Dairy between the
        // products.
        add(create, "Bread", R.id.image_check_list_edit_view_add_product);
        add(create, "Fruit", R.id.image_check_list_edit_view_add_header);
        add(create, "Apples", R.id.image_check_list_edit_view_add_product);
        add(create, "Pears", R.id.image_check_list_edit_view_add_product);
        add(create, "Dairy", R.id.image_check_list_edit_view_add_header);
        add(create, "Milk", R.id.image_check_list_edit_view_add_product);
        ListView list = (ListView) create.findViewById(R.id.list_check_list_edit_view_items);
        assertEquals("[Bread, Fruit, Apples, Pears, Dairy, Milk]", names(list));

        // Row 3 is Pears. Clicking it opens the rename dialog, found by its class's simple name as
        // the tag.
        list.performItemClick(row(list, 3), 3, 3);
        idle();
        SetValueDialogFragment rename = (SetValueDialogFragment) create.getSupportFragmentManager()
                .findFragmentByTag(SetValueDialogFragment.class.getSimpleName());
        rename.setInputText("Bananas");
        ((AlertDialog) rename.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Bread, Fruit, Apples, Bananas, Dairy, Milk]", names(list));

        // Dragging Milk from row 5 onto row 2 puts it there and moves Apples, Bananas and Dairy
        // down one place each.
        drag(list, 5, 2);
        assertEquals("[Bread, Fruit, Milk, Apples, Bananas, Dairy]", names(list));

        // A long click on row 5, now Dairy, starts the mode whose delete entry clickMenuItem then
        // finds.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 5), 5, 5);
        idle();
        clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Bread, Fruit, Milk, Apples, Bananas]", names(list));

        // Ticks row 3, Apples, so deleting done items removes only that row.
        row(list, 3).findViewById(R.id.checkbox_check_list_edit_view_product_layout_product_marker).performClick();
        create.findViewById(R.id.image_check_list_edit_view_overflow).performClick();
        idle();
        clickMenuItem(R.id.action_umwi_check_list_delete_done_items);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Bread, Fruit, Milk, Bananas]", names(list));

        shadowOf(create).clickMenuItem(R.id.action_main);
        app.closed(create, createIntent);
        // The result intent carries the new item's id, which the repository lookup needs.
        String id = shadowOf(create).getResultIntent().getStringExtra("user_managed_item_created_item_id");
        UmwiCheckList checkList = (UmwiCheckList) WalletApplication.getItemRepository(create).findWalletItem(id);
        assertEquals("Market", checkList.getDescription());

        // Action 1 opens the use screen; action 0 opens the editor further on.
        checkList.getActions()[1].getItem().isSelected();
        CheckListUseNowActivity use = app.open(CheckListUseNowActivity.class, ItemJobs.nextStarted(app.main()));
        RecyclerView rows = (RecyclerView) use.findViewById(R.id.list_check_list_use_list_view_items);
        ItemJobs.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("[Bread, Fruit, Milk, Bananas]", names(rows));
        // Ticking row 2, Milk, leaves Bread and Bananas; the remaining-count text expects 2, so
        // the Fruit header is not counted.
        row(rows, 2).performClick();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.umwi_check_list_info_remained_items_plural, 2),
                ((TextView) use.findViewById(R.id.text_check_list_use_list_view_remained_items)).getText().toString());

        SearchView search = (SearchView) ((Toolbar) use.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The search ban matches only Bananas. The query is cleared before the filters so they act
        // on every row.
        search.setQuery("ban", false);
        idle();
        assertEquals("[Bananas]", names(rows));
        search.setQuery(null, false);
        shadowOf(use).clickMenuItem(R.id.action_umwi_check_list_filter_undone);
        idle();
        // The undone filter hides the ticked Milk but keeps the Fruit header.
        assertEquals("[Bread, Fruit, Bananas]", names(rows));
        shadowOf(use).clickMenuItem(R.id.action_umwi_check_list_filter_all);
        idle();
        assertEquals("[Bread, Fruit, Milk, Bananas]", names(rows));

        shadowOf(use).clickMenuItem(R.id.action_main);
        app.closed(use);
        ResourceResult stored = WalletApplication.getItemRepository(use).getResource(new ResourceKey(id, "CheckListData"));
        // The stored CheckListData resource is UTF-8 text that parses back into entries. Milk at
        // index 2 keeps its tick and Bananas at index 3 does not.
        List<CheckListEntry> entries = UmwiCheckList.parseItems(new String(stored.getData(), "UTF-8"));
        assertEquals("[Bread, Fruit, Milk, Bananas]", names(entries));
        assertTrue(((CheckListItem) entries.get(2)).isChecked());
        assertFalse(((CheckListItem) entries.get(3)).isChecked());

        checkList.getActions()[0].getItem().isSelected();
        WalletItemEditActivity edit = app.open(WalletItemEditActivity.class, ItemJobs.nextStarted(app.main()));
        ListView editList = (ListView) edit.findViewById(R.id.list_check_list_edit_view_items);
        // Waits for the editor to load the four stored entries before clearing them.
        ItemJobs.waitFor(() -> editList.getAdapter().getCount() == 4);
        edit.findViewById(R.id.image_check_list_edit_view_overflow).performClick();
        idle();
        clickMenuItem(R.id.action_umwi_check_list_delete_all_items);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", names(editList));
        shadowOf(edit).clickMenuItem(R.id.action_main);
        app.closed(edit);
        // With no entries left, the saved item reports its use list as off.
        assertFalse(((UmwiCheckList) WalletApplication.getItemRepository(edit).findWalletItem(id)).isUseListEnabled());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void add(WalletItemCreateActivity screen, String name, int buttonId) {
        ((EditText) screen.findViewById(R.id.edt_check_list_edit_view_item_name)).setText(name);
        screen.findViewById(buttonId).performClick();
        idle();
    }

    static String names(ListView list) {
        // Reads every adapter entry, while the RecyclerView form reads only the entries left
        // visible after a search or filter.
        return names(((CheckListAdapter) list.getAdapter()).getItems());
    }

    static String names(RecyclerView rows) {
        return names(((CheckListAdapter2) rows.getAdapter()).getVisibleItems());
    }

    static String names(List entries) {
        List<String> names = new ArrayList<>();
        // Every element must be a CheckListEntry. The result is in List.toString form, such as
        // [Bread, Fruit], and an empty list gives [].
        for (Object entry : entries) {
            names.add(((CheckListEntry) entry).getName());
        }
        return names.toString();
    }

    static View row(RecyclerView rows, int position) {
        // Measures and lays out at 480 by 2000 pixels so rows get views. findViewByPosition
        // returns null for a row that is not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // ListView children are counted from the first visible row, so that position is
        // subtracted.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags a row by its handle onto another row, with the touches that the drag-sort controller reads. */
    static void drag(ListView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.layout_check_list_edit_view_drag_pin);
        // x is the handle's horizontal centre, and the two y values are the vertical centres of
        // the from and to rows. The down, move and up events are sent 50 ms apart.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float fromY = row(list, from).getTop() + row(list, from).getHeight() / 2f;
        float toY = row(list, to).getTop() + row(list, to).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    /** Clicks a shown menu entry (action mode bar or pop-up menu) as a tap on it does. */
    static void clickMenuItem(int itemId) {
        // Searches every window, because the action mode bar and pop-up menus can be in different
        // windows. Throws AssertionError when no window shows the entry.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View item = findMenuItem(root, itemId);
            if (item != null) {
                // A pop-up entry is a row of an AdapterView, so it is clicked through
                // performItemClick with its position and id.
                if (item.getParent() instanceof AdapterView) {
                    AdapterView parent = (AdapterView) item.getParent();
                    int position = parent.getPositionForView(item);
                    parent.performItemClick(item, position, parent.getItemIdAtPosition(position));
                } else {
                    item.performClick();
                }
                idle();
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }

    static View findMenuItem(View view, int itemId) {
        // Matches only a menu item view that has menu data with this id and is shown on screen.
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData() != null
                && ((MenuView.ItemView) view).getItemData().getItemId() == itemId && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMenuItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
