/*
 * Full-screen barcode scanner whose whole view is a BarcodeScannerView. Scan results go to
 * ScanResultListener, which hands the result to the activity and navigates back. Scanning runs
 * only between onResume and onPause. The shared main menu action is hidden and disabled while this
 * screen is shown.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.barcode.scanner.BarcodeScannerView;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

public class GenericCardBarcodeScanFragment extends BaseWalletFragment
{

    private BarcodeScannerView scanner = null;

    @Override
    protected Integer getTrackingId()
    {
        return R.string.umwi_generic_card_barcode_scan_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The scanner is created here, so onResume and onPause rely on the view having been built.
        scanner = new BarcodeScannerView(getActivity());
        scanner.setScanResultCallback(new ScanResultListener(this));
        return scanner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_main);
        // The menu must contain action_main, because findItem's result is used without a null
        // check.
        item.setVisible(false);
        item.setEnabled(false);
    }

    @Override
    public int getTitleResId()
    {
        return -1;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Scanning starts on every resume and stops in onPause, so it is never left running in the
        // background.
        scanner.startScanning();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        scanner.stopScanning();
    }
}
