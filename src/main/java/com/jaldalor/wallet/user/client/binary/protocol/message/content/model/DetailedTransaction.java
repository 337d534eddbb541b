/*
 * Transaction subtype that adds no members; ExtendedTransaction builds on it, and both carry only
 * the Transaction fields.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("df954082-9d91-4712-83cf-d61be9b59814")
public class DetailedTransaction extends Transaction implements Serializable {
}
