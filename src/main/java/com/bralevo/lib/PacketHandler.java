/*
 * Splits a raw reply buffer from DeviceSession into frames and routes each by its type byte.
 * copyFromReader scans the first respLen bytes for frame starts, cuts out each frame and hands it
 * to dispatch. dispatch sends command responses to CommandHandler, session bytes to SessionBytes
 * and data frames to DataHandler.
 */
package com.bralevo.lib;

import com.bralevo.lib.parser.CommandHandler;
import com.bralevo.lib.parser.DataHandler;

public class PacketHandler
  extends ScriptBuilder
{
  protected CommandHandler frames;
  protected DataHandler dataHandler;
  private DeviceSession transport;
  /** Frame kind by byte 1: 1 command response, 2 session bytes, 3 data; others are dropped. */
  private static final int[] packetTypes = { 0, 1, 2, 3 };
  
  /**
   * Both boolean parameters are ignored; the superclass always receives true, true.
   */
  PacketHandler(DeviceSession session, boolean paramBoolean1, boolean paramBoolean2)
  {
    super(session, true, true);
    this.frames = new CommandHandler();
    this.dataHandler = new DataHandler();
    this.transport = session;
  }
  
  private void dispatch(byte[] frame)
  {
    if ((frame == null) || (frame.length < 2) || (frame[1] < 0) || (frame[1] >= packetTypes.length)) {
      return;
    }
    switch (packetTypes[frame[1]])
    {
    case 1: 
      this.frames.handle(frame);
      break;
    case 2: 
      SessionBytes.cacheSessionBytes(frame);
      break;
    case 3: 
      // Data frames of 8 bytes or fewer are dropped.
      if (frame.length > 8) {
        this.dataHandler.handle(frame);
      }
      break;
    default: 
      break;
    }
  }
  
  // Frames start with 0x5A; the frame length is byte 5 plus 6
  @Override
  final void copyFromReader()
  {
    byte[] respBuf = this.transport.responseBuf;
    int respLen = this.transport.respLen;
    for (int i = 0; i < respLen; i++) {
      if ((respBuf[i] == 90) && (i + 5 < respBuf.length))
      {
        if (respBuf[(i + 2)] == 0)
        {
          // The length is held in a byte, so sums above 127 wrap negative and the frame is
          // skipped; a byte 5 of 10 gives a 16-byte frame.
          byte frameLength = (byte)(respBuf[(i + 5)] + 6);
          if ((frameLength > 0) && (i + frameLength <= respBuf.length))
          {
            dispatch(ScriptBuilder.copyRange(respBuf, i, frameLength));
            // Jumps past the frame; the loop's own increment supplies the last step.
            i += frameLength - 1;
          }
        }
        else if (respBuf[(i + 2)] == -16)
        {
          // Same cut as above, for frames whose byte 2 is 0xF0 (-16 as a signed byte).
          byte frameLength = (byte)(respBuf[(i + 5)] + 6);
          if ((frameLength > 0) && (i + frameLength <= respBuf.length))
          {
            dispatch(ScriptBuilder.copyRange(respBuf, i, frameLength));
            i += frameLength - 1;
          }
        }
      }
    }
  }
}
