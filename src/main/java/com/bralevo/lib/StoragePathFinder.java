/*
 * Finds storage roots and records them in the static mountedDevices table, keyed by path. detect
 * first asks readVoldFstab and findMountPoint for a mount point in /etc/vold.fstab. Without one it
 * scans /storage with scanDirectory. When that scan finds nothing, or the fstab path does not
 * exist, it falls back to findMountedCard, which reads the output of the mount command. Finally,
 * detect keeps only paths that exist, appends a slash to each, and leaves the table null when none
 * remain.
 */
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

public class StoragePathFinder
{
  public static boolean enabled = false;
  /**
   * Null after a detect run that finds nothing; otherwise it maps slash-terminated paths to
   * MountEntry values.
   */
  public static Hashtable mountedDevices = null;
  
  public static boolean detect()
  {
    // Replaced on each call, so results from earlier runs are discarded.
    mountedDevices = new Hashtable();
    String fstabMount = findMountPoint();
    Logger.log("path " + fstabMount);
    if (fstabMount == null)
    {
      // Non-empty directories under /storage whose names start with sdcard, ex or usb become
      // entries.
      scanDirectory("/storage", false, "/");
      if (mountedDevices.isEmpty())
      {
        String card = findMountedCard();
        // findMountedCard returns an empty string rather than null when nothing matches, so this
        // check passes and the existence filter below decides.
        if (card != null)
        {
          MountEntry entry = new MountEntry(card);
          mountedDevices.put(entry.getPath(), entry);
        }
      }
    }
    else if (!new File(fstabMount).exists())
    {
      String card = findMountedCard();
      if (card != null)
      {
        MountEntry entry = new MountEntry(card);
        mountedDevices.put(entry.getPath(), entry);
      }
    }
    else
    {
      MountEntry entry = new MountEntry(fstabMount);
      mountedDevices.put(entry.getPath(), entry);
    }
    // Entries are copied out first because the table is rebuilt from scratch below.
    ArrayList entries = new ArrayList();
    Enumeration elements = mountedDevices.elements();
    while (elements.hasMoreElements()) {
      entries.add((MountEntry)elements.nextElement());
    }
    mountedDevices = new Hashtable();
    for (MountEntry entry : (ArrayList<MountEntry>)entries) {
      if ((entry != null) && (entry.path != null) && (new File(entry.path).exists()))
      {
        // TempSysIO joins this path and a file name directly, which relies on the trailing slash.
        MountEntry withSlash = new MountEntry(entry.path + "/");
        mountedDevices.put(withSlash.getPath(), withSlash);
      }
    }
    // An empty result is stored as null, which is what the boolean return reports.
    if (mountedDevices.size() == 0) {
      mountedDevices = null;
    }
    return mountedDevices != null;
  }
  
  // Looks for a vfat or sdcardfs mount that holds one of the card files
  private static String findMountedCard()
  {
    // Any state other than "mounted" returns an empty string without running the command.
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
        // A line must mention vfat or sdcardfs, and its third space-separated field must equal one
        // of them exactly; the second field is then taken as the mount point, so "dev /mnt/sdcard
        // vfat rw" yields "/mnt/sdcard".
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
      catch (Exception e) {}
      finally
      {
        // Runs whether or not reading failed, releasing both the reader and the child process.
        if (reader != null) {
          try
          {
            reader.close();
          }
          catch (Exception e) {}
        }
        if (process != null) {
          process.destroy();
        }
      }
      // Mount points gathered before any read failure are still checked, in output order; the
      // first that holds either of the two named files is returned.
      try
      {
        Iterator iterator = mountPoints.iterator();
        while (iterator.hasNext())
        {
          String mountPoint = (String)iterator.next();
          Logger.log("mounts try  " + mountPoint);
          String tempSysPath = mountPoint + "/TEMP_SYS.DFI";
          String sysPath = mountPoint + "/MPAYSSD0.SYS";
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
      catch (Exception e)
      {
        return "";
      }
      // No candidate held either file.
      result = "";
    }
    return result;
  }
  
  /**
   * Adds non-empty child directories of dirPath named sdcard*, ex* or usb* (ignoring case) to
   * mountedDevices, skipping paths already present. With paramBoolean set, sdcard and ex paths end
   * in suffix. Otherwise they end in "/", and ex paths join the sdcard list. Usb paths always end
   * in "/".
   */
  private static void scanDirectory(String dirPath, boolean paramBoolean, String suffix)
  {
    File dir = new File(dirPath);
    if (dir.isDirectory())
    {
      String[] names = dir.list();
      ArrayList sdcardPaths = new ArrayList();
      ArrayList externalPaths = new ArrayList();
      ArrayList usbPaths = new ArrayList();
      // The three prefixes cannot start the same name, so each child lands in at most one list.
      for (String name : names)
      {
        File child = new File(dir, name);
        if ((child.exists()) && (child.isDirectory()))
        {
          String probePath = name + "/abc123.asdedf";
          new File(probePath);
          String lowerName = name.toLowerCase();
          if (lowerName.startsWith("sdcard"))
          {
            String[] children = child.list();
            if (paramBoolean)
            {
              if ((children != null) && (children.length > 0)) {
                sdcardPaths.add(dirPath + "/" + name + suffix);
              }
            }
            else if ((children != null) && (children.length > 0)) {
              sdcardPaths.add(dirPath + "/" + name + "/");
            }
          }
          if (lowerName.startsWith("ex"))
          {
            String[] children = child.list();
            if (paramBoolean)
            {
              if ((children != null) && (children.length > 0)) {
                externalPaths.add(dirPath + "/" + name + suffix);
              }
            }
            else if ((children != null) && (children.length > 0)) {
              sdcardPaths.add(dirPath + "/" + name + "/");
            }
          }
          if (lowerName.startsWith("usb"))
          {
            String[] children = child.list();
            if ((children != null) && (children.length > 0)) {
              usbPaths.add(dirPath + "/" + name + "/");
            }
          }
        }
      }
      // Lists are added in ex, sdcard, usb order, and containsKey keeps the first entry for any
      // path.
      if (externalPaths.size() > 0) {
        for (String path : (ArrayList<String>)externalPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry entry = new MountEntry(path);
            mountedDevices.put(path, entry);
          }
        }
      }
      if (sdcardPaths.size() > 0) {
        for (String path : (ArrayList<String>)sdcardPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry entry = new MountEntry(path);
            mountedDevices.put(path, entry);
          }
        }
      }
      if (usbPaths.size() > 0) {
        for (String path : (ArrayList<String>)usbPaths) {
          if (!mountedDevices.containsKey(path))
          {
            MountEntry entry = new MountEntry(path);
            mountedDevices.put(path, entry);
          }
        }
      }
    }
  }
  
  /**
   * Returns the first mount point marked external in a vold.fstab comment block. Failing that, it
   * returns the first dev_mount point whose last segment contains "ex", else the last one
   * containing "sdcard", else null.
   */
  private static String findMountPoint()
  {
    String sdcardMount = null;
    String content = readVoldFstab();
    if (content != null)
    {
      // Flag 10 is MULTILINE plus CASE_INSENSITIVE, so ^ matches at each line start. The pattern
      // needs a "# internal/external sdcard" comment line, text up to a "}", and then a dev_mount
      // line; it captures the token after the label. The "externel" spelling is also accepted.
      Matcher typeMatcher = Pattern.compile("^#\\s*((?:in|ex)tern(?:a|e)l)\\s*sdcard[^}]*\\}\\s*^\\s*dev_mount\\s*\\S*\\s*(\\S*)", 10).matcher(content);
      while (typeMatcher.find())
      {
        String type = typeMatcher.group(1);
        Logger.log(String.format("Type: %s => MountPoint: %s", new Object[] { type, typeMatcher.group(2) }));
        if ((type.compareToIgnoreCase("external") == 0) || (type.compareToIgnoreCase("externel") == 0)) {
          return typeMatcher.group(2);
        }
      }
      Matcher mountMatcher = Pattern.compile("^\\s*dev_mount\\s*\\S*\\s*(\\S*)", 10).matcher(content);
      while (mountMatcher.find())
      {
        String mountPoint = mountMatcher.group(1);
        Logger.log("Brute force search on " + mountPoint);
        // Only the last path segment is tested: "/mnt/extsd" returns at once, while "/mnt/sdcard"
        // is remembered and may be replaced by a later sdcard match.
        String lastPart = mountPoint.substring(mountPoint.lastIndexOf('/') + 1, mountPoint.length()).toLowerCase();
        if (lastPart.indexOf("ex") >= 0) {
          return mountPoint;
        }
        if (lastPart.indexOf("sdcard") >= 0) {
          sdcardMount = mountPoint;
        }
      }
      return sdcardMount;
    }
    return sdcardMount;
  }
  
  /**
   * Reads /etc/vold.fstab whole into a string using the platform default charset. It returns null
   * when the file is missing or unreadable, when it ends early, or when an exception occurs.
   */
  private static String readVoldFstab()
  {
    String content = null;
    int read = 0;
    InputStream input = null;
    try
    {
      File fstab = new File("/etc/vold.fstab");
      if ((!fstab.exists()) || (!fstab.canRead()))
      {
        Logger.log("Unable to load Vold file /etc/vold.fstab");
        return null;
      }
      int length = (int)fstab.length();
      input = new FileInputStream("/etc/vold.fstab");
      byte[] data = new byte[length];
      // read may return fewer bytes than requested, so the loop continues until the array is full
      // or the stream ends.
      for (int offset = 0; offset != length; offset += read)
      {
        read = input.read(data, offset, length - offset);
        if (read == -1) {
          break;
        }
      }
      // An early end leaves read at -1 and content null; an empty file skips the loop and yields
      // an empty string.
      if (read != -1) {
        content = new String(data);
      }
    }
    catch (Exception e)
    {
      Logger.log(e.getMessage());
    }
    finally
    {
      if (input != null) {
        try
        {
          input.close();
        }
        catch (Exception e) {}
      }
    }
    return content;
  }
}
