package com.bralevo.lib;

import android.util.Log;

/**
 * log and dumpStack write only while logEnabled is true, and it starts false.
 */
public class Logger
{
  private static boolean dumpEnabled = false;
  private static boolean logEnabled = false;
  public static boolean warnEnabled = false;
  StringBuffer buffer = new StringBuffer("");
  public static boolean errorEnabled = false;
  public static boolean infoEnabled = false;
  
  public static void dumpStack()
  {
    if (logEnabled)
    {
      StackTraceElement[] arrayOfStackTraceElement = Thread.currentThread().getStackTrace();
      log(String.valueOf(arrayOfStackTraceElement.length));
      // The first three frames are not printed.
      for (int i = 3; i < arrayOfStackTraceElement.length; i++)
      {
        StackTraceElement localStackTraceElement = arrayOfStackTraceElement[i];
        if (localStackTraceElement != null)
        {
          String fileName = "N/A";
          if (localStackTraceElement.getFileName() != null) {
            fileName = localStackTraceElement.getFileName();
          }
          String className = "N/A";
          if (localStackTraceElement.getClassName() != null) {
            className = localStackTraceElement.getClassName();
          }
          localStackTraceElement.getMethodName();
          String methodName = localStackTraceElement.getMethodName();
          String lineNumber = "N/A";
          // Non-positive line numbers, such as those of native frames, print as N/A.
          if (localStackTraceElement.getLineNumber() > 0) {
            lineNumber = Integer.toString(localStackTraceElement.getLineNumber());
          }
          log("Stack Dump  Filename:" + fileName + " Class:" + className + " Method:" + methodName + " Line Number:" + lineNumber);
        }
      }
    }
  }
  
  public static void log(String paramString)
  {
    if (logEnabled) {
      Log.d("libIn2Pay", paramString);
    }
  }
  
  final void note(String paramString) {}
  
  final void trace(String paramString) {}
}
