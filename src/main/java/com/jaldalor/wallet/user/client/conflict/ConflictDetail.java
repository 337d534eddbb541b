package com.jaldalor.wallet.user.client.conflict;

/**
 * One field of an item in conflict: the string resource naming the field, and its value on this
 * device and on the server. A side is null when the item is deleted there.
 */
public class ConflictDetail
{
  private final int nameResId;
  private final ConflictValue localValue;
  private final ConflictValue serverValue;

  public ConflictDetail(int nameResId, ConflictValue localValue, ConflictValue serverValue)
  {
    this.nameResId = nameResId;
    this.localValue = localValue;
    this.serverValue = serverValue;
  }

  public int getNameResId()
  {
    return nameResId;
  }

  public ConflictValue getLocalValue()
  {
    return localValue;
  }

  public ConflictValue getServerValue()
  {
    return serverValue;
  }
}
