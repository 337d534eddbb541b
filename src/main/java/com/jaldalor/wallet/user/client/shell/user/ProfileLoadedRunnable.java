/*
 * Rebinds the fragment's last-sync row when run; date is held as Object and must be a Date or null
 * for the cast.
 */
package com.jaldalor.wallet.user.client.shell.user;

import java.util.Date;

class ProfileLoadedRunnable implements Runnable
{
    final UserProfileFragment fragment;
    final Object date;

    ProfileLoadedRunnable(UserProfileFragment fragment, Object date)
    {
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public void run()
    {
        fragment.bindLastSync((Date) date);
    }
}
