package com.bralevo.lib.parser;

/**
 * Part of the microSD device stand-in (see com.bralevo.lib.DeviceSession): takes the command
 * response frames that the device sends and keeps the latest one.
 */
public class CommandHandler {
    private byte[] lastFrame;

    public void handle(byte[] frame) {
        lastFrame = frame.clone();
    }
}
