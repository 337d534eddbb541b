/*
 * Transaction subtype that adds no members, so it holds exactly the inherited fields under its own
 * ServiceName tag.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("cd93baa6-5416-4725-bd8b-bf005e68ddd9")
public class BasicTransaction extends Transaction implements Serializable {
}
