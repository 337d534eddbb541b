package com.jaldalor.e.a.model;

/**
 * The model class for an application mode.
 */
public enum Mode {
    /** Virtual application mode. */
    VIRTUAL,
    /** Physical application mode. */
    PHYSICAL
}
