/*
 * Declares an empty final class with no fields or methods.
 */
package com.jaldalor.designlibrary;

public final class DesignConstants {
}
