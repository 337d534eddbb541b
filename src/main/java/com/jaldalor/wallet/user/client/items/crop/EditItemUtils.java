/*
 * Declares a package-private class with no members and no behavior.
 */
package com.jaldalor.wallet.user.client.items.crop;

class EditItemUtils {  
}
