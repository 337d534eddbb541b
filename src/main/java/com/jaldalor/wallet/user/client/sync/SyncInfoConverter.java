package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.profile.UserProfile;

public class SyncInfoConverter {

    /**
     * Null in gives null out, and the last UserProfile argument is always null.
     */
    public static UserProfile fromResponse(ExtendedTransaction response) {
        if (response != null) {
            return new UserProfile(response.getId(), response.getLoginName(), response.getFirstName(), response.getLastName(),
                    response.getBirthDate(), response.getEmail(), response.getPhone(), response.getLanguage(), response.getCountry(), null);
        } else
            return null;
    }
}
