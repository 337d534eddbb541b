package com.jaldalor.wallet.user.client;

import android.animation.Animator;

/**
 * <p>Listens to an animation and removes toolbar elevation while it is executed, 
 * depending on the observed {@link BaseWalletFragment}.</p>
 */
class ActivityAnimationListener implements Animator.AnimatorListener {
    
    final WalletActivity activity;
	private boolean enabled;
    private BaseWalletFragment animation;
	
    /**
     * <p>Creates listener for the given activity (toolbar elevation is enabled after animation by default).</p>
     */
    ActivityAnimationListener(WalletActivity activity) {
    	this.activity = activity;
        this.enabled = true;
    }
    
	/**
     * <p>Sets corresponding fragment whose toolbar status should be observed (toolbar elevation 
     * will be removed on animation).</p>
     * @param fragment fragment whose toolbar status should be observed
     */
    public void setAnimation(BaseWalletFragment fragment) {
        this.animation = fragment;
    }
    
    /**
     * <p>Sets toolbar elevation applied after the animation.</p>
     * @param enabled <code>true</code> if toolbar elevation should be enabled after animation
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /* ---------------------------- Overriden methods ---------------------------- */
    
    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only manipulate if no fragment is set  
        // or the fragment is requesting a toolbar change  
        if(this.animation == null || this.animation.isNavigationEnabled()) {
            this.activity.setToolbarElevated(this.enabled);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {
        // Only manipulate if no fragment is set 
        // or if the fragment is requesting a toolbar change  
        if(this.animation == null || this.animation.isNavigationEnabled()) {
            this.activity.setToolbarElevated(false);
        }
    }
}
