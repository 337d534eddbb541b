/*
 * An empty final class with no members or behaviour.
 */
package com.jaldalor.versionchecker;

public final class VersionCheckerUtils
{
}
