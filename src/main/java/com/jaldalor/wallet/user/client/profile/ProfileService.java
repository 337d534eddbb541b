/*
 * Joins the controller and reader contracts into one type, which ProfileManager implements.
 */
package com.jaldalor.wallet.user.client.profile;

public interface ProfileService extends ProfileController, ProfileReader {
}
