/*
 * Tracks one field's original value against its current value held in a FieldValueHolder. The
 * constructors store the original and seed the holder with a serialization round-trip copy of it,
 * so replacing the current value leaves the original in place. isChanged compares the two with
 * equals. isDirty adds a forceDirty flag that reports the field as needing a save even when
 * unchanged.
 */
package com.jaldalor.wallet.user.client.items.crop;

import com.jaldalor.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds the original value of a wallet item field and its current value.
 * The current value is kept in a FieldValueHolder; serializable original
 * values are copied into the holder, so the original stays unchanged.
 * 
 * Null value means this field is empty.
 */
public class ModifiableValue {
    
    private static final String TAG = ModifiableValue.class.getSimpleName();

    // Original value; a copy of it is stored in the holder
    protected Object value = null;
    protected FieldValueHolder holder = null;
    protected boolean changed = false;
    protected boolean forceDirty = false;
    
    public boolean isChanged() {
        if (value == null) {
            // With no original, a current value counts as a change only if it is non-null with a
            // non-zero hash code. With an original, any current value not equal to it counts, for
            // example original "a" and current "b".
            return (holder.getValue() != null && holder.getValue().hashCode() != 0);
        } else {
            return (!value.equals(holder.getValue()));
        }
    }
    
    /**
     * Returns true if the value changed or saving is forced.
     */
    public boolean isDirty() {
        return  forceDirty || isChanged();
    }
    
    public ModifiableValue(Object value) {
        this.value = value;
        
        this.holder = new FieldValueHolder(this);
        this.holder.setValue(copyInitialValue());
        this.changed = false;
        this.forceDirty = false;
    }
    
    /**
     * Same as the one-argument constructor, except that forceDirty makes isDirty true from the
     * start.
     */
    public ModifiableValue(Object value, boolean forceDirty) {
        this.value = value;
        
        this.holder = new FieldValueHolder(this);
        this.holder.setValue(copyInitialValue());
        this.changed = false;
        this.forceDirty = forceDirty;
    }
    
    /**
     * Copies by writing the object to an in-memory Java serialization stream and reading it back.
     * A non-Serializable argument throws IllegalArgumentException. If serialization or class
     * loading fails, the error is logged and the input object itself is returned.
     */
    private Object deepCopy(Object object) {
        if (object == null) {
            return null;
        }
        
        if (!(object instanceof Serializable)) {
            throw new IllegalArgumentException("value must be of type Serializable");
        }
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        ObjectInputStream in = null;
        try {
          out = new ObjectOutputStream(bos);   
          out.writeObject(object);
          byte[] yourBytes = bos.toByteArray();
          in = new ObjectInputStream(new ByteArrayInputStream(yourBytes));
          object = in.readObject(); 
        } catch (IOException e) {
            Logger.errorWithCause(TAG, "Failed clone data", e);
        } catch (ClassNotFoundException e) { 
            Logger.errorWithCause(TAG, "Failed clone data", e);
        } finally {
          try {
            bos.close();
            if (in != null) {  
                in.close();
            }
            if (out != null) { 
                out.close();
            }
          } catch (IOException e) {
              Logger.errorWithCause(TAG, "Failed to close streams", e);
          }
        }
        
        return object;
    }
    
    private Object copyInitialValue() {
        // Non-Serializable originals are stored as they are, so the holder shares the same object.
        return (value == null ? null : (value instanceof Serializable ? deepCopy(value) : value));
    }
    
    public Object getValue() {
        return holder.getValue();
    }
    
    public void setValue(Object value) {
        this.holder.setValue(value);
        // changed records that setValue was called; isChanged does not read it.
        this.changed = true;
    }
}
