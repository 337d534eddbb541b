/*
 * One candidate storage root: its path, plus flags that callers set, such as usable.
 */
package com.bralevo.lib;

public class MountEntry
{
  public boolean hidden = false;
  public String path = "";
  public boolean usable = false;
  public boolean writable = false;
  
  protected MountEntry(String path)
  {
    this.path = path;
  }
  
  public String getPath()
  {
    return this.path;
  }
}
