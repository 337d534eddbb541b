/*
 * One displayable row of a conflict: the resolved name used as the cell header, plus the local and
 * server values, either of which may be null. buildRows creates the rows, and each keeps a
 * reference to the fragment that made it.
 */
package com.jaldalor.wallet.user.client.conflict;

class ConflictRow {
  final ConflictDetailsFragment outer;
  
  private String name = null;
  private ConflictValue localValue = null;
  private ConflictValue serverValue = null;
  
  public ConflictRow(ConflictDetailsFragment outer, final String name,
    final ConflictValue localValue, final ConflictValue serverValue) {
    this.outer = outer;
    this.name = name;
    this.localValue = localValue;
    this.serverValue = serverValue;
  }
  
  public String getName() {
    return this.name;
  }
  
  public ConflictValue getLocalValue() {
    return this.localValue;
  }
  
  public ConflictValue getServerValue() {
    return this.serverValue;
  }
}
