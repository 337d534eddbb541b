/*
 * Receives the top-level tags of a get-status response from PaymentManager.fetchTemplates. It
 * parses each 0x61 value as an ApplicationTemplate and appends it to the caller's result list only
 * if it passes the status filter and the optional mode filter. All other tags are only logged.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.logging.Logger;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

import java.util.List;

class FilterHandler implements TlvHandler {
        private static final String LOGMODULE = "PAYMENT_CORE";

        final PaymentManager owner;
        private final Byte filterStatus;
        private final Byte filterMode;
        /**
         * The caller owns this list. Accepted templates are appended in the order their tags
         * arrive, and the handler never clears it.
         */
        private final List result;
        private final String logPrefix;

        FilterHandler(final PaymentManager owner, final Byte filterStatus, final Byte filterMode, final List result, final String logPrefix) {
            this.owner = owner;
            this.filterStatus = filterStatus;
            this.filterMode = filterMode;
            this.result = result;
            this.logPrefix = logPrefix;
        }

        @Override
        public void handle(final int tag, final byte[] data, final int offset, final int length) throws TlvHandlerException {
            switch (tag) {
                case 0x61:
                    ApplicationTemplate newApp;
                    try {
                        newApp = new ApplicationTemplate(data, offset, length);
                    } catch (TlvException e) {
                        // The cause and message of the template parse error are dropped here.
                        throw new TlvHandlerException();
                    }

                    Logger.debug(LOGMODULE, String.format("Ap life cycle: %d", newApp.getPriority()));

                    // When a status filter value was specified, use it. Otherwise, accept the values 0x00 and 0x01 and reject all others.
                    final int lifeCycle = newApp.getPriority().shortValue() & 0xFF;
                    // Holds the raw 0x87 byte of the template, or null when that tag was absent.
                    final Byte actualStatus = newApp.getStatus();

                    // The value compared is the low byte of the template's 0x9F70 priority. With
                    // no filterStatus, only 0x00 and 0x01 pass. With a filterStatus, its unsigned
                    // value must equal that byte, so (byte) 0x81 matches 129. A rejected template
                    // leaves the switch without being added.
                    if (!((filterStatus == null && (lifeCycle == 0x01 || lifeCycle == 0x00)) || (filterStatus != null && ((filterStatus.byteValue() & 0xFF) == lifeCycle)))) {
                        Logger.debug(LOGMODULE, "Aid not active in CRS: " + newApp.getAid());
                        break;
                    }

                    // Filter on the mode as well
                    if (filterMode != null && !filterMode.equals(actualStatus)) {
                        Logger.debug(LOGMODULE, "Aid not active in CRS: " + newApp.getAid());
                        break;
                    }

                    Logger.debug(LOGMODULE, "Active aid: " + newApp.getAid());

                    result.add(newApp);
                    break;

                default:
                    // Tags other than 0x61 are ignored apart from this hex log line.
                    Logger.debug(LOGMODULE, logPrefix + "Parsed byte tag: " + Integer.toHexString(tag));
                    break;
            }
        }

    }
