/*
 * Shows the configured tutorial pages in a ViewPager with a row of progress icons, a skip button
 * and a next button, and reports how it ended to the screen that started it. onCreate turns each
 * PageConfig into a WizardPageFragment, builds one progress icon per page and marks the first one
 * active. advancePage moves forward and calls updateProgress, which moves the active icon and, on
 * the last page, hides skip and labels next as done. On the last page, advancePage calls
 * finishWizard, which returns RESULT_OK. Back returns result code 5, which StartScreenActivity
 * treats as closing.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.PageConfig;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends WalletActivity {
    private static final String logTag = TutorialActivity.class.getSimpleName();

    ViewPager pager = null;
    Button skipButton = null;
    Button nextButton = null;
    LinearLayout progressArea = null;
    ImageView[] progressIcons = null;

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shell_welcome_wizard_layout;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.shell_welcome_wizard_title);
    }

    @Override
    public void onBackPressed() {
        Log.i(logTag, "onBackPressed() " + toString());
        // Set before super.onBackPressed, so the code is in place when the activity finishes.
        setResult(5);
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21 on, which is why the version check and the NewApi
        // suppression are there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Change status bar color to the dark primary color
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
        }

        List<PageConfig> pageEntries = WalletApplication.getConfiguration(this).getTutorialPages();
        // A null or empty page list is refused up front. The code below marks progressIcons[0]
        // active and needs at least one page.
        if(pageEntries == null || pageEntries.size() == 0)
            throw new ClientException("If called pages should have been configured");

        // ViewPager
        pager = (ViewPager) findViewById(R.id.welcome_wizard_pager);

        // Each page receives its four config values as string arguments under fixed keys.
        List pages = new ArrayList<>(pageEntries.size());
        for(PageConfig page : pageEntries) { // map ui config to welcome wizard
            Bundle arguments = new Bundle();
            arguments.putString("imageId", page.getImageId());
            arguments.putString("imageContentDescId", page.getImageContentDescId());
            arguments.putString("mainTextId", page.getMainTextId());
            arguments.putString("additionalTextId", page.getAdditionalTextId());
            WizardPageFragment wizardPage = new WizardPageFragment();
            wizardPage.setArguments(arguments);
            pages.add(wizardPage);
        }

        WizardPagerAdapter adapter = new WizardPagerAdapter(this, getSupportFragmentManager(), pages);
        pager.setAdapter(adapter);
        // Starts on page 0, which matches the first progress icon marked active at the end of
        // onCreate. Page changes are reported to a PageChangeListener.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Buttons
        skipButton = (Button) findViewById(R.id.button_welcome_wizard_skip);
        skipButton.setOnClickListener(new SkipClickListener(this));

        nextButton = (Button) findViewById(R.id.button_welcome_wizard_next);
        nextButton.setOnClickListener(new NextClickListener(this));

        // Create progress ImageViews
        progressArea = (LinearLayout) findViewById(R.id.welcome_wizard_standard_page_progress_area);
        // One icon per configured page, so icon index n matches pager page n.
        progressIcons = new ImageView[pageEntries.size()];

        // Create layout parameters
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            (int) getResources().getDimension(R.dimen.welcome_wizard_page_progress_image_size),
            (int) getResources().getDimension(R.dimen.welcome_wizard_page_progress_image_size)
        );
        // A single LayoutParams, sized from one dimension for both width and height with equal
        // left and right margins, is shared by every icon.
        layoutParams.setMargins(
            (int) getResources().getDimension(R.dimen.welcome_wizard_page_progress_horizontal_spacing), 0,
            (int) getResources().getDimension(R.dimen.welcome_wizard_page_progress_horizontal_spacing), 0
        );

        // Create progress image views
        for (int i = 0; i < progressIcons.length; i++) {
            // Every icon starts inactive; the first one is switched to active after the loop.
            progressIcons[i] = new ImageView(this);
            progressIcons[i].setImageResource(R.drawable.welcome_screen_progress_icon_inactive);
            progressArea.addView(progressIcons[i], layoutParams);
        }

        // Mark the first page as active
        progressIcons[0].setImageResource(R.drawable.welcome_screen_progress_icon_active);
    }

    /*
       Updates the active progress icon and the next button
        */
    void updateProgress(int i) {
        // Get number of pages
        int pages = pager.getAdapter().getCount();

        // Check if the current item is the last one
        if (i == pages - 1) {
            // Hide skip button
            skipButton.setVisibility(View.INVISIBLE);

            // Set next button text to done
            nextButton.setText(R.string.shell_action_done);
        } else {
            // Show skip button
            skipButton.setVisibility(View.VISIBLE);

            // Set next button text to next
            nextButton.setText(R.string.shell_action_next);
        }

        // Update active icons
        for (int n = 0; n < pages; n++) {
            // Example with 3 pages and i = 2: skip is hidden, next reads done, and only icon 2 is
            // active. With i = 0, skip shows, next reads next, and only icon 0 is active.
            if (n == i) {
                // Activate progress icon
                progressIcons[n].setImageResource(R.drawable.welcome_screen_progress_icon_active);

            } else {
                // Deactivate progress icon
                progressIcons[n].setImageResource(R.drawable.welcome_screen_progress_icon_inactive);
            }
        }
    }
    /**
     * On the last page (index count − 1) this finishes the wizard instead of moving. Otherwise it
     * scrolls smoothly to the next page and calls updateProgress itself with the new index.
     * Example: with 3 pages and current page 1, it moves to page 2, which updateProgress treats as
     * the last page.
     */
    final void advancePage() {
        int currentPage = pager.getCurrentItem();
        int nextPage = currentPage + 1;
        if (currentPage == pager.getAdapter().getCount() - 1) {
            finishWizard();
        } else {
            pager.setCurrentItem(nextPage, true);
            updateProgress(nextPage);
        }
    }

    /**
     * RESULT_OK is set before finish, so StartScreenActivity receives it for its tutorial request.
     */
    final void finishWizard() {
        setResult(RESULT_OK);
        finish();
    }

}
