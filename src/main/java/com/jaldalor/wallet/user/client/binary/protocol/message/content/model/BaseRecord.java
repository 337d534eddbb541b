/*
 * Empty abstract Serializable base with its own ServiceName tag; BinaryPayload and Tag extend it.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("d74f97a0-8f62-4609-a109-6a10d696618d")
public abstract class BaseRecord implements Serializable {
}
