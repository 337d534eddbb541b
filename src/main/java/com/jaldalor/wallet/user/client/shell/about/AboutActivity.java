/*
 * Screen that fills a shared about view from resource strings and from version data parsed out of
 * the package version name, then gives the info button a listener built with the client
 * configuration. All the work happens in onCreate after the superclass call. The version fields
 * come from one VersionInfo.parseVersion call, so a version name that doesn't match the expected
 * pattern makes that call throw, and the screen is not built.
 */
package com.jaldalor.wallet.user.client.shell.about;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldalor.designlibrary.view.about.AboutView;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.wallegro.R;

public class AboutActivity extends WalletActivity {

	@Override
	protected Integer getNavigationItemId() {
		return R.string.shell_about_view_tracking_name;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.about_activity_layout;
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.shell_about_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AboutView aboutView = (AboutView) findViewById(R.id.about_activity_layout_about_view);
		VersionInfo buildInfo = VersionInfo.parseVersion(this);

		aboutView.setLogo(R.drawable.about_logo);
		aboutView.setLogoContentDescription(R.string.shell_about_about_view_logo_description);
		aboutView.setApplicationName(R.string.app_name);

		StringBuffer appVersion = new StringBuffer();
		// Build number 0 marks a development build and shows the development label; any other
		// number shows the prefix, a space and the number, e.g. build 42 gives "<prefix> 42".
		if (buildInfo.getBuildNumber() == 0) {
			appVersion.append(getString(R.string.shell_about_version_code_development));
		} else {
			appVersion.append(getString(R.string.shell_about_version_code_prefix)).append(' ').append(buildInfo.getBuildNumber());
		}
		aboutView.setVersionName(appVersion.toString());
		aboutView.setProjectName(R.string.shell_about_project_name);
		aboutView.setClientName(R.string.shell_about_client_name);
		
		StringBuffer appIdentity = new StringBuffer();
		// The internal version reads major.minor.patch / product.revision, e.g. "1.2.3 / X.7" for
		// the version name "42 (1.2.3 / X.7)".
		appIdentity.append(buildInfo.getVersionMajor()).append('.').append(buildInfo.getVersionMinor()).append('.')
				.append(buildInfo.getVersionPatch());
		appIdentity.append(" / ");
		appIdentity.append(buildInfo.getProductName()).append('.').append(buildInfo.getRevision());
		aboutView.setInternalVersionName(appIdentity.toString());
		
		aboutView.setCopyright(R.string.shell_about_copyright);
		
		aboutView.setInfoButtonText(R.string.shell_about_lbl_support);
		ClientConfig config = WalletApplication.getConfiguration(this);
		aboutView.setInfoButtonOnClickListener(new InfoButtonClickListener(this, config));
		
		setToolbarElevated(true);
	}

	/**
	 * Returning true with nothing added keeps the options menu enabled but empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// no menu items are added
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The toolbar's up button behaves like back, and the item is reported as handled.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
