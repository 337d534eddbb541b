/*
 * Holds a single integer resource identifier constant, with no other members.
 */
package android.support.v7.d;

public final class b
{
  public static final int default_gap = 2131296370;
}
