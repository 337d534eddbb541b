package com.jaldalor.versionchecker.annotation;

import java.io.IOException;

/**
 * Supplies a new Connection for every invoke call.
 */
public interface ConnectionFactory 
{    
    Connection openConnection() throws IOException;    
}
