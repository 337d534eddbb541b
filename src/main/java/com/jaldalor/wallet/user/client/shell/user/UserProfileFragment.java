/*
 * Shows the wallet user's profile in one of two layouts, chosen by whether the profile controller
 * reports a paired session. In paired mode the fragment observes the controller and queues a
 * LoadProfileTask, whose result fills the header and the detail rows through onProfileLoaded.
 * Later observer updates either rebind only the last-sync row or reload everything. In unpaired
 * mode it shows the image with login and registration buttons. A transparent toolbar background
 * fades in with scrolling, and the menu offers edit, sync, reset or disconnect by mode.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.profile.ProfileData;
import com.jaldalor.wallet.user.client.profile.ProfileObservable;
import com.jaldalor.wallet.user.client.profile.UserProfile;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.components.WalletScrollView;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;
import com.jaldalor.wallet.user.client.sync.SyncNotificationBar;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.util.DateFormats;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * Wallet User Profile Fragment.
 */
public class UserProfileFragment extends BaseWalletFragment implements Observer
{
    /**
     * Credentials written by LoadProfileTask; while null, onProfileLoaded returns early and the
     * edit action does nothing.
     */
    UserCredentials navigation = null;
    /**
     * Assigned in onCreateView; onDestroy, the menu callbacks and getTrackingId dereference it, so
     * they rely on onCreateView having run.
     */
    ProfileController profileService = null;
    private UserProfile userProfileData = null;

    /**
     * Thumbnail written by LoadProfileTask; when null, updateProfileImage falls back to the
     * placeholder drawable.
     */
    Bitmap profileImage = null;
    private ImageView profileImageView = null;
    private TextView descriptionView = null;
    private TextView subDescriptionView = null;
    private WalletScrollView scrollView = null;
    /**
     * Package-visible so EmptyViewVisibilityListener can toggle it.
     */
    View emptyView = null;

    private TextView basicInfoTitleView = null;
    private TextView contactInfoTitleView = null;

    private SyncNotificationBar viewController = null;

    /**
     * Handed to the toolbar controller once; afterwards only its alpha changes, from 0
     * (transparent) to 255 (opaque).
     */
    private ColorDrawable toolbarBackground = null;

    /**
     * Display height in pixels, read in onCreateView and compared with the content height in
     * updateHeaderAlpha.
     */
    private int screenHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shell_user_profile_layout, container, false);
        // The views are looked up before either mode is set up, because setupUnpairedMode calls
        // updateProfileImage, which uses profileImageView.
        profileImageView = (ImageView) view.findViewById(R.id.shell_user_profile_layout_image);
        descriptionView = (TextView) view.findViewById(R.id.shell_user_profile_layout_image_description);
        subDescriptionView = (TextView) view.findViewById(R.id.shell_user_profile_layout_image_sub_description);
        scrollView = (WalletScrollView) view.findViewById(R.id.user_profile_layout);
        emptyView = view.findViewById(R.id.user_profile_empty_view);
        basicInfoTitleView = (TextView) view.findViewById(R.id.shell_paired_mode_user_profile_basic_information_title);
        contactInfoTitleView = (TextView) view.findViewById(R.id.shell_paired_mode_user_profile_contact_information_title);

        profileService = WalletApplication.getUserSession(getActivity());

        viewController = new SyncNotificationBar(getWalletActivity());
        viewController.setListener(new EmptyViewVisibilityListener(this));
        viewController.createView(view);

        // Paired mode registers for controller updates and then queues the first profile load
        // through unregisterCaptureListener.
        if (profileService.isPaired())
        {
            profileService.addObserver(this);
            view.findViewById(R.id.user_profile_paired_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_profile_unpaired_layout).setVisibility(View.GONE);
            view.findViewById(R.id.user_profile).setBackgroundColor(getResources().getColor(R.color.color_complementary));
            unregisterCaptureListener();
        }
        else
        {
            view.findViewById(R.id.user_profile_paired_layout).setVisibility(View.GONE);
            view.findViewById(R.id.user_profile_unpaired_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_profile).setBackgroundColor(getResources().getColor(R.color.color_common_background));
            // Unpaired mode registers no observer and loads no profile.
            setupUnpairedMode(view);
        }

        toolbarBackground = new ColorDrawable(getResources().getColor(R.color.color_primary));
        // The toolbar starts fully transparent until scrolling raises the alpha.
        toolbarBackground.setAlpha(0);
        getWalletActivity().getToolbarController().setBackground(toolbarBackground);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenHeight = size.y;

        scrollView.setOnScrollViewListener(new ScrollListener(this));

        return view;
    }

    /**
     * Shows the disconnect confirmation; only its confirm button, through UnpairConfirmListener,
     * queues the disconnect.
     */
    private void registerCaptureListener()
    {
        ShellDialog.forActionButton(getActivity(), getString(R.string.shell_user_profile_disconnect_confirmation_title),
                        getString(R.string.shell_user_profile_disconnect_confirmation_message),
                        getString(R.string.shell_user_profile_disconnect_confirmation_button),
                        new UnpairConfirmListener(this)).show();
    }

    /**
     * Shows the current image or placeholder at reduced opacity, and sends the login button to
     * pairing and the register button to registration.
     */
    private void setupUnpairedMode(View view)
    {
        if (view == null)
            throw new NullPointerException("view");

        updateProfileImage();
        profileImageView.setContentDescription(getString(R.string.shell_user_profile_unpaired_mode_image_content_description));

        Button loginButton = (Button) view.findViewById(R.id.unpaired_mode_btn_login);
        Button registerButton = (Button) view.findViewById(R.id.unpaired_mode_btn_register);
        loginButton.setOnClickListener(new PairingClickListener(this));
        registerButton.setOnClickListener(new RegistrationClickListener(this));
    }

    /**
     * Binds the email row and a composite address row, showing the section title only if at least
     * one has a value; without a view it does nothing, and it throws on a null profile.
     */
    private void bindContactInformation(UserProfile userProfileData)
    {
        if (userProfileData == null)
            throw new NullPointerException("userProfileData");

        if (getView() != null)
        {
            boolean visible = false;

            // The non-short-circuit | binds every row, so hidden rows are reset even after an
            // earlier row turned visible.
            visible = visible | bindDetailRow(
                            getView().findViewById(R.id.shell_paired_mode_user_profile_contact_information_email),
                            userProfileData.getEmail(),
                            getString(R.string.shell_user_profile_paired_contact_information_email_info));

            View view = getView().findViewById(R.id.shell_paired_mode_user_profile_contact_information_address);

            // Non-blank parts are joined by ", ", and a last name follows the phone after a single
            // space; first name Ann, phone 555 and last name Lee give "Ann, 555 Lee", and with a
            // blank phone "Ann, Lee".
            StringBuilder builder = new StringBuilder();
            // Counts appended parts so separators go only between them; zero parts passes null and
            // hides the row.
            int fields = 0;

            if (userProfileData.getFirstName() != null && userProfileData.getFirstName().trim().length() > 0)
            {
                builder.append(userProfileData.getFirstName());
                fields++;
            }

            if (userProfileData.getPhone() != null && userProfileData.getPhone().trim().length() > 0)
            {
                if (fields > 0) builder.append(", ");

                builder.append(userProfileData.getPhone());
                fields++;

                if (userProfileData.getLastName() != null && userProfileData.getLastName().trim().length() > 0)
                    builder.append(" ").append(userProfileData.getLastName());
            }
            else if (userProfileData.getLastName() != null && userProfileData.getLastName().trim().length() > 0)
            {
                if (fields > 0) builder.append(", ");

                builder.append(userProfileData.getLastName());
                fields++;
            }

            if (userProfileData.getCity() != null && userProfileData.getCity().trim().length() > 0)
            {
                if (fields > 0) builder.append(", ");

                builder.append(AppUtils.getCountryName(userProfileData.getCity()));
                fields++;
            }

            visible = visible | bindDetailRow(view, fields > 0 ? builder.toString() : null,  getString(R.string.shell_user_profile_paired_contact_information_address_info));

            if (visible)
                contactInfoTitleView.setVisibility(View.VISIBLE);
            else
                contactInfoTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from LoadProfileTask's result callback; a missing profile, an inactive fragment or
     * unloaded credentials leave the views unchanged.
     */
    void onProfileLoaded(ProfileData profileData, Date lastSyncDate)
    {
        if ((profileData == null) || (profileData.getProfile() == null) || !isFragmentActive() || navigation == null)
            return;

        userProfileData = profileData.getProfile();

        updateProfileImage();

        descriptionView.setText(formatName(userProfileData));
        subDescriptionView.setText(navigation.getUsername());

        bindBasicInformation(userProfileData);
        bindContactInformation(userProfileData);
        // The last-sync row takes the profile's getSyncDate, not the lastSyncDate argument.
        bindLastSync(userProfileData.getSyncDate());

        // Returns the view to the top so the rebound header is visible; skipped when already
        // there.
        if (scrollView.getScrollY() != 0)
            scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Also reached from ProfileLoadedRunnable on Date updates; a null date shows the
     * not-synchronized text instead of hiding the row.
     */
    void bindLastSync(Date lastSynch)
    {
        if (getView() != null)
        {
            View view = getView().findViewById(R.id.shell_paired_mode_user_profile_synchronization_information_last_sync);
            bindDetailRow(view,
                            (lastSynch == null ? getString(R.string.shell_user_profile_not_synchronized) : DateFormats.formatDateTime(lastSynch, getActivity())),
                            getString(R.string.shell_user_profile_paired_synchronization_last_info));
        }
    }

    /**
     * A detail row holds a value text and a caption text. A null value hides both and returns
     * false; any other value, even an empty string, shows both and returns true.
     */
    private boolean bindDetailRow(View view, String value, String details)
    {
        if (view == null)
            throw new NullPointerException("view");

        boolean visible = false;
        TextView detailValue = (TextView) view.findViewById(R.id.shell_user_profile_detail_value);
        TextView detailDetails = (TextView) view.findViewById(R.id.shell_user_profile_detail_value_information);

        if (value != null)
        {
            detailValue.setVisibility(View.VISIBLE);
            detailValue.setText(value);

            detailDetails.setVisibility(View.VISIBLE);
            detailDetails.setText(details);

            visible = true;
        }
        else
        {
            detailValue.setVisibility(View.GONE);
            detailDetails.setVisibility(View.GONE);
        }

        return visible;
    }

    /**
     * Shows the reset confirmation; confirming runs ResetConfirmListener, which queues a
     * DisconnectProfileTask.
     */
    private void startNextTask()
    {
        ShellDialog.forActionButton(getActivity(), getString(R.string.shell_user_profile_reset_confirmation_title),
                        getString(R.string.shell_user_profile_reset_confirmation_message),
                        getString(R.string.shell_user_profile_reset_confirmation_button),
                        new ResetConfirmListener(this)).show();
    }

    /**
     * Runs when pairing returns result code 2. It does nothing if getActivity is null or the
     * component is wifi-only, and throws ClientException for a host other than MainActivity.
     */
    private void openWalletItems()
    {
        FragmentActivity activity = getActivity();

        if (activity != null && !WalletApplication.getComponent(activity).isWifiOnly())
        {
            if (!(activity instanceof MainActivity))
                throw new ClientException("Activity must be of type MainActivity");

            ((MainActivity) activity).navigateTo(NavigationSection.WALLET_ITEMS);
        }
    }

    private void openEditProfile()
    {
        if (isFragmentActive())
        {
            Intent intent = new Intent(getActivity(), EditUserProfileActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sets the thumbnail or placeholder and dims it to alpha 100 of 255; API 16 and later use
     * setImageAlpha, older versions ImageView's setAlpha(int).
     */
    @SuppressLint("NewApi")
    private void updateProfileImage()
    {
        if (profileImage != null)
            profileImageView.setImageBitmap(profileImage);
        else
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.wallet_shell_user_profile_view_user_profile_placeholder_240x240));

        // The version check guards setImageAlpha, which is why the NewApi lint warning is
        // suppressed.
        if (AppUtils.isJellyBeanOrLater())
            profileImageView.setImageAlpha(100);
        else
            profileImageView.setAlpha(100);
    }

    /**
     * Uses the scroll offset directly as alpha. With a 1920-pixel screen, content 2200 pixels high
     * passes (2200 - 240 = 1960) and a scroll of 100 gives alpha 100. Content 2100 pixels high
     * fails and leaves the alpha as it was.
     */
    void updateHeaderAlpha(int alpha)
    {
        // Only fade the toolbar in when the content is tall enough to scroll past the header
        if (scrollView.getChildAt(0).getHeight() - 240 >= screenHeight)
        {
            alpha = clampAlpha(alpha);
            toolbarBackground.setAlpha(alpha);
        }
    }

    /**
     * Binds the name, birthday and gender rows and shows the basic section title only if one is
     * visible; without a view it does nothing, and it throws on a null profile.
     */
    private void bindBasicInformation(UserProfile userProfileData)
    {
        if (userProfileData == null)
            throw new NullPointerException("userProfileData");

        if (getView() != null)
        {
            boolean visible = false;

            visible = visible | bindDetailRow(getView().findViewById(R.id.shell_paired_mode_user_profile_basic_information_name),
                            formatName(userProfileData), getString(R.string.shell_user_profile_paired_basic_information_name_info));

            String value = null;
            View view = getView().findViewById(R.id.shell_paired_mode_user_profile_basic_information_birthday);

            // The day is read in UTC with a purely Gregorian calendar and then rebuilt as local
            // midnight, so it does not shift with the device time zone: 2000-03-05T00:00Z viewed
            // in UTC-5 stays 5 March rather than 4 March.
            if (userProfileData.getCreatedDate() != null)
            {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setGregorianChange(new Date(Long.MIN_VALUE));
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                calendar.setTime(userProfileData.getCreatedDate());
                value = DateFormats.formatDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)).getTime(), getActivity());
            }

            visible = visible | bindDetailRow(view, value, getString(R.string.shell_user_profile_paired_basic_information_birthday_info));

            view = getView().findViewById(R.id.shell_paired_mode_user_profile_basic_information_gender);
            value = null;
            // A null getActive hides the row; true selects the female string and false the male
            // string.
            if (userProfileData.getActive() != null)
            {
                if (userProfileData.getActive())
                {
                    value = getString(R.string.shell_user_profile_gender_female);
                }
                else
                {
                    if (!userProfileData.getActive())
                        value = getString(R.string.shell_user_profile_gender_male);
                }
            }

            visible = visible | bindDetailRow(view, value, getString(R.string.shell_user_profile_paired_basic_information_gender_info));

            if (visible)
                basicInfoTitleView.setVisibility(View.VISIBLE);
            else
                basicInfoTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative offsets become 0 and 0 to 240 pass through, while anything above 240 jumps to
     * opaque 255, so 240 gives 240 and 241 gives 255.
     */
    private int clampAlpha(int alpha)
    {
        if (alpha > 240)
            return 255;
        else if (alpha < 0)
            return 0;
        else
            return 1 * alpha;
    }

    /**
     * The tracking name follows the pairing state at the time of each call.
     */
    @Override
    protected Integer getTrackingId()
    {
        return profileService.isPaired() ? R.string.shell_user_profile_view_paired_mode_tracking_name : R.string.shell_user_profile_view_unpaired_mode_tracking_name;
    }

    /**
     * Joins getUserName and getToken with a space and trims; only two nulls return null, which
     * hides the row. "Ann" and null give "Ann"; two empty strings give an empty value that still
     * shows.
     */
    private String formatName(UserProfile userData)
    {
        String firstName = userData.getUserName();
        String lastName = userData.getToken();

        if (firstName == null && lastName == null)
            return null;
        else
            return String.format("%s %s", (firstName == null ? "" : firstName), (lastName == null ? "" : lastName)).trim();
    }

    /**
     * Queues a LoadProfileTask, both for the first paired load and for each non-Date observer
     * update.
     */
    private void unregisterCaptureListener()
    {
        enqueueOperation(new LoadProfileTask(this));
    }

    @Override
    public int getTitleResId()
    {
        return R.string.shell_user_profile_title;
    }

    /**
     * Drops the observer registration made in paired mode before the base teardown.
     */
    @Override
    public void onDestroy()
    {
        profileService.removeObserver(this);
        super.onDestroy();
    }

    /**
     * On each resume it resets the toolbar to transparent and then recomputes the alpha from the
     * current scroll offset, so a view left scrolled down gets its fade back.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (isFragmentActive())
        {
            getWalletActivity().setContentPadding(false);
            toolbarBackground.setAlpha(0);
            viewController.attach();
            viewController.showCurrentStatus();
            updateHeaderAlpha(scrollView.getScrollY());
        }
    }

    /**
     * Ignored while inactive or when the source is not a ProfileObservable. A Date payload is
     * posted through runOnUiThread to rebind only the last-sync row; any other payload, null
     * included, reloads the whole profile.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        if (isFragmentActive() && (observable instanceof ProfileObservable))
        {
            if (data instanceof Date)
            {
                getActivity().runOnUiThread(new ProfileLoadedRunnable(this, data));
            }
            else
            {
                unregisterCaptureListener();
            }
        }
    }

    /**
     * Handled items return true and others go to the base class; edit needs loaded credentials,
     * while reset and disconnect first ask for confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_main:
                if (navigation != null)
                    openEditProfile();
                break;

            case R.id.action_synchronize:
                syncWallet(true);
                break;

            case R.id.action_reset:
                startNextTask();
                break;

            case R.id.action_disconnect:
                registerCaptureListener();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Paired mode turns the main item into an always-shown edit action and offers disconnect,
     * while unpaired mode hides it and offers reset. The sync item, when present, shows only for a
     * logged-in user.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem action_main = menu.findItem(R.id.action_main);
        MenuItem action_reset = menu.findItem(R.id.action_reset);
        MenuItem action_disconnect = menu.findItem(R.id.action_disconnect);

        if (profileService.isPaired())
        {
            action_main.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_action_edit_24x24, null));
            action_main.setEnabled(true);
            action_main.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            action_main.setTitle(R.string.shell_action_edit_user_profile);

            action_reset.setVisible(false);
            action_disconnect.setVisible(true);
        }
        else
        {
            action_main.setVisible(false);
            action_reset.setVisible(true);
            action_disconnect.setVisible(false);
        }

        MenuItem synchronize = menu.findItem(R.id.action_synchronize);
        if (synchronize != null)
        {
            if (WalletApplication.isLoggedIn(getActivity()))
            {
                synchronize.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_action_refresh_24x24, null));
                synchronize.setEnabled(true);
                synchronize.setVisible(true);
            }
            else
            {
                synchronize.setEnabled(false);
                synchronize.setVisible(false);
            }
        }

        menu.setGroupVisible(R.id.common_items, true);
    }

    /**
     * Request code 100 matches PairingClickListener; for it only result code 2 acts and nothing
     * reaches the base class, while other requests go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 100)
        {
            if (resultCode == 2)
                openWalletItems();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isNavigationEnabled()
    {
        return false;
    }

    /**
     * Detaches the sync bar, pairing with the attach in onResume.
     */
    @Override
    public void onPause()
    {
        viewController.detach();
        super.onPause();
    }
}
