package com.jaldalor.e.a.model;

/**
 * Classes implementing this interface provide access to the application object used.
 */
public interface ApplicationHolder {
    /**
     * Returns the application object.
     * @return the application object
     */
    Application2 getApplication();
}
