/*
 * Keeps the physical secure element selector and the virtual properties store in step for payment
 * selection; either may be null, and each method skips or falls back around a missing one.
 * resumePayment snapshots the store into lastState before temporarily selecting an application,
 * and cancel resets the selector and writes that snapshot back, so the two must be called in that
 * order. isReady and isSupported choose which side to ask from the mode that locationPreference
 * reports. Only cancel, resumePayment, isReady and isSupported hold the instance lock.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.e.a.model.Application2;
import com.jaldalor.e.a.model.Mode;
import com.jaldalor.payment.core.secureelement.PropertiesStore;
import com.jaldalor.payment.transaction.AbortException;
import com.jaldalor.payment.transaction.PaymentException;
import com.jaldalor.payment.transaction.PaymentSession;
import com.jaldalor.payment.selector.PaymentSelector;
import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.CommandException;

import java.util.HashMap;
import java.util.Map;

public class SecureElementManager implements PaymentSession {
    private static String logTag = "PAYMENT_CORE";
    /**
     * Guards lastState, which cancel, resumePayment and isReady read or write.
     */
    private Object lock = new Object();
    /**
     * Snapshot from the latest resumePayment; null until then and never cleared, so after cancel
     * isReady keeps answering virtual lookups from it.
     */
    private CardStatus lastState;

    private PaymentSelector physicalElement;
    private PropertiesStore propertiesStore;
    /**
     * Its getMode decides whether isReady and isSupported prefer the physical or the virtual side.
     */
    private Application2 locationPreference;

    public SecureElementManager(PaymentSelector physicalElement,
                                PropertiesStore propertiesStore,
                                Application2 locationPreference) {
        this.physicalElement = physicalElement;
        this.propertiesStore = propertiesStore;
        this.locationPreference = locationPreference;
    }

    private void applyState(CardStatus state) throws PaymentException {
        // The only caller is cancel, passing lastState; if resumePayment never ran it is null, and
        // cancel throws here after the physical reset has already happened.
        if (state == null) {
            throw new NullPointerException("state");
        }

        try {
            if (propertiesStore != null) {
                Map values = state.getValues();
                // An empty snapshot, such as one taken while the store held no entries, clears the
                // store; any other snapshot is written back whole with storeAll.
                if (values.size() == 0) {
                    propertiesStore.clear();
                } else {
                    propertiesStore.storeAll(values);
                }
            }
        } catch (AbortException cause) {
            throw new PaymentException("Failed to set the status for the virtual secure element", cause);
        }
    }

    private CardStatus captureState() throws PaymentException {
        // Copied into a new HashMap so the snapshot is a separate map from whatever loadAll
        // returned; with no store it stays empty.
        Map values = new HashMap();
        try {
            if (propertiesStore != null) {
                values.putAll(propertiesStore.loadAll());
            }
        } catch (AbortException cause) {
            throw new PaymentException("Failed to get the status from the virtual secure element", cause);
        }

        return new CardStatus(values);
    }

    @Override
    public void cancel() throws PaymentException {
        // Both steps run under the lock, so resumePayment cannot take a new snapshot between the
        // physical reset and the restore.
        synchronized (lock) {
            if (physicalElement != null) {
                try {
                    // The reset runs first; if it fails, the store is not restored and the failure
                    // surfaces as PaymentException.
                    physicalElement.reset();
                } catch (ConnectionException ex) {
                    throw new PaymentException("Failed to cancel temporary physical card", ex);
                } catch (CommandException ex) {
                    throw new PaymentException("Failed to cancel temporary physical card", ex);
                }
            }
            applyState(lastState);
        }
    }

    @Override
    public void startPayment(Aid aid) throws PaymentException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }

        // Sets the AID as default on each side present; with both sides absent the call does
        // nothing. It takes no lock and no snapshot, so cancel does not undo it.
        try {
            if (physicalElement != null) {
                physicalElement.setDefaultAid(aid);
            }

            if (propertiesStore != null) {
                propertiesStore.setDefault(aid);
            }
        } catch (ConnectionException ex) {
            throw new PaymentException("Failed to disable physical card", ex);
        } catch (AbortException cause) {
            throw new PaymentException("Failed to disable card on the virtual secure element", cause);
        } catch (CommandException ex) {
            throw new PaymentException("Failed to disable physical card", ex);
        }
    }

    @Override
    public void startPaymentWithOptions(Aid aid,
                                        boolean keyed,
                                        Integer encrypted) throws PaymentException {

        if (aid == null) {
            throw new NullPointerException("aid");
        }
        // Unlike startPayment, this requires the physical side and checks that the AID is
        // selectable before any change, so a refused AID leaves both sides untouched.
        if (physicalElement == null) {
            throw new PaymentException("No physical access possible.");
        }
        if (!physicalElement.isAidSelectable(aid)) {
            throw new PaymentException("Application not available on physical secure element.");
        }

        try {
            // The store is updated only after the physical selection succeeded; a store failure
            // after that leaves the physical selection in place.
            physicalElement.selectAid(aid, keyed, encrypted);

            if (propertiesStore != null) {
                propertiesStore.unsetDefault(aid);
            }
        } catch (ConnectionException ex) {
            throw new PaymentException("Failed to enable physical card", ex);
        } catch (AbortException cause) {
            throw new PaymentException("Failed to enable card on the virtual secure element", cause);
        } catch (CommandException ex) {
            throw new PaymentException("Failed to enable physical card", ex);
        }
    }

    @Override
    public void resumePayment(Aid aid, boolean raisePriority, Integer lowerPriorities) throws PaymentException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        if (physicalElement == null) {
            throw new PaymentException("No physical access possible.");
        }

        // Snapshot, selection and store update all happen under the lock.
        synchronized (this.lock) {
            // Taken before selectAidStrict and unsetDefault change anything, so cancel can restore
            // the store as it was; the new snapshot is kept even if the selection then fails.
            lastState = captureState();
            try {
                physicalElement.selectAidStrict(aid, raisePriority, lowerPriorities);

                if (propertiesStore != null) {
                    propertiesStore.unsetDefault(aid);
                }
            } catch (ConnectionException ex) {
                throw new PaymentException("Failed to enable physical card temporary", ex);
            } catch (AbortException cause) {
                throw new PaymentException("Failed to enable card on the virtual secure element", cause);
            } catch (CommandException ex) {
                throw new PaymentException("Failed to enable physical card temporary", ex);
            }
        }
    }

    @Override
    public boolean isReady(Aid aid) throws PaymentException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        // The store's map is looked up by the AID bytes written as a hex string.
        Mode mode = locationPreference.getMode();
        String key = HexUtils.toHexString(aid.getBytes());
        boolean result = false;
        synchronized (lock) {
            try
            {
                // With a snapshot present, virtual lookups read lastState rather than the live
                // store; physical lookups are live either way.
                if (lastState != null)
                {
                    // PHYSICAL prefers the selector and falls back to the store, VIRTUAL does the
                    // opposite, and any other mode throws RuntimeException. For example, in
                    // VIRTUAL mode with both sides present and a snapshot taken, the result is
                    // whether the snapshot contains the AID's hex key. With both sides null the
                    // result stays false.
                    if (mode == Mode.PHYSICAL)
                    {
                        if (physicalElement != null) {
                            result = physicalElement.isAidAvailable(aid);
                        } else if (propertiesStore != null) {
                            result = lastState.getValues().containsKey(key);
                        }
                    }
                    else if (mode == Mode.VIRTUAL)
                    {
                        if (propertiesStore != null) {
                            result = lastState.getValues().containsKey(key);
                        } else if (physicalElement != null) {
                            result = physicalElement.isAidAvailable(aid);
                        }
                    }
                    else throw new RuntimeException("Invalid preferred ppse location.");
                }
                else
                {
                    // Only this branch calls loadAll, so only it can raise AbortException; the
                    // selector exceptions here are wrapped by this inner try, while those from the
                    // snapshot branch reach the outer handlers.
                    try
                    {
                        if (mode == Mode.PHYSICAL)
                        {
                            if (physicalElement != null) {
                                result = physicalElement.isAidAvailable(aid);
                            } else if (propertiesStore != null) {
                                result = propertiesStore.loadAll().containsKey(key);
                            }
                        }
                        else if (mode == Mode.VIRTUAL)
                        {
                            if (propertiesStore != null) {
                                result = propertiesStore.loadAll().containsKey(key);
                            } else if (physicalElement != null) {
                                result = physicalElement.isAidAvailable(aid);
                            }
                        }
                        else throw new RuntimeException("Invalid preferred ppse location.");
                    }
                    catch (ConnectionException ex) {
                        throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
                    }
                    catch (AbortException cause)
                    {
                        throw new PaymentException("Failed to get if the physical card is the default one from virtual location", cause);
                    }
                    catch (CommandException ex) {
                        throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
                    }
                }
            }
            catch (ConnectionException ex) {
                throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
            } catch (CommandException ex) {
                throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
            }
            return result;
        }
    }

    @Override
    public boolean isSupported(Aid aid) throws PaymentException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        Mode mode = locationPreference.getMode();
        String key = HexUtils.toHexString(aid.getBytes());
        boolean result = false;
        synchronized (lock) {
            try
            {
                // Same preference rules as isReady, but always against the live store and with the
                // strict availability check, never the snapshot.
                if (mode == Mode.PHYSICAL)
                {
                    if (physicalElement != null) {
                        result = physicalElement.isAidAvailableStrict(aid);
                    } else if (propertiesStore != null) {
                        result = propertiesStore.loadAll().containsKey(key);
                    }
                }
                else if (mode == Mode.VIRTUAL)
                {
                    if (propertiesStore != null) {
                        result = propertiesStore.loadAll().containsKey(key);
                    } else if (physicalElement != null) {
                        result = physicalElement.isAidAvailableStrict(aid);
                    }
                }
                else throw new RuntimeException("Invalid preferred PPSE location.");
            }
            catch (AbortException cause)
            {
                throw new PaymentException("Failed to get if the physical card is the default one from virtual location", cause);
            }
            catch (ConnectionException ex) {
                throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
            } catch (CommandException ex) {
                throw new PaymentException("Failed to get if the physical card is the default one from physical location", ex);
            }
            return result;
        }
    }

    @Override
    public void close() {
        // No lock is taken here; SecureElementImpl.close calls this under PaymentCore.LOCK. The
        // store is left as it is.
        if (physicalElement != null) {
            physicalElement.release();
        }
    }
}
