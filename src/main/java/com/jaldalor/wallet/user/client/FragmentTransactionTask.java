package com.jaldalor.wallet.user.client;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Runnable to add a new fragment.
 */
class FragmentTransactionTask implements Runnable {
        /**
         * Runnable that builds one fragment transaction on R.id.content_frame and commits it
         * through the activity. Post it to the UI thread.
         */
        final WalletActivity activity;
        final String tag;
        final Fragment fragment;
        final boolean addToBackStack;
        final boolean replace;

        FragmentTransactionTask(WalletActivity activity, String tag, Fragment fragment, boolean addToBackStack,
                        boolean replace) {
                this.activity = activity;
                this.tag = tag;
                this.fragment = fragment;
                this.addToBackStack = addToBackStack;
                this.replace = replace;
        }

        @Override
        public void run() {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // With no explicit tag, the simple class name is used as both the fragment tag and
                // the back stack entry name, so two untagged instances of one class share a tag.
                String fragmentTag = this.tag;
                if (fragmentTag == null) {
                        fragmentTag = fragment.getClass().getSimpleName();
                }

                if (addToBackStack) {

                        // if it should replace a previous transaction
                        // all the other fragments will be removed
                        if (replace) {
                                // The back stack entry is named by the tag, so it can later be
                                // popped by that name.
                                transaction.replace(R.id.content_frame, fragment, fragmentTag).addToBackStack(fragmentTag);
                        } else {
                                // we detach all the other fragments because we
                                // wanna see only our fragment
                                // when the transaction is commited -> pop from back stack
                                // the other fragments will re appear
                                activity.detachOtherFragments(fragment, fragmentManager, transaction);
                                transaction.add(R.id.content_frame, fragment, fragmentTag).addToBackStack(fragmentTag);
                        }

                } else {
                        // the fragment isn't going to be added to the back stack
                        if (replace) {
                                transaction.replace(R.id.content_frame, fragment, fragmentTag);
                        } else {
                                // Others are detached rather than removed, but with no back stack
                                // entry no pop will reattach them.
                                activity.detachOtherFragments(fragment, fragmentManager, transaction);
                                transaction.add(R.id.content_frame, fragment, fragmentTag);
                        }
                }

                activity.commitTransaction(transaction);
                // The title comes from the fragment passed in, not from what the manager currently
                // shows.
                activity.updateTitleForFragment(fragment);

                // after we commit the transaction, if our actvity is MainActivity,
                // we want to synchronize the state of the drawer indicator
                // (burger button)
                if (activity instanceof MainActivity) {
                        ((MainActivity) activity).syncDrawerIndicator();
                }
        }
}
