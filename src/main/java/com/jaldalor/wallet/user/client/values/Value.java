/*
 * A serializable abstract base type for the value wrapper classes that extend it.
 */
package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

public abstract class Value implements Serializable {}
