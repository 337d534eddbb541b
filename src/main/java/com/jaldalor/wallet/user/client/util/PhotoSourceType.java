/*
 * Tells whether a PhotoOptionsPath holds a filesystem path or a URI string.
 */
package com.jaldalor.wallet.user.client.util;

public enum PhotoSourceType{
    TYPE_URI,
    TYPE_FILE
}
