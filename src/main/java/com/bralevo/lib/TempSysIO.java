package com.bralevo.lib;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps native file I/O from SDIOLib, which the static block loads when the class initializes.
 */
public class TempSysIO
{
  private static String filePath = null;
  private byte openMode;
  private boolean failed = false;
  private boolean ready = false;
  
  // Creates a zero-filled file of 518656 bytes when it is missing and enough space is free
  public static boolean createPreallocatedFile(String paramString1, String paramString2)
    throws IOException
  {
    boolean bool = false;
    File localFile = new File(paramString2 + paramString1);
    Logger.log("open file" + paramString2 + paramString1);
    if (!localFile.exists())
    {
      Logger.log("no file");
      if (new File(paramString2).isDirectory())
      {
        StatFs localStatFs = new StatFs(paramString2);
        // The first operand is cast to double, so blocks times block size cannot overflow int.
        if ((double)localStatFs.getAvailableBlocks() * localStatFs.getBlockSize() > 518656.0D)
        {
          Logger.log("new  file");
          byte[] arrayOfByte = new byte[518656];
          for (int i = 0; i < 518656; i++) {
            arrayOfByte[i] = 0;
          }
          FileOutputStream localFileOutputStream = new FileOutputStream(paramString2 + paramString1);
          try
          {
            localFileOutputStream.write(arrayOfByte, 0, 518656);
            localFileOutputStream.flush();
            localFileOutputStream.getFD().sync();
          }
          finally
          {
            localFileOutputStream.close();
          }
          return true;
        }
        // ErrorTable.throwIfError(403) runs only when the directory exists and free space is too
        // small.
        ErrorTable.throwIfError(403);
      }
    }
    // Also false when the file already exists or the directory is missing.
    return bool;
  }
  
  private native int ndkCloseFile();
  
  private native String ndkLastErrorString();
  
  private native int ndkOpenFile(byte paramByte, String paramString);
  
  private native boolean ndkRewindToBeginning();
  
  private native int ndkWaitForReply(byte[] paramArrayOfByte);
  
  private native boolean ndkWriteFile(byte[] paramArrayOfByte);
  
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
  
  protected void deleteFile(String paramString1, String paramString2)
  {
    File localFile = new File(paramString1 + paramString2);
    localFile.delete();
    // Does not return while the file still exists, unless a delete attempt fails.
    while (localFile.exists()) {
      if (!localFile.delete()) {
        break;
      }
    }
  }
  
  protected void onPathChanged(String paramString) {}
  
  protected void onReady(boolean paramBoolean) {}
  
  protected void onReset() {}
  
  protected void openFile(MountEntry paramMountEntry, String paramString)
    throws IOException
  {
    // Mode 1 is kept in openMode because rewind reopens with the same mode.
    this.openMode = 1;
    filePath = paramMountEntry.path + paramString;
    paramMountEntry.usable = createPreallocatedFile(paramString, paramMountEntry.path) || new File(filePath).exists();
    Logger.log("Opening");
    if (ndkOpenFile(this.openMode, paramMountEntry.path + paramString) < 0)
    {
      String str = ndkLastErrorString();
      Logger.log("Open: " + str);
      paramMountEntry.usable = false;
      // An invalid-argument error is matched case-insensitively and reported apart from other open
      // failures.
      if ((str.toLowerCase().contains("invalid")) && (str.toLowerCase().contains("argument"))) {
        throw new IOException("Invalid argument");
      }
      throw new IOException("Open error");
    }
  }
  
  protected int readReply(byte[] paramArrayOfByte)
  {
    int i = ndkWaitForReply(paramArrayOfByte);
    if (i < 0)
    {
      Log.e("TempSysIO", "Read: " + ndkLastErrorString());
      // Any negative native result is normalized to -1.
      i = -1;
    }
    return i;
  }
  
  protected void rewind()
    throws IOException
  {
    // Reopening is tried only when the native rewind fails; throws only when both fail.
    if ((!ndkRewindToBeginning()) && (ndkOpenFile(this.openMode, filePath) < 0)) {
      throw new IOException();
    }
  }
  
  protected void writeData(byte[] paramArrayOfByte)
    throws IOException
  {
    if (!ndkWriteFile(paramArrayOfByte))
    {
      Log.e("TempSysIO", "Write: " + ndkLastErrorString());
      throw new IOException();
    }
  }
  
  static
  {
    System.loadLibrary("SDIOLib");
  }
}
