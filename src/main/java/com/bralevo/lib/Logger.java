/*
 * Debug logging gated by static flags, all of which start false. log writes to the Android debug
 * log only when logEnabled is set. dumpStack prints the current thread's frames through log under
 * the same flag.
 */
package com.bralevo.lib;

import android.util.Log;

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
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      log(String.valueOf(stack.length));
      // Frames 0 to 2 are not printed, although the count logged above includes them.
      for (int i = 3; i < stack.length; i++)
      {
        StackTraceElement frame = stack[i];
        if (frame != null)
        {
          String fileName = "N/A";
          if (frame.getFileName() != null) {
            fileName = frame.getFileName();
          }
          String className = "N/A";
          if (frame.getClassName() != null) {
            className = frame.getClassName();
          }
          frame.getMethodName();
          String methodName = frame.getMethodName();
          String lineNumber = "N/A";
          if (frame.getLineNumber() > 0) {
            lineNumber = Integer.toString(frame.getLineNumber());
          }
          log("Stack Dump  Filename:" + fileName + " Class:" + className + " Method:" + methodName + " Line Number:" + lineNumber);
        }
      }
    }
  }
  
  public static void log(String message)
  {
    if (logEnabled) {
      Log.d("libIn2Pay", message);
    }
  }
  
  final void note(String message) {}
  
  final void trace(String message) {}
}
