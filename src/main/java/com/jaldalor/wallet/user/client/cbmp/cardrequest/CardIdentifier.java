/*
 * Identifies a card image by language and image id, optionally with a version, passing each value
 * straight to LanguageResourceId.
 */
package com.jaldalor.wallet.user.client.cbmp.cardrequest;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public class CardIdentifier extends LanguageResourceId {
  public CardIdentifier(String language, String imageId) {
    super(language, imageId);
  }

  public CardIdentifier(String language, String imageId, String version){
    super(language,imageId,version);
  }
}
