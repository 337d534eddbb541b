package com.jaldalor.e.a.model;

/**
 * Abstract description of an application; subclasses supply its name, label, priority and mode,
 * none of which is fixed here.
 */
public abstract class Application2 {

    /**
     * Returns the name of this application.
     * @return the name of this application
     */
    public abstract String getName();

    /**
     * Returns the label of this application.
     * @return the label of this application
     */
    public abstract String getLabel();

    /**
     * Returns the priority of this application.
     * @return the priority of this application
     */
    public abstract int getPriority();

    /**
     * Returns the mode of the application.
     * @return the mode of the application
     */
    public abstract Mode getMode();
}
