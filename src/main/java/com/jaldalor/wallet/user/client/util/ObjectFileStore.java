/*
 * Stores one Java-serialized object in an app-private file and reads it back. saveObject writes
 * the object and reports success as a boolean, logging I/O failures instead of throwing.
 * loadObject returns null for an absent or empty file and on I/O failure. A stored class that
 * cannot be found while reading is rethrown as ClientException.
 */
package com.jaldalor.wallet.user.client.util;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {

    private static final String logTag = ObjectFileStore.class.getSimpleName();

    public static boolean saveObject(Context context, String fileName, Object objects) {
        boolean result = false;
        if(context == null) {
            throw new NullPointerException("context");
        }
        if(fileName == null) {
            throw new NullPointerException("fileName");
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing content, so each save keeps only the latest
            // object under that name.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // An object that is not Serializable makes writeObject throw an IOException, which is
            // logged, and false is returned.
            oos.writeObject(objects);
            result = true;
        } catch (FileNotFoundException e) {
            Logger.errorWithCause(logTag, "File not found to save items to invalidate", e);
        } catch (IOException e) {
            Logger.errorWithCause(logTag, "Could not access file to save items to invalidate", e);
        } finally {
            // Both streams are closed in the finally block whether or not the write succeeded;
            // close errors are swallowed and do not change the result.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return result;
    }

    public static Object loadObject(Context context, String fileName) {
        Object result = null;
        if(context == null) {
            throw new NullPointerException("context");
        }
        if(fileName == null) {
            throw new NullPointerException("fileName");
        }
        File file = context.getFileStreamPath(fileName);
        // File.length() is 0 for a missing file as well as an empty one, so both cases return null
        // without opening a stream.
        if (file.length() == 0) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            result = ois.readObject();
        } catch (FileNotFoundException e) {
            Logger.warn(logTag, "Items to invalidate file not found: " + fileName);
        } catch (IOException e) {
            Logger.warnWithCause(logTag, "Cannot obtain items to invalidate from file system: " + fileName, e);
        } catch (ClassNotFoundException e) {
            // Unlike I/O errors, which only log and leave null, a missing class is rethrown; no
            // throws clause is declared, so ClientException is unchecked.
            throw new ClientException("Failed to read object", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return result;
    }

}
