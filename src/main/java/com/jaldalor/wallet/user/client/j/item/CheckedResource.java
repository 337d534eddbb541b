/*
 * Concrete resource-check item with no state of its own; the constructor forwards name and
 * priority unchanged.
 */
package com.jaldalor.wallet.user.client.j.item;

public class CheckedResource extends ResourceCheckItem {

    public CheckedResource(String name, int priority) {
        super(name, priority);
    }

}
