/*
 * Android host-card-emulation service that answers each command APDU. It looks up the emulator
 * holder for the current shell and passes the bytes to its PpseHandler, whose reply goes back to
 * the reader.
 */
package com.jaldalor.wallet.user.client.cbmp;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.jaldalor.emv.apdu.CommandApdu;
import com.jaldalor.emv.apdu.ppse.PpseHandler;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.ShellController;

@TargetApi(19)
public class WalletHostApduService extends HostApduService 
{
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        Logger.debug(WalletApplication.TAG, "processCommandApdu: " + extras);

        final ShellController shell = WalletApplication.getShellManager(this);
        // This can rebuild the holder, and so the handler, if the application now returns a
        // different shell.
        CardEmulatorHolder emulator = CardEmulatorHolder.getInstance(shell);
        // without an emulator the command is returned unchanged
        byte[] bytes = commandApdu;
        PpseHandler emulatorHandler = emulator.getEmulator();
        if (emulatorHandler != null) {
           CommandApdu ca = new CommandApdu(commandApdu);
           // Only a command whose getClaIns value equals 0xA4 goes to processCommand. Every other
           // command gets the handler's not-found reply.
           if (ca.getClaIns() == 0xA4) {   
            bytes = emulatorHandler.processCommand(commandApdu);
           } else {
               bytes = emulatorHandler.handleNotFound(commandApdu);
           }
        }
        return bytes;
    }

    @Override
    public void onDeactivated(int reason) {

    }
    
}
