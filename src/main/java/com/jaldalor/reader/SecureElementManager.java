/*
 * Process-wide singleton that builds the set of readers and blocks until the first provider
 * signals ready. initialize creates an OpenMobileSEProvider, whose callback counts down initLatch,
 * and an In2payProvider; a NoClassDefFoundError from either is swallowed. getSecureElements and
 * shutdown require a finished initialization, and shutdown disconnects every reader and resets, so
 * initialize can run again with a fresh latch.
 */
package com.jaldalor.reader;

import android.content.Context;
import android.os.Looper;

import com.jaldalor.logging.Logger;
import com.jaldalor.in2pay.reader.In2payProvider;
import com.jaldalor.reader.openmobile.OpenMobileSEProvider;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class SecureElementManager {

	public static String TAG = "SecureElementReader";

	private static SecureElementManager instance = null;

	private boolean initialized;

	private Set readers;
	
	CountDownLatch initLatch;

	private SecureElementManager() {
		reset();
	}

	public static synchronized SecureElementManager getInstance() {
		if (instance == null) {
			instance = new SecureElementManager();
		}
		return instance;
	}

	private void initializeReaders(Context context, StatusListener statusListener) {
		// The method blocks on the latch, so it is refused on the main looper thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new IllegalStateException("Must not call initialize on UI Thread.");
		}
		// Readers left from an earlier, unfinished attempt are disconnected first, which also
		// replaces the latch.
		if (readers != null) {
			disconnectReaders();
		}
		readers = new LinkedHashSet();
		try {
			OpenMobileSEProvider openMobileSEProvider = new OpenMobileSEProvider(
					context, new ManagerCallback(this));
			readers.add(openMobileSEProvider);
		}
		catch (NoClassDefFoundError e) {
            // Without this provider no ready callback will come, so the latch is released here to
            // keep await from blocking forever.
            initLatch.countDown();
		}

		try {
			In2payProvider in2payProvider = new In2payProvider(statusListener);
			readers.add(in2payProvider);
		}
		catch (NoClassDefFoundError e) {
		}
		
        // Since initialize is synchronized, other synchronized calls wait until the latch opens.
        // An interrupt ends the wait with initialized still false, and the loop condition clears
        // the interrupt flag on exit.
        while (!Thread.interrupted()){
            try {
                initLatch.await();
                initialized = true;
                break;
            } catch (InterruptedException iex) {
                Thread.currentThread().interrupt();
            }
        }
	}

	private synchronized void reset() {
		readers = null;
		initialized = false;
		initLatch = new CountDownLatch(1);
	}

	public synchronized void initialize(Context context, StatusListener statusListener) {
		if (!initialized) {
		    
			initializeReaders(context, statusListener);
		} else {
			Logger.warn(TAG, "Paraemters of double initialization have been ignored.");
		}
	}

	public synchronized List<ReaderCommand> getSecureElements() {
		if (!initialized) {
			throw new IllegalStateException("SecureElementManager was not initialized yet.");
		}

		List secureElements = new LinkedList();
		// Channels are concatenated in the set's insertion order, so OpenMobile channels come
		// before In2pay ones.
		for (Iterator i = readers.iterator(); i.hasNext();) {
			AbstractReader reader = (AbstractReader) i.next();
			secureElements.addAll(reader.getChannels());
		}
		return secureElements;
	}

	public synchronized void shutdown() {
		if (!initialized) {
			throw new IllegalStateException("SecureElementManager was not initialized yet.");
		}
		disconnectReaders();
	}

	/** Disconnects every reader, then starts over with no readers and a new latch. */
	private void disconnectReaders() {
		for (Iterator i = readers.iterator(); i.hasNext();) {
			AbstractReader reader = (AbstractReader) i.next();
			reader.disconnect();
		}
		reset();
	}
}
