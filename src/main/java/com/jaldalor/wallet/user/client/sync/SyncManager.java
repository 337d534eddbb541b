package com.jaldalor.wallet.user.client.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SynchronizationDaoType;
import com.jaldalor.wallet.user.client.j.request.EmptyRequest;
import com.jaldalor.wallet.user.client.j.request.KeyRequest;
import com.jaldalor.wallet.user.client.j.request.Request;
import com.jaldalor.wallet.user.client.j.request.ValueRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Keeps a stored state per sync type, a retry backoff and a conflict flag, and broadcasts each
 * change to observers on the main thread.
 */
public class SyncManager extends Observable implements SyncService, SyncObservable {
  private Context context = null;
  
  private SyncStatusStore syncStates;
  private long backoffMillis = 0L;
  private long backoffRetries = 0L;
  private boolean halted = false;
  private volatile Request lastEvent;

  public SyncManager(Context context) {
    this.context = context;
    
    this.syncStates = DaoProvider.getSynchronizationDao(SynchronizationDaoType.ANDROID_PREFERENCES, context);
  }

  /**
   * Notifies all observers about a new event on main thread
   */
  private void dispatchEvent(Request event) {
    // Set on the calling thread before the post, so getStatus can return an event that observers
    // have not received yet.
    lastEvent = event;
    
    // Will be set in order received
    new Handler(Looper.getMainLooper()).post(new SyncEventNotifier(this, event));
  }

  // gives SyncEventNotifier package access to the protected Observable method
  @Override
  protected synchronized void setChanged() {
    super.setChanged();
  }

  /**
   * Synchronized because the notify() at the end needs this monitor. An unknown type throws before
   * any state is changed.
   */
  private synchronized void requestSyncTypes(SyncType[] types, boolean override) {
    boolean authenticated = WalletApplication.getUserSessionManager(context).isPaired();
    boolean updatesAllowed = WalletApplication.getConfiguration(context).isAnonymousSyncAllowed();
    boolean paymentsAllowed = WalletApplication.getConfiguration(context).arePaymentsAllowed();

    // only enqueue allowed types
    List<SyncType> filteredTypes = new ArrayList<SyncType>();
    for (SyncType type : types) {
      switch (type) {
        // update types independent from auth state and availability of updates
        case SYSTEM_SETTINGS:
        case CLIENT_INSTANCE:
          filteredTypes.add(type);
          break;
        // update types with auth state dependencies
        case USER_PROFILE_UPDATE:
        case WALLET_ITEMS_UPLOAD:
          if (authenticated) {
            filteredTypes.add(type);
          }
          break;
        // update types with auth and availability dependencies
        case NAVIGATION_GROUPS_UPDATE:
        case NAVIGATION_ITEMS_UPDATE:
        case WALLET_ITEMS_UPDATE:
          // Either condition is enough for these types.
          if (updatesAllowed || authenticated) {
            filteredTypes.add(type);  
          }
          break;
        case VIRTUAL_PAYMENT_CARD_CONTAINER:
          // Payments need both conditions.
          if (authenticated && paymentsAllowed) {
            filteredTypes.add(type);
          }
          break;
        default:
          throw new ClientException("Unkown sync type");
      }
    }

    com.jaldalor.wallet.user.client.sync2.SyncManager.initialize(context);
    
    // The backoff is reset even when no type passes the filter.
    resetBackoff();

    // none of the requested types is allowed
    if (filteredTypes.size() == 0) {
      return;
    }

    for (SyncType type : filteredTypes) {
      syncStates.setState(type, SyncState.REQUESTED);
    }

    if (override) {
      // an override also lifts a halt set by conflicts or by halt()
      this.halted = false;
    }
    
    dispatchEvent(new EmptyRequest());
    // Wakes a single thread blocked in waitForCompletion. This also ends a pending backoff wait
    // early, because the backoff was reset above.
    notify();
  }

  private boolean allUpToDate() {
    for (SyncType t : SyncType.values()) {
      if (syncStates.getState(t) != SyncState.UP_TO_DATE)
        return false;
    }
    return true;
  }
  
  private void increaseBackoff() {
    // the backoff grows with each retry and stops growing after 7 retries
    if (backoffRetries < 7) {
      if (backoffMillis == 0L) {
        backoffMillis = 1000L;
      } else {
        // Worked sequence from zero: 1000, 3000, 18000, 162000, 1944000, 29160000, 524880000 ms.
        // After that the value stays fixed.
        backoffMillis = backoffMillis * backoffRetries * 3;
      }
      ++backoffRetries;
    }
  }

  private void resetBackoff() {
    this.backoffMillis = 0L;
    this.backoffRetries = 0L;
  }

  /**
   * Puts interrupted types back to REQUESTED so a later run picks them up again.
   */
  private void cancelInProgress() {
    for (SyncType type : SyncType.values()) {
      SyncState state = syncStates.getState(type);
      if (state == SyncState.IN_PROGRESS) {
        syncStates.setState(type, SyncState.REQUESTED);
      }
    }
  }

  @Override
  public synchronized void waitForCompletion() throws InterruptedException {
    // Blocks while there is no pending work or synchronization is halted. The loop also guards against
    // spurious wakeups.
    while (allUpToDate() || halted)
      wait();
    
    long entryTimeMillis = System.currentTimeMillis();
    // The deadline is fixed once, so a wakeup only shortens the remaining wait and never extends
    // it.
    long deadlineMillis = entryTimeMillis + backoffMillis;
    // The loop re-reads backoffMillis, so a reset ends the wait at the next wakeup.
    while (backoffMillis > 0) {
      long nowMillis = System.currentTimeMillis();
      if (nowMillis >= deadlineMillis)
        break; // backoff finished
      wait(deadlineMillis - nowMillis);
    }
  }

  /**
   * Adjusts the backoff for the outcome and broadcasts it. It never notifies, so a waiting thread
   * keeps its current deadline.
   */
  @Override
  public synchronized void enqueue(SyncEvent executionResult) {
    if (executionResult == null)
      throw new NullPointerException("executionResult");

    SyncOutcome type = executionResult.getOutcome();
    switch (type) {
      case SUCCESS:
        resetBackoff();
        break;
      case CONCURRENCY:
      case OTHER:
      case NO_VALID_NETWORK:
      case INVALID_CREDENTIALS:
        increaseBackoff();
        cancelInProgress();
        break;
      // Retries without delay.
      case CANCELED:
        // operation canceled
        cancelInProgress();
        resetBackoff();
        break;
      case CONFLICTS:
        // The flag keeps waitForCompletion blocked until an override request clears it. The net
        // backoff here is 1000 ms with one retry counted.
        halted = true;
        cancelInProgress();
        resetBackoff();
        // continues with the same handling as the failure outcomes
        increaseBackoff();
        cancelInProgress();
        break;
      default:
        throw new ClientException("Unexpected SynchronizationResultType " + type);
    }

    dispatchEvent(new KeyRequest(type, executionResult.getSyncType()));
  }

  @Override
  public synchronized void request(SyncType syncType) {
    syncStates.setState(syncType, SyncState.IN_PROGRESS);

    dispatchEvent(new ValueRequest(syncType));
  }

  @Override
  public synchronized void stop() {
    // Only the stored states are reset; the halt flag and backoff stay as they are.
    syncStates.resetAll();
  }

  @Override
  public void setTypeActive(SyncType type, boolean override) {
    requestSyncTypes(new SyncType[] {type}, override);
  }

  @Override
  public void setActive(boolean override) {
    requestSyncTypes(SyncType.values(), override);
  }

  @Override
  public synchronized void cancel(SyncType syncType) {
    SyncState state = syncStates.getState(syncType);

    // Only a type that is in progress is changed; any other state is left as it is.
    if (state != SyncState.IN_PROGRESS) {
      return;
    }

    // mark as up to date
    syncStates.setState(syncType, SyncState.UP_TO_DATE);
  }

  @Override
  public synchronized boolean isHalted() {
    return halted;
  }

  @Override
  public synchronized void halt() {
    // Sets the same flag that blocks waitForCompletion. Only an override request clears it.
    halted = true;
  }

  @Override
  public synchronized boolean isRequested(SyncType type) {
    SyncState typeStatus = syncStates.getState(type);
    return typeStatus == SyncState.REQUESTED;
  }

  @Override
  public Request getStatus() {
    return lastEvent;
  }
}
