/*
 * Hosts the fragment that edits an existing user managed wallet item. Each onResume opens the item
 * for modification at the remembered revision, and the matching onPause cancels that modification
 * once, using dataLoaded as the guard. The revision survives recreation through the saved instance
 * state. createFragment builds the item's edit fragment and passes it the launching extras, and
 * onAttachFragment keeps it for the title and the unsaved-changes check. Done starts a
 * SaveEditedItemTask.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.DialogCallback;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemWithFragmentActivity;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Wallet item activity used to edit user managed wallet items.
 */
public class WalletItemEditActivity extends WalletItemWithFragmentActivity {

    /** Reference to the fragment */
    AbstractItemActivity editFragment = null;
    
    /** Saver task */
    SaveEditedItemTask saveTask = null;
    
    /** Flag whether the item has already been handled on pause */
    boolean dataLoaded = false;
    
    /** Revision of the item */
    int itemRevision = -1;
    
    /** Callback used when modifying the wallet item */
    private DialogCallback revisionListener = new EditActivityCallback(this);

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        
        // Only an AbstractItemActivity fragment is kept; other attached fragments leave
        // editFragment unchanged.
        if (fragment instanceof AbstractItemActivity) {
            editFragment = (AbstractItemActivity) fragment;
        }
    }
    
    @Override
    protected Integer getNavigationItemId() {
        return null;
    }
    
    @Override
    protected String getScreenTitle() {
        // Same fallback order as on creation: item description, then a title resource above 0,
        // then the app name.
        if (getItem() != null) {
            return getItem().getDescription();
        } else if (editFragment != null && editFragment.getTitleResId() > 0) {
            return getString(editFragment.getTitleResId());
        } else {
            return getString(R.string.app_name); // default value
        }
    }
    
    @Override
    public void onBackPressed() {
        // A non-empty back stack defers to the default back handling; otherwise editFragment must
        // already be attached for the unsaved-changes check.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (editFragment.hasUnsavedChanges()) {
            ShellDialog.forDiscardChanges(this, new EditActivityCloseListener(this)).show();
        } else {
            finish();
        }
    }
    
    /**
     * Cancel the modification of the edited item when pausing.
     */
    private void rememberItemOnPause() {
        // Needs both a loaded item and its ID; if either is missing nothing is cancelled and
        // dataLoaded stays false, so the next onPause tries again.
        if (getItem() != null && getItem().getId() != null) {
            cancelModification(getItem().getId());
            
            // Marks the cancel as done, so a second onPause before the next onResume does not
            // cancel again.
            dataLoaded = true;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // After recreation this restores the revision written in onSaveInstanceState; on a fresh
        // start it stays -1.
        if (savedInstanceState != null && 
                savedInstanceState.containsKey("instance_state_item_revision")) {
            itemRevision = savedInstanceState.getInt("instance_state_item_revision");
        }
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_navigation_cancel_24x24);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // change styling of home button to "Done"
        MenuItem itemHome = menu.findItem(R.id.action_main);
        
        if (itemHome != null) {
            itemHome.setTitle(R.string.shell_action_done);
            itemHome.setEnabled(true);
            itemHome.setVisible(true);
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_main:
                // A new save starts only when none exists or the previous one is FINISHED, so a
                // pending or running save is never duplicated.
                if (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                    saveTask = new SaveEditedItemTask(this, this);
                    saveTask.execute();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // onResume resets dataLoaded, so the cancel runs at most once per resume and pause pair.
        if (!dataLoaded) {
            rememberItemOnPause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
                        
        // Reopens the item for modification with the remembered revision, and results arrive
        // through revisionListener; onPause undoes this with cancelModification.
        modifyWalletItem(getKeyId(), revisionListener, itemRevision);
        dataLoaded = false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        
        // Written under the key that onCreate reads back.
        savedInstanceState.putInt("instance_state_item_revision", itemRevision);
    }

    @Override
    protected WalletItemFragment createFragment() {
        // The item comes from the base activity, and the cast fails with ClassCastException if it
        // is not a UserWalletItem.
        UserWalletItem walletItem = (UserWalletItem) getItem();
        
        if (walletItem != null) {
            try {
                WalletItemFragment fragment = (WalletItemFragment) walletItem.getEditFragmentClass().newInstance();
                
                if (getIntent() != null && getIntent().getExtras() != null) {
                    // The launching extras, such as the wallet_item_key_id put by
                    // UserWalletItem.close, become the fragment's arguments.
                    fragment.setArguments(getIntent().getExtras());
                }
                
                return fragment;
            } catch (InstantiationException e) {
                throw new ClientException("Invalid user managed wallet item fragment class.", e);
            } catch (IllegalAccessException e) {
                throw new ClientException("Invalid user managed wallet item fragment class.", e);
            }
        } else {
            // Reached when the base activity has no item to edit.
            throw new ClientException("WalletItemEditActivity requires a wallet item.");
        }
    }
}
