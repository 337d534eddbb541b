/*
 * BaseListener that additionally receives a raw List of transaction data.
 */
package com.jaldalor.payment.transaction;

import java.util.List;

public interface CardListListener extends BaseListener {

    public void onTransactionData(List works);
}
