package com.bralevo.lib;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects candidate storage paths into mountedDevices, keyed by path.
 */
public class StoragePathFinder
{
  public static boolean enabled = false;
  public static Hashtable mountedDevices = null;
  
  /**
   * Tries vold.fstab first, then a /storage scan, then the mount table; true only when some
   * collected path exists.
   */
  public static boolean detect()
  {
    mountedDevices = new Hashtable();
    String str = findMountPoint();
    Logger.log("path " + str);
    if (str == null)
    {
      // The scan runs only when vold.fstab names no mount point.
      scanDirectory("/storage", false, "/");
      if (mountedDevices.isEmpty())
      {
        String card = findMountedCard();
        if (card != null)
        {
          MountEntry localMountEntry1 = new MountEntry(card);
          mountedDevices.put(localMountEntry1.getPath(), localMountEntry1);
        }
      }
    }
    else if (!new File(str).exists())
    {
      // The fstab path does not exist, so the mount table is tried instead.
      String card = findMountedCard();
      if (card != null)
      {
        MountEntry localMountEntry2 = new MountEntry(card);
        mountedDevices.put(localMountEntry2.getPath(), localMountEntry2);
      }
    }
    else
    {
      MountEntry localMountEntry3 = new MountEntry(str);
      mountedDevices.put(localMountEntry3.getPath(), localMountEntry3);
    }
    ArrayList localArrayList = new ArrayList();
    Enumeration localEnumeration = mountedDevices.elements();
    while (localEnumeration.hasMoreElements()) {
      localArrayList.add((MountEntry)localEnumeration.nextElement());
    }
    // Rebuilt so only existing paths remain, each with "/" appended, e.g. "/mnt/extSd" becomes
    // "/mnt/extSd/".
    mountedDevices = new Hashtable();
    for (MountEntry localMountEntry4 : (ArrayList<MountEntry>)localArrayList) {
      if ((localMountEntry4 != null) && (localMountEntry4.path != null) && (new File(localMountEntry4.path).exists()))
      {
        MountEntry localMountEntry5 = new MountEntry(localMountEntry4.path + "/");
        mountedDevices.put(localMountEntry5.getPath(), localMountEntry5);
      }
    }
    if (mountedDevices.size() == 0) {
      // An empty result becomes null, so callers must check for null.
      mountedDevices = null;
    }
    return mountedDevices != null;
  }
  
  // Looks for a vfat or sdcardfs mount that holds one of the card files
  private static String findMountedCard()
  {
    // Returns the first mount point holding a card file, otherwise an empty string and never null.
    String externalStorageState = Environment.getExternalStorageState();
    Logger.log("mounted " + externalStorageState);
    String result;
    if (!"mounted".equals(externalStorageState))
    {
      result = "";
    }
    else
    {
      Logger.log("get path card mounted");
      ArrayList mountPoints = new ArrayList();
      Process process = null;
      BufferedReader reader = null;
      try
      {
        // A line counts when its third space-separated field is vfat or sdcardfs; the second field
        // is the mount point, e.g. "dev /mnt/sd vfat rw" gives "/mnt/sd".
        process = Runtime.getRuntime().exec("mount");
        InputStream inputStream = process.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        reader = new BufferedReader(inputStreamReader);
        while (true)
        {
          String line = reader.readLine();
          if (line == null) {
            break;
          }
          Logger.log("mounts " + line);
          if ((line.indexOf("vfat") < 0) && (line.indexOf("sdcardfs") < 0)) {
            continue;
          }
          String[] parts = line.split(" ");
          if (parts.length > 2)
          {
            Logger.log("parts2 " + parts[2]);
            if ((!parts[2].equals("vfat")) && (!parts[2].equals("sdcardfs"))) {
              continue;
            }
            Logger.log("found");
            mountPoints.add(parts[1]);
          }
        }
      }
      catch (Exception localException1) {}
      finally
      {
        if (reader != null) {
          try
          {
            reader.close();
          }
          catch (Exception localException3) {}
        }
        if (process != null) {
          process.destroy();
        }
      }
      try
      {
        Iterator iterator = mountPoints.iterator();
        while (iterator.hasNext())
        {
          String mountPoint = (String)iterator.next();
          Logger.log("mounts try  " + mountPoint);
          String tempSysPath = mountPoint + "/TEMP_SYS.DFI";
          String sysPath = mountPoint + "/MPAYSSD0.SYS";
          // TEMP_SYS.DFI is checked before MPAYSSD0.SYS on each mount point; the first hit wins.
          if (new File(tempSysPath).exists())
          {
            Logger.log("found " + tempSysPath);
            return mountPoint;
          }
          if (new File(sysPath).exists()) {
            return mountPoint;
          }
        }
      }
      catch (Exception localException2)
      {
        return "";
      }
      result = "";
    }
    return result;
  }
  
  /**
   * With the flag false every path ends in "/" and "ex" entries join the sdcard list; existing
   * keys are never replaced.
   */
  private static void scanDirectory(String paramString1, boolean paramBoolean, String paramString2)
  {
    File localFile1 = new File(paramString1);
    if (localFile1.isDirectory())
    {
      String[] names = localFile1.list();
      ArrayList sdcardPaths = new ArrayList();
      ArrayList externalPaths = new ArrayList();
      ArrayList usbPaths = new ArrayList();
      for (String name : names)
      {
        File localFile2 = new File(localFile1, name);
        if ((localFile2.exists()) && (localFile2.isDirectory()))
        {
          String probePath = name + "/abc123.asdedf";
          new File(probePath);
          String lowerName = name.toLowerCase();
          if (lowerName.startsWith("sdcard"))
          {
            String[] children = localFile2.list();
            if (paramBoolean)
            {
              if ((children != null) && (children.length > 0)) {
                sdcardPaths.add(paramString1 + "/" + name + paramString2);
              }
            }
            else if ((children != null) && (children.length > 0)) {
              sdcardPaths.add(paramString1 + "/" + name + "/");
            }
          }
          if (lowerName.startsWith("ex"))
          {
            String[] children = localFile2.list();
            if (paramBoolean)
            {
              if ((children != null) && (children.length > 0)) {
                externalPaths.add(paramString1 + "/" + name + paramString2);
              }
            }
            else if ((children != null) && (children.length > 0)) {
              sdcardPaths.add(paramString1 + "/" + name + "/");
            }
          }
          if (lowerName.startsWith("usb"))
          {
            String[] children = localFile2.list();
            if ((children != null) && (children.length > 0)) {
              usbPaths.add(paramString1 + "/" + name + "/");
            }
          }
        }
      }
      if (externalPaths.size() > 0) {
        for (String path : (ArrayList<String>)externalPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry localMountEntry = new MountEntry(path);
            mountedDevices.put(path, localMountEntry);
          }
        }
      }
      if (sdcardPaths.size() > 0) {
        for (String path : (ArrayList<String>)sdcardPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry localMountEntry = new MountEntry(path);
            mountedDevices.put(path, localMountEntry);
          }
        }
      }
      if (usbPaths.size() > 0) {
        for (String path : (ArrayList<String>)usbPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry localMountEntry = new MountEntry(path);
            mountedDevices.put(path, localMountEntry);
          }
        }
      }
    }
  }
  
  private static String findMountPoint()
  {
    String str2 = null;
    String content = readVoldFstab();
    if (content != null)
    {
      // Flags 10 are MULTILINE plus CASE_INSENSITIVE; this takes the mount point from the
      // dev_mount line after an "external sdcard" comment block, accepting "externel" too.
      Matcher localMatcher1 = Pattern.compile("^#\\s*((?:in|ex)tern(?:a|e)l)\\s*sdcard[^}]*\\}\\s*^\\s*dev_mount\\s*\\S*\\s*(\\S*)", 10).matcher(content);
      while (localMatcher1.find())
      {
        String str1 = localMatcher1.group(1);
        Logger.log(String.format("Type: %s => MountPoint: %s", new Object[] { str1, localMatcher1.group(2) }));
        // Internal matches are skipped, and the search continues for an external one.
        if ((str1.compareToIgnoreCase("external") == 0) || (str1.compareToIgnoreCase("externel") == 0)) {
          return localMatcher1.group(2);
        }
      }
      // Fallback: the first mount whose last segment contains "ex" wins, e.g. "/mnt/extSdCard";
      // otherwise the last containing "sdcard" is kept.
      Matcher localMatcher2 = Pattern.compile("^\\s*dev_mount\\s*\\S*\\s*(\\S*)", 10).matcher(content);
      while (localMatcher2.find())
      {
        String mountPoint = localMatcher2.group(1);
        Logger.log("Brute force search on " + mountPoint);
        String lastPart = mountPoint.substring(mountPoint.lastIndexOf('/') + 1, mountPoint.length()).toLowerCase();
        if (lastPart.indexOf("ex") >= 0) {
          return mountPoint;
        }
        if (lastPart.indexOf("sdcard") >= 0) {
          str2 = mountPoint;
        }
      }
      return str2;
    }
    return str2;
  }
  
  private static String readVoldFstab()
  {
    String content = null;
    int read = 0;
    InputStream localInputStream = null;
    try
    {
      File localFile = new File("/etc/vold.fstab");
      if ((!localFile.exists()) || (!localFile.canRead()))
      {
        Logger.log("Unable to load Vold file /etc/vold.fstab");
        return null;
      }
      // Reads exactly the reported length, looping over short reads.
      int length = (int)localFile.length();
      localInputStream = new FileInputStream("/etc/vold.fstab");
      byte[] data = new byte[length];
      for (int offset = 0; offset != length; offset += read)
      {
        read = localInputStream.read(data, offset, length - offset);
        if (read == -1) {
          break;
        }
      }
      // Content stays null if end of stream came before the full length.
      if (read != -1) {
        content = new String(data);
      }
    }
    catch (Exception localException1)
    {
      Logger.log(localException1.getMessage());
    }
    finally
    {
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException2) {}
      }
    }
    return content;
  }
}
