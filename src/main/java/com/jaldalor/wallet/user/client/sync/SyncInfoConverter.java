package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.profile.UserProfile;

public class SyncInfoConverter {

    /**
     * Null in gives null out, and the last UserProfile argument is always null.
     */
    public static UserProfile fromResponse(ExtendedTransaction response) {
        if (response != null) {
            // The server's FirstName, LastName, DateOfBirth, IsFemale, EMail, Street, ZipCode, City and
            // CountryCode, in the order of the profile store's columns.
            return new UserProfile(response.getStatus(), response.getDescription(), response.getCreatedAt(), response.getActive(),
                    response.getNotes(), response.getCategory(), response.getPayee(), response.getPayer(), response.getCurrency(), null);
        } else
            return null;
    }
}
