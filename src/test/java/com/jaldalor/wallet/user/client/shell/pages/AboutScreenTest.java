/*
 * Builds AboutActivity under Robolectric and collects its window's shown texts with Screens.texts,
 * then checks the labels the screen derives from the package's version name: its build number and
 * the part in parentheses.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.jaldalor.wallet.user.client.shell.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The about screen: the app's name and the version parts of the manifest's version name "1 (1.0.0 / wallet.1)". */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsTheNameAndTheVersionOfTheManifest() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = Screens.texts(about.getWindow().getDecorView());
        // Printing the texts shows what the screen held even when every assertion passes.
        System.out.println("Screen: AboutActivity " + texts);
        assertTrue(texts.toString(), texts.contains(about.getString(com.jaldalor.wallet.user.client.wallegro.R.string.app_name)));
        assertTrue(texts.toString(), texts.contains("1.0.0 / wallet.1"));
        // The leading build number 1 of the version name is shown after the version-code prefix
        // string and a single space.
        assertTrue(texts.toString(), texts.contains(about.getString(com.jaldalor.wallet.user.client.wallegro.R.string.shell_about_version_code_prefix) + " 1"));
    }

    @Test
    public void buildZeroIsShownAsADevelopmentBuild() {
        Context context = RuntimeEnvironment.getApplication();
        // The package info is changed before the activity is built, so the screen reads this
        // version name; build number 0 shows the development label instead of a prefixed number.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0 (2.3.4 / P.907)";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = Screens.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(about.getString(com.jaldalor.wallet.user.client.wallegro.R.string.shell_about_version_code_development)));
        // The part inside the parentheses is still shown as it stands.
        assertTrue(texts.toString(), texts.contains("2.3.4 / P.907"));
    }
}
