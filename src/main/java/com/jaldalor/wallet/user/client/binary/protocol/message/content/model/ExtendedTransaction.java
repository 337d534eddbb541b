/*
 * DetailedTransaction subtype that adds no members, so it holds the same Transaction fields under
 * another ServiceName tag.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("25c4e1f3-5752-4c0f-a593-1594abf26215")
public class ExtendedTransaction extends DetailedTransaction implements Serializable {
}
