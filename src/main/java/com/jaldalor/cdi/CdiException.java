/*
 * Checked exception type for this package, with no fields or constructors of its own.
 */
package com.jaldalor.cdi;

public class CdiException extends Exception {
}
