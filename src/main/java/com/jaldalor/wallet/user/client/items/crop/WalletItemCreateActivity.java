/*
 * Hosts the fragment where a new user managed wallet item is filled in. createFragment reads the
 * item class name from the launching intent, builds that item by reflection and instantiates its
 * create fragment. onAttachFragment then keeps the fragment as a FieldBinder, which the title and
 * the unsaved-changes check on back both read. The Done menu entry starts a SaveNewItemTask, while
 * back and home either ask to discard changes or simply finish.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemWithFragmentActivity;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Wallet item activity used to create user managed wallet items.
 */
public class WalletItemCreateActivity extends WalletItemWithFragmentActivity { 
    
    /** Reference to the fragment by interface */
    FieldBinder createFragment;
    
    /** Save task */
    SaveNewItemTask saveTask;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        
        // Only a fragment implementing FieldBinder is kept; any other attached fragment leaves
        // createFragment as it was.
        if (fragment instanceof FieldBinder) {
            createFragment = (FieldBinder) fragment;
        }
    }

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }
    
    @Override
    protected String getScreenTitle() {
        // Title fallback order: the item's description once an item exists, else the fragment's
        // title resource if it is above 0 (0 or less counts as unset), else the app name.
        if (getItem() != null) {
            return getItem().getDescription();
        } else if (createFragment != null && createFragment.getTitleResId() > 0) {
            return getString(createFragment.getTitleResId());
        } else {
            return getString(R.string.app_name); // default value
        }
    }  
    
    @Override
    public void onBackPressed() {
        // A non-empty back stack defers to the default back handling; otherwise createFragment must
        // already be attached for the unsaved-changes check.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (createFragment.hasUnsavedChanges()) {
            ShellDialog.forDiscardChanges(this, new CreateActivityCloseListener(this)).show();
        } else {
            finish();
        }
    }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The action bar can be absent, hence the check; the cancel icon matches home presses
        // being routed to onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_navigation_cancel_24x24);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // change styling of home button to "Done"
        MenuItem itemHome = menu.findItem(R.id.action_main);
        
        // findItem returns null when the inflated menu has no action_main, and the menu is then
        // left as inflated.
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
                // A new save starts only when none was started yet or the last one is FINISHED;
                // taps while one is PENDING or RUNNING are ignored, so saves never overlap.
                if (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                    saveTask = new SaveNewItemTask(this, this);
                    saveTask.execute();
                }
                break;
            default:
                // Items not handled here go to the base class; handled ones return true below to
                // consume the event.
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    protected WalletItemFragment createFragment() {
        Bundle extras = null;
        
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        
        if (extras != null) {
            // The class name under this key is the one UserWalletItem.startCreate puts; a null
            // name or a failed reflective lookup throws rather than returning an item.
            UserWalletItem walletItem = UserWalletItem
                    .createInstance(extras.getString("key_user_managed_item_class"), this);
            
            try {
                // The fragment class needs an accessible no-argument constructor, else newInstance
                // fails and is rethrown as ClientException.
                return (WalletItemFragment) walletItem.getCreateFragmentClass().newInstance();
            } catch (InstantiationException e) {
                throw new ClientException("Invalid user managed wallet item fragment class.", e);
            } catch (IllegalAccessException e) {
                throw new ClientException("Invalid user managed wallet item fragment class.", e);
            }
        } else {
            // Reached when the activity was started without any extras.
            throw new ClientException("WalletItemCreateActivity requires a user managed wallet item class.");
        }
    }
}
