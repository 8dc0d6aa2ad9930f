/*
 * Reads stream packets from a PPCS session on channel 1 until session.running is false or a fatal
 * error code arrives. Each packet takes two PPCS_Read calls: a fixed-size stream header that gives
 * the type and payload size, then the payload itself. Any of five session-closed or invalid codes
 * closes the session and ends the loop. Type-1 payloads go to handleVideoFrame. For the MJPEG
 * codec, that method strips the frame header, passes the bytes and a per-second frame count to
 * session.callback, then sleeps.
 */
package com.drabenex.securitysystem.format;

import com.p2p.pppp_api.AVFrameHead;
import com.p2p.pppp_api.AVStreamIOHead;
import com.p2p.pppp_api.PPCS_APIs;

class AvReceiveThread
  extends Thread
{
  final P2pSession session;

  /**
   * lastFpsTime, frameCount and fps form a one-second window. fps holds the count from the last
   * finished window, so frames in the first second report 0.
   */
  private long lastFpsTime = 0L;
  private int frameCount = 0;
  private int fps = 0;
  /**
   * This initial 64 KiB array is replaced before the first read. Every read allocates an array
   * sized exactly to the header or payload.
   */
  private byte[] buffer = new byte[65536];
  private int[] sizeHolder = new int[1];
  private int streamType = 0;
  private AVStreamIOHead streamHead = new AVStreamIOHead();
  private AVFrameHead frameHead = new AVFrameHead();

  AvReceiveThread(P2pSession session)
  {
    super();
    this.session = session;
  }

  public void run()
  {
    super.run();

    // 300000 ms is five minutes per read.
    int timeoutMs = 300000;
    long lastPrintTime = System.currentTimeMillis();
    this.lastFpsTime = System.currentTimeMillis();
    int ret;
    do
    {
      // Each packet is a 4-byte stream header followed by its payload.
      this.sizeHolder[0] = AVStreamIOHead.LEN_HEAD;
      this.buffer = new byte[this.sizeHolder[0]];

      ret = PPCS_APIs.PPCS_Read(session.sessionHandle, (byte) 1, this.buffer, this.sizeHolder, timeoutMs);
      session.logger.info("RecvAVData  Result == " + ret);
      if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_TIMEOUT) {
        session.logger.error("ThreadRecvIOCtrl: Session TimeOUT!");
        session.closeSession();
        break;
      }
      if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE) {
        session.logger.error("ThreadRecvIOCtrl: Session Remote Close!");
        session.closeSession();
        break;
      }
      if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_CALLED) {
        session.logger.error("ThreadRecvIOCtrl: myself called PPCS_Close!");
        session.closeSession();
        break;
      }
      if (ret == PPCS_APIs.ERROR_PPCS_INVALID_SESSION_HANDLE) {
        session.logger.error("ReadDataThread: invalid session handle!");
        session.closeSession();
        break;
      }
      if (ret == PPCS_APIs.ERROR_PPCS_NOT_INITIALIZED) {
        session.logger.error("ReadDataThread: not initialzed!");
        session.closeSession();
        break;
      }
      // Other negative codes and empty reads fall through, and the loop simply retries while
      // running.
      if ((ret >= 0) && (this.sizeHolder[0] > 0)) {
        this.streamHead.setData(this.buffer);

        this.streamType = this.streamHead.getStreamIOType();
        this.sizeHolder[0] = this.streamHead.getDataSize();
        // A negative size skips the packet. In a do-while, continue still re-tests
        // session.running.
        if (this.sizeHolder[0] < 0) {
          session.logger.error("ReadDataThread: invalid data size == " + this.sizeHolder[0]);
          continue;
        }
        // A zero size allocates an empty array, and the size check after the read then skips the
        // packet.
        this.buffer = new byte[this.sizeHolder[0]];
        ret = PPCS_APIs.PPCS_Read(session.sessionHandle, (byte) 1, this.buffer, this.sizeHolder, timeoutMs);
        if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_TIMEOUT) {
          session.logger.error("ThreadRecvIOCtrl: Session TimeOUT!");
          session.closeSession();
          break;
        }
        if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE) {
          session.logger.error("ThreadRecvIOCtrl: Session Remote Close!");
          session.closeSession();
          break;
        }
        if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_CALLED) {
          session.logger.error("ThreadRecvIOCtrl: myself called PPCS_Close!");
          session.closeSession();
          break;
        }
        if (ret == PPCS_APIs.ERROR_PPCS_INVALID_SESSION_HANDLE) {
          session.logger.error("ReadDataThread: invalid session handle!");
          session.closeSession();
          break;
        }
        if (ret == PPCS_APIs.ERROR_PPCS_NOT_INITIALIZED) {
          session.logger.error("ReadDataThread: not initialzed!");
          session.closeSession();
          break;
        }
        if ((ret >= 0) && (this.sizeHolder[0] > 0)) {
          long cur = System.currentTimeMillis();
          // The online count is parsed from the payload as a frame header, whatever the stream
          // type. It is logged at most about once per second.
          if (cur - lastPrintTime > 1000L) {
            this.frameHead.setData(this.buffer);
            int onlineNum = this.frameHead.getOnlineNum();
            session.logger.info("CODE_INFO_AV_ONLINENUM :: " + onlineNum);
            lastPrintTime = cur;
          }
          // This is only logged. The buffer is already sized to the payload, so large packets are
          // still processed.
          if (this.sizeHolder[0] >= 65536) {
            session.logger.info("====nRecvSize>64*1024, nCurStreamIOType=" + this.streamType);
          }
          // Only stream type 1 is handled, and every other type is discarded.
          if (this.streamType == 1) {
            handleVideoFrame(session.sessionHandle, this.buffer, this.sizeHolder[0]);
          }
        }
      }
    }
    while (session.running);
    System.out.println("---ThreadRecvAVData is exit.");
  }

  private void handleVideoFrame(int sessionHandle, byte[] buf, int readSize)
  {
    this.frameHead.setData(buf);
    // Only codec 1 is processed. Other codecs are ignored and are not counted toward fps.
    switch (frameHead.getCodecID()) {
      case 1:
        session.logger.info("CODECID_V_MJPEG");
        int frameSize = this.frameHead.getDataSize();
        int whichCamera = this.frameHead.getCameraFlag();
        int isEncrypt = this.frameHead.getEncryptFlag();
        session.logger.info("FrameSize == " + frameSize + "::AVDataSize == " + readSize);
        session.logger.info("Which Camera == " + whichCamera + "::isEncrypt == " + isEncrypt);
        try {
          // The count rises before the bounds check, so frames dropped below still count toward
          // fps.
          this.frameCount += 1;
          // readSize must cover at least the header and fit the buffer, or the frame is dropped
          // without a callback.
          if (readSize < AVFrameHead.LEN_HEAD || readSize > buf.length) {
            session.logger.error("ArrayIndexOutOfBoundsException!!!!!!!!");
            return;
          }
          // Strip the 16-byte frame header in place.
          System.arraycopy(buf, AVFrameHead.LEN_HEAD, buf, 0, readSize - AVFrameHead.LEN_HEAD);
          // Checking running stops delivery once the session is shut down, even if a read was
          // still in flight.
          if ((session.callback != null) && (session.running)) {
            session.callback.onVideoData(whichCamera, isEncrypt, buf, frameSize, this.fps);
          }
        } catch (ArrayIndexOutOfBoundsException e) {
          session.logger.error("ArrayIndexOutOfBoundsException!!!!!!!!");
        }

        // Once 1000 ms have passed, for example with 20 frames counted, fps becomes 20 for the
        // next window's deliveries and the count restarts.
        if (System.currentTimeMillis() - this.lastFpsTime >= 1000L) {
          this.lastFpsTime = System.currentTimeMillis();
          this.fps = this.frameCount;
          this.frameCount = 0;
        }
        // Sleeping 50 ms after every MJPEG frame caps delivery at about 20 frames per second.
        pauseFor(50);
        break;
      default:
        break;
    }
  }

  private void pauseFor(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // The interrupt is logged and swallowed, so the thread keeps looping.
      session.logger.error("sleep exception!!");
    }
  }
}
