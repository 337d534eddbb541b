/*
 * Works with a file on a storage root through native calls in the SDIOLib library, which is loaded
 * when the class initialises. openFile makes sure a preallocated file exists under a MountEntry,
 * marks the entry usable and opens the file natively. writeData, readReply, rewind and closeFile
 * then act on that open file, logging the native error text when they fail. filePath is static, so
 * all instances share the last path opened.
 */
package com.bralevo.lib;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempSysIO
{
  private static String filePath = null;
  /**
   * Set to 1 by openFile and reused when rewind has to reopen the file.
   */
  private byte openMode;
  private boolean failed = false;
  private boolean ready = false;
  
  // Creates a zero-filled file of 518656 bytes when it is missing and enough space is free
  public static boolean createPreallocatedFile(String fileName, String dirPath)
    throws IOException
  {
    boolean created = false;
    File file = new File(dirPath + fileName);
    Logger.log("open file" + dirPath + fileName);
    // An existing file is left alone and false is returned; openFile then marks it usable through
    // its own existence check.
    if (!file.exists())
    {
      Logger.log("no file");
      if (new File(dirPath).isDirectory())
      {
        StatFs stats = new StatFs(dirPath);
        // The product is computed in double, so a large block count times the block size cannot
        // overflow int.
        if ((double)stats.getAvailableBlocks() * stats.getBlockSize() > 518656.0D)
        {
          Logger.log("new  file");
          byte[] zeros = new byte[518656];
          for (int i = 0; i < 518656; i++) {
            zeros[i] = 0;
          }
          FileOutputStream out = new FileOutputStream(dirPath + fileName);
          try
          {
            out.write(zeros, 0, 518656);
            out.flush();
            // sync asks the system to push the zeros to the storage device before the stream
            // closes.
            out.getFD().sync();
          }
          finally
          {
            out.close();
          }
          return true;
        }
        // Too little space goes to ErrorTable.throwIfError with 403; if that returns, as it also
        // does for a missing directory, the result is false.
        ErrorTable.throwIfError(403);
      }
    }
    return created;
  }
  
  private native int ndkCloseFile();
  
  private native String ndkLastErrorString();
  
  private native int ndkOpenFile(byte mode, String path);
  
  private native boolean ndkRewindToBeginning();
  
  private native int ndkWaitForReply(byte[] buffer);
  
  private native boolean ndkWriteFile(byte[] data);
  
  protected void closeFile()
    throws IOException
  {
    Logger.log("Closing");
    if (ndkCloseFile() < 0)
    {
      Log.e("TempSysIO", "Close: " + ndkLastErrorString());
      throw new IOException();
    }
  }
  
  protected void deleteFile(String dirPath, String fileName)
  {
    File file = new File(dirPath + fileName);
    file.delete();
    // Does not return while the file still exists, unless a delete attempt fails.
    while (file.exists()) {
      if (!file.delete()) {
        break;
      }
    }
  }
  
  /**
   * These hooks do nothing here; subclasses may override them.
   */
  protected void onPathChanged(String path) {}
  
  protected void onReady(boolean ready) {}
  
  protected void onReset() {}
  
  protected void openFile(MountEntry mountEntry, String fileName)
    throws IOException
  {
    this.openMode = 1;
    filePath = mountEntry.path + fileName;
    // The entry counts as usable if the file was just created or already exists; a failed native
    // open clears the flag below.
    mountEntry.usable = createPreallocatedFile(fileName, mountEntry.path) || new File(filePath).exists();
    Logger.log("Opening");
    if (ndkOpenFile(this.openMode, mountEntry.path + fileName) < 0)
    {
      String error = ndkLastErrorString();
      Logger.log("Open: " + error);
      mountEntry.usable = false;
      // An error text containing both "invalid" and "argument" gets its own exception message.
      if ((error.toLowerCase().contains("invalid")) && (error.toLowerCase().contains("argument"))) {
        throw new IOException("Invalid argument");
      }
      throw new IOException("Open error");
    }
  }
  
  protected int readReply(byte[] buffer)
  {
    // Any negative native result is logged and reported as -1.
    int result = ndkWaitForReply(buffer);
    if (result < 0)
    {
      Log.e("TempSysIO", "Read: " + ndkLastErrorString());
      result = -1;
    }
    return result;
  }
  
  protected void rewind()
    throws IOException
  {
    // If rewinding fails, the file is reopened at the static filePath with the saved mode;
    // IOException is thrown only when both fail.
    if ((!ndkRewindToBeginning()) && (ndkOpenFile(this.openMode, filePath) < 0)) {
      throw new IOException();
    }
  }
  
  protected void writeData(byte[] data)
    throws IOException
  {
    if (!ndkWriteFile(data))
    {
      Log.e("TempSysIO", "Write: " + ndkLastErrorString());
      throw new IOException();
    }
  }
  
  /**
   * Runs once at class load, so the native methods are bound before any instance uses them.
   */
  static
  {
    System.loadLibrary("SDIOLib");
  }
}
