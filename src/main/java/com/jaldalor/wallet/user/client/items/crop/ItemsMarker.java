/*
 * Empty package-private class with no fields or methods.
 */
package com.jaldalor.wallet.user.client.items.crop;

class ItemsMarker {
}
