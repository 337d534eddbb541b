package com.jaldalor.wallet.user.client;

import android.animation.Animator;

/**
 * <p>Listens to the animation that hides the toolbar and removes its elevation when it starts, so
 * no shadow is left behind (the twin of {@link ActivityAnimationListener}).</p>
 */
class HideToolbarListener implements Animator.AnimatorListener {

    final WalletActivity activity;

    HideToolbarListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {
        this.activity.setToolbarElevated(false);
    }
}
