/*
 * Checks that, once SecureElementManager has initialized, its reader list holds one whose name
 * starts with "[i2p]". It also checks that a command sent over the channel this reader's parse
 * returns fails with ErrorCode.EXCHANGE_COMMAND_FAILED.
 */
package com.jaldalor.wallet.user.client.cbmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.jaldalor.reader.ErrorCode;
import com.jaldalor.reader.ReaderCommand;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.SecureElementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The microSD (in2pay) reader beside the Open Mobile API one, on a phone without that card (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MicroSdReaderTest {

    @Test
    public void commandsToTheMissingMicroSdCardFail() throws Exception {
        // Initialization runs on its own thread so the test thread can limit the wait with join.
        Thread start = new Thread(new Runnable() {
            public void run() {
                SecureElementManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
            }
        });
        start.start();
        // join gives up after 10 seconds without an error; if initialization is still running, the
        // list may lack the "[i2p]" reader and assertNotNull fails.
        start.join(10000);
        ReaderCommand microSd = null;
        // If several readers match, the last one is kept.
        for (ReaderCommand reader : SecureElementManager.getInstance().getSecureElements()) {
            if (reader.toString().startsWith("[i2p]")) {
                microSd = reader;
            }
        }
        assertNotNull(microSd);
        SecureChannel channel = microSd.parse(new byte[] {(byte) 0xA0, 0, 0, 0, 3, 0x10, 0x10});
        try {
            channel.transmit(new byte[] {(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x17, 0}, false);
            // Reached only when transmit returns normally.
            fail();
        } catch (SecureElementException expected) {
            assertEquals(ErrorCode.EXCHANGE_COMMAND_FAILED, expected.getErrorCode());
        }
    }
}
