package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.j.request.Request;

/**
 * Class that is used to notify all observers about a new event
 * 
 * Posted on a main thread to be in correct order
 */
class SyncEventNotifier implements Runnable {
  final SyncManager manager;
  final Request event;

  SyncEventNotifier(SyncManager manager, Request event) {
    this.manager = manager;
    this.event = event;
  }

  @Override
  public void run() {
    // Observable skips notifyObservers unless setChanged ran first. SyncManager widens setChanged
    // for this call.
    manager.setChanged();
    manager.notifyObservers(event);
  }
}
