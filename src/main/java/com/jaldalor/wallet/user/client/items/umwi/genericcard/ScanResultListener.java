/*
 * Receives the scanner's result and stores it as an activity attribute under
 * key_generic_card_scan_result. It then presses back to leave the scan screen.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.barcode.scanner.ScanResult;
import com.jaldalor.barcode.scanner.ScanResultCallback;

class ScanResultListener implements ScanResultCallback
{
    final GenericCardBarcodeScanFragment owner;

    ScanResultListener(GenericCardBarcodeScanFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onScanResult(ScanResult result)
    {
        // The result is stored before navigating back, so the attribute is set by the time the
        // scan screen closes.
        owner.getWalletActivity().setAttribute("key_generic_card_scan_result", result);
        owner.getActivity().onBackPressed();
    }
}
