/*
 * Joins the accessor and synchronizer contracts into the one type that NavigationItemManager
 * implements.
 */
package com.jaldalor.wallet.user.client.navigation.item.sync;

public abstract interface NavigationItemRepository
  extends NavigationItemAccessor, NavigationItemSynchronizer
{}
