/*
 * States that the touch and scale listeners set and check on TouchImageView.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

enum TouchState {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
