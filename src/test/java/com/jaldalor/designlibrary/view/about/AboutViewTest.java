package com.jaldalor.designlibrary.view.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.jaldalor.designlibrary.DesignException;
import com.jaldalor.designlibrary.R;
import com.jaldalor.designlibrary.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutViewTest {

    @Test
    public void showsTheNameAndVersionItIsGiven() {
        AboutView aboutView = new AboutView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light));

        aboutView.setApplicationName("Wallet");
        aboutView.setVersionName("2.4.1");
        aboutView.setInfoButtonText(R.string.abc_action_mode_done);

        assertEquals("Wallet", text(aboutView, ViewIds.layout_about_view_text_view_application_name));
        assertEquals("2.4.1", text(aboutView, ViewIds.layout_about_view_text_view_version_name));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.abc_action_mode_done),
                text(aboutView, ViewIds.layout_about_view_button_info));
        try {
            aboutView.setVersionName(0);
            fail();
        } catch (DesignException expected) {
        }
    }

    private static String text(AboutView aboutView, int id) {
        return ((TextView) aboutView.findViewById(id)).getText().toString();
    }
}
