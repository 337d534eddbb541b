package com.bralevo.lib.parser;

/**
 * Part of the microSD device stand-in (see com.bralevo.lib.DeviceSession): takes the data frames
 * that the device sends and keeps the latest one.
 */
public class DataHandler {
    private byte[] lastFrame;

    public void handle(byte[] frame) {
        lastFrame = frame.clone();
    }
}
