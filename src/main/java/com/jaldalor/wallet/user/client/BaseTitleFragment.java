package com.jaldalor.wallet.user.client;

/**
 * Base app fragment which sends a tracking request when resumed.
 *
 */
public abstract class BaseTitleFragment extends android.support.v4.app.DialogFragment {
    
    /**
     * Get the title.
     * @return The resource of the title. If NULL no tracking request is done
     */
    protected abstract Integer getTitleResId();

    @Override
    public void onResume() {
        // The superclass call comes first. A null title skips tracking, and any non-null id is
        // tracked with getActivity().
        super.onResume();

        final Integer titleResId = getTitleResId();
        if (titleResId != null) {
            WalletApplication.trackScreen(titleResId, getActivity());
        }
    }
}
