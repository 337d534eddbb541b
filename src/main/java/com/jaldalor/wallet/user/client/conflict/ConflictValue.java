package com.jaldalor.wallet.user.client.conflict;

/**
 * Base class for displaying conflict detail.
 * 
 * Allows conflict details to display text value or image value. 
 */
public abstract class ConflictValue {
  
}
