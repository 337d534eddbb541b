/*
 * Loads the profile, credentials, last sync date and profile thumbnail from the fragment's profile
 * controller in performInBackground, then hands them to the fragment in onOperationResult. The
 * credentials and thumbnail are written straight into the fragment's fields during the background
 * step. The profile and sync date are held here until the result callback. A WalletException from
 * either block is kept in error, and when error is set the fragment is not called back at all.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.OperationPerformer;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.profile.ProfileData;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;

import java.util.Date;
import java.util.List;

class LoadProfileTask implements OperationPerformer
{
    final UserProfileFragment fragment;

    private ProfileData profile;
    private Date lastSync;
    private Exception error;

    LoadProfileTask(UserProfileFragment fragment)
    {
        this.fragment = fragment;
        profile = null;
        lastSync = null;
        error = null;
    }

    @Override
    public Object performInBackground()
    {
        try
        {
            profile = fragment.profileService.getProfileData();
            fragment.navigation = fragment.profileService.getCredentials();
            lastSync = fragment.profileService.getLastSyncDate();
        }
        catch (WalletException e)
        {
            // The thumbnail block below still runs after a failure here; an error from it replaces
            // this one.
            error = e;
        }

        try
        {
            ProfileData profileData = fragment.profileService.getProfileData();

            if (profileData != null)
            {
                List<ProfileImageEntry> profileImageEntryes = profileData.getResources();
                if (profileImageEntryes != null && profileImageEntryes.size() > 0)
                {
                    for (ProfileImageEntry profileImageEntry : profileImageEntryes)
                    {
                        // Every entry is checked, so if several have this type the last one
                        // decides the image, and if none matches the fragment keeps its earlier
                        // image.
                        if (profileImageEntry.getMetaData().getResourceId().getType().equals("USER_PROFILE_USER_IMAGE"))
                        {
                            if (profileImageEntry.getResource() != null)
                                fragment.profileImage = ImageUtils.decodeThumbnail(profileImageEntry.getResource());
                            else
                                fragment.profileImage = null;
                        }
                    }
                }
            }
        }
        catch (WalletException e)
        {
            error = e;
        }

        return null;
    }

    @Override
    public void onOperationStart() {}

    @Override
    public void onOperationResult(Object result)
    {
        if (error == null)
            fragment.onProfileLoaded(profile, lastSync);
    }
}
