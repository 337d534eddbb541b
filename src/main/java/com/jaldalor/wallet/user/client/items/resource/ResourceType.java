/*
 * Lists the two kinds that ResourceNames.getResourceType can return.
 */
package com.jaldalor.wallet.user.client.items.resource;

public enum ResourceType {
    IMAGE,
    STRING
}
