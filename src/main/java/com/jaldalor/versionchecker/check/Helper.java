/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.jaldalor.versionchecker.check;

class Helper {
}
