/*
 * Runs on each timer tick to turn the reader's polled field status into listener callbacks. It
 * refreshes status, counts how long a card stays in the field during an active payment, and
 * reports field entry (state 1), exit (state 4) or an in-field timeout (state 2), sending polled
 * buffers with some of these. The powerMode field on the shared DeviceSession holds the last
 * reported side of the field, so an entry or exit is normally reported once per transition. Every
 * tenth tick it also ages a pending contactless state and refreshes status.
 */
package com.bralevo.lib;

import java.util.TimerTask;

/**
 * Timer task that polls the reader's field and payment state.
 */
final class PollTimerTask extends TimerTask {

	/**
	 * Remaining two-tick periods before an in-field timeout, reset to sessionTimeout whenever the
	 * card is out or the payment is inactive; with sessionTimeout 3 it steps 3, 2, 1, 0, -1, so
	 * the timeout fires on the eighth in-field tick.
	 */
	private int inField;
	private int timeOut;
	private int countDown = 10; // ticks between the periodic status work
	private DeviceSession reader = null;

	private PollTimerTask(DeviceSession rr) {
		reader = rr;
		inField = reader.sessionTimeout;
		timeOut = 2;
	}

	PollTimerTask(DeviceSession rr, byte unused) {
		this(rr);
	}

	@Override
	public final void run() {
		try {
			if (reader.payEnabled && reader.listener != null) {
				try {
					reader.refreshStatus();
					Logger.log("status inField = " + reader.cardInField);

					if (reader.cardInField && reader.sessionTimeout != 0
							&& reader.activePay) {
						Logger.log("in field timeout = " + Integer.toString(timeOut) + " inField count down" + Integer.toString(inField));
						timeOut--;

						if (timeOut <= 0) {
							timeOut = 2;
							inField--;
							Logger.log("2 inField count down" + Integer.toString(inField));
							if (inField < 0) {
								Logger.log("getCDI " + reader.activePay);
								reader.powerDownContactlessNow();
								reader.getCardStatus(false);
								Logger.log(" 3 inField count down" + Integer.toString(inField));
								inField = reader.sessionTimeout;
								Logger.log("getCDI ");
								reader.getCDI(false);
								BufferPair buffers = reader
										.pollBuffers(
												reader.openSequence,
												reader.sessionFlag);

								reader.listener.notifyBuffers(buffers.secondary, buffers.primary);
								reader.listener
										.notifyState(2);
								Logger.log(" time out");
							}
						}
					} else {
						inField = reader.sessionTimeout;
					}

					// While stateBit0 is clear and payment is enabled, this command is resent on
					// every tick, and a failed send is reported as error 1.
					if (!reader.stateBit0) {
						if (reader.payEnabled) {
							byte[] cmd = { (byte) 0x01 };
							if (reader.sendCommand(8192,
									9, 1, cmd,
									"Payment without Passcode")) {
							} else {
								if (reader.listener != null)
									reader.listener.notifyError(1);
							}
						}
					}

					if (reader.activePay) {

						if (!reader.cardInField && reader.powerMode == 0) { // Exit
																			// Reader
																			// Field
																			// (4)

							reader.getCDI(false);
							reader.setFieldExit(true);
							// Marking the card as out here stops the later exit check from
							// reporting state 4 a second time on this tick.
							reader.powerMode = 1;
							reader.powerDownContactless();

							BufferPair buffers = reader
									.pollResponse(reader.openSequence);
							reader.listener.notifyBuffers(buffers.secondary,
									buffers.primary);

							reader.listener
									.notifyState(4);
							Logger.log("Exit Reader Field 4");

						}

						if (reader.stateBit2 && !reader.payDone
								&& !reader.cardInField) {
							reader.getCDI(false);
							reader.setFieldExit(true);
							reader.powerDownContactless();

							BufferPair buffers = reader
									.pollResponse(reader.openSequence);
							reader.listener.notifyBuffers(buffers.secondary,
									buffers.primary);
							reader.listener
									.notifyState(4);
							Logger.log("Exit Reader Field 3");

						}
					}

					if (reader.cardInField && reader.powerMode == 1) { // Enter
																		// Reader
																		// Field
																		// (1)
						reader.powerMode = 0;
						reader.listener
								.notifyState(1);
						Logger.log("Enter Reader Field 1");
					}

					if (!reader.cardInField && reader.powerMode == 0) { // Exit
																		// Reader
																		// Field
																		// (1)
						reader.powerMode = 1;
						reader.setFieldExit(true);

						reader.listener
								.notifyState(4);

						Logger.log("Exit Reader Field 1");
					}

					if (reader.stateBit2 && !reader.payDone
							&& !reader.cardInField) {
						reader.setFieldExit(true);

						reader.listener
								.notifyState(4);
						Logger.log("Exit Reader Field 2");
					}

				} catch (Exception e) {
					Logger.log("Exception" + e.getMessage());
				}

			}
			countDown--;
			if (countDown <= 0) {
				countDown = 10;
				if (reader.contactlessPending) {
					// Each ten-tick pass subtracts 5, so a state of 12 becomes 7, 2 and then -3,
					// and the stop command is sent on the fourth pass.
					if (reader.contactlessState <= 0) {
						reader.contactlessPending = false;

						Logger.log("PayDisabled odd place");
						reader.getCardStatus(false);
						reader.sendCommand(8192,
								10, 0, null,
								"Stop Payment");

					} else {
						reader.contactlessState = reader.contactlessState - 5;
					}
				}
				// The first ten-tick pass only marks the session ready; status refreshes begin on
				// the second pass.
				if (!reader.ready) {
					reader.ready = true;
				} else {
					try {
						reader.refreshStatus();
					} catch (Exception e) {
						Logger.log("Exception" + e.getMessage());
					}
				}
			}
		} catch (Exception ee) {
			// Catching everything keeps an exception from escaping run, which would cancel the
			// Timer and stop all further polling.
			Logger.log("Exception" + ee.getMessage());
		}
	}
	
}
