/*
 * Empty abstract Serializable base for the typed value wrappers, such as StringValue, LongValue
 * and GroupValue.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("fad4318f-5690-45b4-801a-12e26a275cf4")
public abstract class ValueBase implements Serializable {
}
