/*
 * Joins the card collection and list-manager contracts into one type for implementers.
 */
package com.jaldalor.wallet.user.client.cbmp.cardcontainer;

public interface CardContainer extends CardCollection, CardListManager {
}
