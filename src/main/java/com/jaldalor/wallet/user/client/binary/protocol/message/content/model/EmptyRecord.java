/*
 * Serializable type with no fields, identified only by its class and its ServiceName tag.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("a89849db-fb4a-4ed2-a99b-5b62ce420f9a")
public class EmptyRecord implements Serializable {
}
