/*
 * Feeds an ExpandableListView from a GroupedItems snapshot: groups become headers and wallet items
 * become rows. setItems replaces the snapshot, and the count and lookup getters read it under one
 * lock, so a swap made from another thread cannot interleave with a single read. getChildView
 * binds each row through an ItemViewHolder. It sets the title, starts the asynchronous
 * description, label and image loads, shows up to four action buttons and sets an item click
 * listener. getGroupView draws a header with an item count, or hides the header and keeps the
 * group expanded when the group id is negative.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.cache.GroupedItems;
import com.jaldalor.wallet.user.client.items.cache.ItemEntry;
import com.jaldalor.wallet.user.client.items.cache.ItemGroup;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.stringcache.DelegatingStringLoader;
import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Locale;

/**
 * An expandable list view adapter that shows wallet items in groups.
 */
public class ItemsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used for string resources in the row and header texts; the inflater and the thumbnail size
     * are taken from it once, in the constructor.
     */
    private Activity activity = null;
    private ProcessingImageWorker imageLoader = null;
    private DelegatingStringLoader detailsLoader = null;

    /**
     * Current snapshot, guarded by lock; it is replaced as a whole and never modified in this
     * class.
     */
    private GroupedItems groupedItems = null;

    /**
     * Thumbnail size requested for every remote item image; computed once from the activity.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    /**
     * Guards groupedItems. notifyDataSetChanged is called outside it.
     */
    private Object lock = new Object();

    private LayoutInflater inflater = null;
    
    /**
     * Starts with GroupedItems(0) so the getters have an object to read before the first setItems
     * call.
     */
    public ItemsExpandableAdapter(Activity activity, ProcessingImageWorker imageLoader,
            DelegatingStringLoader detailsLoader) {
        // Set activity and image worker
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.detailsLoader = detailsLoader;

        // Set layout inflater
        this.inflater = activity.getLayoutInflater();

        // Set thumbnail width and height
        this.thumbWidth = ImageUtils.getThumbnailWidth((Context) activity);
        this.thumbHeight = ImageUtils.getThumbnailHeight(activity);

        // Initial grouped items
        this.groupedItems = new GroupedItems(0);
    }

    /**
     * A null action hides its button, so a recycled row never keeps an old action. Otherwise the
     * button is shown with the action's id as its text, and clicks go to an ActionClickListener
     * for that action.
     */
    private void bindActionButton(Button btn, IdentifiedItem wiAction) {
        if (wiAction != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(wiAction.getId());
            btn.setOnClickListener(new ActionClickListener(this, wiAction));
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * A null id throws NullPointerException with the message "itemId"; otherwise the lookup runs
     * under the lock against the current snapshot.
     */
    public ItemEntry findItemById(String id) {
        if (id == null) {
            throw new NullPointerException("itemId");
        }

        synchronized (lock) {
            return groupedItems.findItemPosition(id);
        }
    }

    /**
     * A null argument keeps the previous items, but the list is still told to redraw. The
     * notification runs after the lock is released.
     */
    public void setItems(GroupedItems groupedItems) {
        synchronized (lock) {
            if (groupedItems != null) {
                this.groupedItems = groupedItems;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        synchronized (lock) {
            return groupedItems.getItem(groupPosition, childPosition);
        }
    }

    /**
     * The id is the decimal digits of both positions joined and parsed back. For group 2, child 5
     * the string is "25" and the id is 25.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Long.valueOf(String.format(Locale.ROOT, "%d%d", groupPosition, childPosition));
    }

    /**
     * Every part of the row is rebound on each call, because a recycled view still holds the
     * previous item's state. The description, label and image are started here and finish later
     * through callbacks.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Get item
        WalletItem walletItem = (WalletItem) getChild(groupPosition, childPosition);

        // View holder
        final ItemViewHolder viewHolder;

        // Check if we do not have a view of the card item
        if (convertView == null) {
            // Inflate item list layout
            convertView = inflater.inflate(R.layout.wallet_items_list_entry, parent, false);

            // Create a view holder and add the views to the holder
            viewHolder = new ItemViewHolder();
            // Each view is looked up once per inflated row and cached in the holder, which is
            // stored as the view's tag.
            viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.item_selectable_area);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_wallet_card_name);
            viewHolder.buttons = (LinearLayout) convertView.findViewById(R.id.layout_wallet_action);
            viewHolder.firstButton = (Button) convertView.findViewById(R.id.wallet_item_action_button_1);
            viewHolder.secondButton = (Button) convertView.findViewById(R.id.wallet_item_action_button_2);
            viewHolder.thirdButton = (Button) convertView.findViewById(R.id.wallet_item_action_button_3);
            viewHolder.fourthButton = (Button) convertView.findViewById(R.id.wallet_item_action_button_4);
            viewHolder.icon = (RecyclingImageView) convertView.findViewById(R.id.item_image_view);
            viewHolder.label = (TextView) convertView.findViewById(R.id.text_additional_info);
            viewHolder.description = (EllipsizingTextView) convertView.findViewById(R.id.text_wallet_card_description);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.item_image_view_progress);

            // Set the tag to the holder
            convertView.setTag(viewHolder);

        } else {
            // Get the tag
            viewHolder = (ItemViewHolder) convertView.getTag();

            // Clearing only when the item differs keeps the shown description when the same item
            // is rebound. For a new item, the old text would otherwise stay until the new one
            // loads. The itemId assigned just after must come before the ItemDescriptionCallback
            // below, which copies it.
            if (!viewHolder.itemId.equals(walletItem.getId())) {
                // Reset text if a new item
                viewHolder.description.setText(null);
            }
        }

        // Remember which item this view shows
        viewHolder.itemId = walletItem.getId();

        // Set condensed title
        String condensedTitle = walletItem.getDescription();
        // The length passed is the title's own length, or 0 when the description is null, so
        // computing it never dereferences null.
        AppUtils.setTruncatedText(
                condensedTitle,
                condensedTitle == null ? 0 : condensedTitle.length(),
                viewHolder.title,
                1
        );

        // Load description
        detailsLoader.loadManipulatedString(
                walletItem.getFields(),
                new ItemDescriptionCallback(this, viewHolder)
        );

        // Hide the label of the additional information
        viewHolder.label.setVisibility(View.GONE);

        // Ask the item for its additional information (the row's label)
        walletItem.requestLocation(new ItemViewBinder(this, viewHolder));

        // Check if the card has its own image
        if (walletItem.hasImage()) {
            // Create loading parameters
            ImageKey key = new ImageKey(walletItem.getIcon(), this.thumbWidth, this.thumbHeight, 0);
            // Remote case: the key combines the item's icon with the thumbnail size computed in
            // the constructor, and the row's progress bar is handed over together with the target
            // view.
            LoadingParameters parameters = new LoadingParameters(key, viewHolder.icon);
            parameters.setProgressBar(viewHolder.progress);

            // Load remote image into view
            imageLoader.loadImage(parameters);
        } else {
            // Load resource drawable into image view
            imageLoader.loadResourceDrawable(walletItem.getImage(), viewHolder.icon);
        }

        // Set image content description
        viewHolder.icon.setContentDescription(
                activity.getString(R.string.shell_wallet_item_image_content_description, condensedTitle)
        );

        // Render wallet card actions
        IdentifiedItem[] actions = walletItem.getActions();

        // Check if there are any actions
        if (actions == null || actions.length == 0) {
            // Hide buttons
            viewHolder.buttons.setVisibility(View.GONE);
        } else {
            // Show buttons
            viewHolder.buttons.setVisibility(View.VISIBLE);

            // First
            if (actions.length >= 1) {
                // At most four actions are shown, and entries beyond index 3 are ignored. Example:
                // with two actions, buttons one and two are bound and buttons three and four are
                // hidden, so a recycled row drops its old buttons. A null or empty array hides the
                // whole button container instead.
                bindActionButton(viewHolder.firstButton, actions[0]);
            } else {
                viewHolder.firstButton.setVisibility(View.GONE);
            }

            // Second
            if (actions.length >= 2) {
                bindActionButton(viewHolder.secondButton, actions[1]);
            } else {
                viewHolder.secondButton.setVisibility(View.GONE);
            }

            // Third
            if (actions.length >= 3) {
                bindActionButton(viewHolder.thirdButton, actions[2]);
            } else {
                viewHolder.thirdButton.setVisibility(View.GONE);
            }

            // Fourth
            if (actions.length >= 4) {
                bindActionButton(viewHolder.fourthButton, actions[3]);
            } else {
                viewHolder.fourthButton.setVisibility(View.GONE);
            }
        }

        // Set item click listener
        viewHolder.root.setOnClickListener(new ItemClickListener(this, walletItem));

        return convertView;
    }

    /**
     * Counts and lookups read the snapshot under the lock, so each call sees one consistent
     * GroupedItems.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        synchronized (lock) {
            return groupedItems.getGroupSize(groupPosition);
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        synchronized (lock) {
            return groupedItems.getGroup(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        synchronized (lock) {
            return groupedItems.getGroupCount();
        }
    }

    /**
     * Group ids are the positions themselves.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The group id is used as a string resource id for the header text, followed by the item
     * count. For example, a group of 3 items shows its name and then " (3)". The right-hand arrow
     * shows whether the group is expanded or collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Check if convert view is null
        if (convertView == null) {

            // Inflate the layout
            convertView = inflater.inflate(R.layout.wallet_items_list_group, parent, false);
        }

        // Get group card item
        ItemGroup group = (ItemGroup) getGroup(groupPosition);

        // Get views
        LinearLayout groupView = (LinearLayout) convertView.findViewById(R.id.shell_expandable_list_group_view);
        // The header and the no-group view live in one layout, and each branch below makes exactly
        // one of them visible.
        TextView textView = (TextView) convertView.findViewById(R.id.shell_expandable_list_group_text_view);
        View noGroupView = (View) convertView.findViewById(R.id.wallet_items_list_no_group_view);

        // Check if group has a negative group id
        if (group.getGroupId() < 0) {
            // Hide group view
            groupView.setVisibility(View.GONE);

            // Show no-group-view
            noGroupView.setVisibility(View.VISIBLE);

            // Expand group
            if (!isExpanded) {
                // A negative-id group has no visible header, so it is expanded here whenever it is
                // drawn collapsed, which keeps its items visible. The parent is cast because this
                // adapter serves an ExpandableListView.
                ExpandableListView listView = (ExpandableListView) parent;

                // Expand the group
                listView.expandGroup(groupPosition);
            }

        } else {
            // Hide no-group-view
            noGroupView.setVisibility(View.GONE);

            // Show group view
            groupView.setVisibility(View.VISIBLE);

            // Set the text view
            textView.setText(activity.getString(group.getGroupId()) + " (" + group.size() + ")");

            // Check if group is expanded
            if (isExpanded) {
                // Render expanded arrow
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.shell_expandable_group_header_arrow_expanded_24x24,
                        0
                );
            } else {
                // Render collapsed arrow
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.shell_expandable_group_header_arrow_collapsed_24x24,
                        0
                );
            }
        }

        return convertView;
    }

    /**
     * The ids are position-based, so they are declared unstable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every row can be selected; clicks on the row area go to the ItemClickListener set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
