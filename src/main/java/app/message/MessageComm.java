/*
 * Runs the link to the card reader over one of four channels and trades framed requests for
 * replies. init picks the channel, sets its context once and starts a single receiver thread.
 * destroy stops and joins that thread and resets the channel, and init calls it before swapping
 * channels. The receiver thread rebuilds frames from the byte stream, queues those whose id
 * answers the last sent request and hands every other frame to handleFrame at once. transceive
 * builds a request, sendAndReceive writes it and polls the queue for the reply, and failures come
 * back as negative lengths that ResponsePacket turns into results.
 */
package app.message;

import app.codec.HexCodec;
import app.pos.controller.CommResult;
import app.pos.controller.CommType;
import app.pos.controller.PosController;
import app.reader.config.ByteListener;

import android.util.Log;

import com.mf.mpos.audio.AudioReceiver;
import com.mf.mpos.message.comm.CommAudio;
import com.mf.mpos.message.comm.CommBle;
import com.mf.mpos.message.comm.CommBluetooth;
import com.mf.mpos.message.comm.CommChannel;
import com.mf.mpos.message.comm.CommUsbHid;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageComm {
	static String TAG = MessageComm.class.getSimpleName();
	static CommChannel commBluetooth = new CommBluetooth();
	static CommChannel commAudio = new CommAudio();
	static CommChannel commBle = new CommBle();
	static CommChannel commHid = new CommUsbHid();
	/**
	 * The active channel, Bluetooth until init selects another; the receiver thread,
	 * sendAndReceive and the status calls all use whichever channel is held here.
	 */
	static CommChannel comm = commBluetooth;
	/**
	 * True once comm.setContext has run for the current channel; destroy clears it so the next
	 * init sets the context again.
	 */
	static boolean commInited = false;
	static android.content.Context context = null;

	/**
	 * Negative codes let sendAndReceive return either a frame length or a failure in one int;
	 * toResultCode turns them into CommResult values.
	 */
	enum ErrorCode
	{
		CONNECTERROR(-1),
		SENDERROR(-2),
		RECVTIMEOUTERROR(-3),
		USERCANCELERROR(-4),
		DISCONNECTERROR(-5),
		OTHERERROR(-7),
		;
		private int code = -7;

		ErrorCode(int code) {
			this.code = code;
		}

		public int toInt()
		{
			return code;
		}
	}

	private static Thread recvThread = null;

	/**
	 * Volatile so the receiver loop sees the stop request from destroy; init clears it before
	 * starting a new thread.
	 */
	private static volatile boolean recvStopped = false;

	private static java.lang.Runnable recvRunnable = new java.lang.Runnable() {
		// Handles frames that are not replies to the pending request. The code comes from bytes 5
		// and 6, and payload reads start at byte 10, after the header and the two result-code
		// bytes. Log-text frames skip the hex dump because they are printed as GBK text below.
		public void handleFrame(byte[] frame, int length) {
			ResponsePacket ret = new ResponsePacket(frame, length);

			int code = ret.getCode();
			if (code != 7595)
				HexCodec.logHex(TAG, "handlerecv:", frame, length);

			switch (code) {
				case 32778: //读卡器状态
					byte cardReaderStatus = ret.readByte();
					// The listener is read once into a local, so a concurrent change to
					// PosController.cardReader cannot null it between the check and the call.
					ByteListener listener = PosController.cardReader;
					if (listener != null) {
						listener.onByte(cardReaderStatus);
					}
					break;
				case 7595: //终端日志文本
					byte[] retField = ret.readField();
					Log.v("Terminal", new String(retField, Charset.forName("GBK")));
					break;
				case 36885: //进度
					if(PosController.progressListener != null) {
						// A fresh packet starts reading again at byte 10; the two bytes are made
						// unsigned, so a total of 200 arrives as 200, not -56.
						ResponsePacket ret2 = new ResponsePacket(frame, length);
						byte current = ret2.readByte();
						byte total = ret2.readByte();
						PosController.progressListener.onProgress(current & 0xFF, total & 0xFF);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void run() {

			// frameStart counts the bytes of the current frame already in buffer and is 0 while
			// hunting for the header; frameBodyLength is the whole frame size once it is known.
			int frameStart = 0;
			int frameBodyLength = 0;
			byte[] buffer = new byte[4096];
			Log.w(TAG, "recv runnable ");
			while (!recvStopped) {
				if (comm.isConnected()) {
					try {
						if (comm.available() > 0) {
							// Hunts for the two header bytes one at a time; a byte that is not the
							// expected one is dropped and the search restarts on the next pass,
							// which resyncs after stray bytes.
							if (frameStart == 0) {
								int read = comm.read(buffer, 0, 1);
								if (read == 1) {
									if (buffer[0] == 0x4d) {//M
										read = comm.read(buffer, 1, 1);
										if (read == 1) {
											if (buffer[1] == 0x46) {//F
											    frameStart = 2;
												frameBodyLength = 0;
											}
										}
									}
								}
							}

							// Reads the two length bytes. The read may return fewer bytes than
							// asked, so frameStart can stop at 3 and the rest is read on a later
							// pass.
							if (frameStart >= 2 && frameStart < 4) {
								int read = comm.read(buffer, frameStart, 4 - frameStart);
								frameStart += read;
								if(frameStart == 4) {
									String hex1 = String.format("%02X", buffer[2] & 0xFF);
									String hex2 = String.format("%02X", buffer[3] & 0xFF);

									int count = 0;

									// Each length byte is read as two BCD digits, so the byte 0x12
									// followed by 0x34 gives 1234. A byte with a nibble above 9
									// makes parseInt throw, and the catch below logs it, drops
									// the frame and sleeps.
									count = Integer.parseInt(hex1)*100 + Integer.parseInt(hex2);
									// The length field counts everything from byte 4 to the end of
									// the payload, so two header bytes, two length bytes, the 0x02
									// trailer and the checksum are added: a field of 0012 gives an
									// 18-byte frame.
									frameBodyLength = count + 2 + 2 + 1 + 1;
									// A frame larger than the 4096-byte buffer is dropped by going
									// back to header hunting, and its remaining bytes are then
									// scanned for a new header.
									if (frameBodyLength > buffer.length) {
										Log.e(TAG, "frame length exceeds buffer:" + frameBodyLength);
										frameStart = 0;
										frameBodyLength = 0;
									}
								}
							}

							// Runs in the same pass as the length read, and again on later passes
							// until the whole frame has arrived, each time asking only for the
							// missing bytes.
							if (frameStart >= 4) {
								int read = comm.read(buffer, frameStart, frameBodyLength - frameStart);
								frameStart += read;
								//   读取一帧完整的数据，
								if (frameStart == frameBodyLength) {
									//判断是回应帧还是推送帧
									boolean isReply = false;
									// Byte 7 holds the frame id. It is a signed byte, so sendId +
									// 1 = 128 can never match it; when sendId is 127, an id of 0
									// is taken as the reply by the next check.
									if (RequestPacket.sendId + 1 == buffer[7]) {
										isReply = true;
									}
									if (RequestPacket.sendId == 127 && buffer[7] == 0) {
										isReply = true;//&sendID最大值127
									}
									Log.w(TAG, "MessageSend.ID:" + String.valueOf(RequestPacket.sendId));
									Log.w(TAG, "isReply:" + String.valueOf(isReply));
									//回应帧放入队列
									if (isReply) {
										QueuedMessage queuedMessage = new QueuedMessage();
										queuedMessage.data = new byte[frameStart];
										queuedMessage.length = frameStart;
										HexCodec.copyBytes(queuedMessage.data, buffer, frameStart);
										Log.w(TAG, "queueMessage data:" + queuedMessage.length);
										messageQueue.add(queuedMessage);
									} else {
										//推送帧直接处理
										handleFrame(buffer, frameStart);
									}
									//一帧结束，重置状态
									frameStart = 0;
									frameBodyLength = 0;
								}
							}
						}
						else {
							// Nothing is available yet, so a short sleep keeps the loop from
							// spinning.
							Thread.sleep(10);
						}
					}catch (Exception e)
					{
						// A read error does not reset frameStart, so the partial frame carries
						// over into the next reads; a bad BCD length drops the frame.
						Log.e(TAG, "socket read fail." + e.getMessage());
						if (e instanceof NumberFormatException) frameStart = 0;
						try {
							Thread.sleep(300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
				// Paces every pass, including while disconnected, when the loop only waits for a
				// connection or a stop request.
				HexCodec.sleepMillis(10);
			}
		}
	};

	static class QueuedMessage {
		public byte[] data;
		public int length;
	}
	/**
	 * Carries reply frames from the receiver thread to waitForResponse; the concurrent queue needs
	 * no extra locking between the two.
	 */
	private static ConcurrentLinkedQueue<QueuedMessage> messageQueue = new ConcurrentLinkedQueue<QueuedMessage>();

	public static ResponsePacket transceive(RequestPacket packet)
	{
		// Uses a 5000 ms reply timeout.
		return transceiveWithTimeout(packet, 5000);
	}

	public static void destroy(){
		Log.w(TAG, "destory " + currentCommType().name());

		try {
			// The flag must be set before join, or join would wait on a loop that never ends; the
			// loop checks it on every pass.
			recvStopped = true;
			if (recvThread != null)
			{
				recvThread.join();
				recvThread = null;
			}
			comm.reset();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		commInited = false;
	}

	public static boolean isConnected()
	{
		return comm.isConnected();
	}

	public static void disconnect()
	{
		comm.disconnect();
	}

	/**
	 * Volatile because setCancelled can be called from other threads while waitForResponse polls
	 * it; connect and sendAndReceive clear it.
	 */
	public static volatile boolean cancelled = false;

	public static ResponsePacket transceiveWithTimeout(RequestPacket packet, int timeout)
	{
		Log.d(TAG, "blue_comm_prc timeout:" + timeout);

		ResponsePacket ret = null;
		// No send is tried while the link is down; the -2 length makes getResult report
		// CONNDISCONNECT.
		if (!isConnected())
		{
			return new ResponsePacket(null, ErrorCode.SENDERROR.toInt());
		}
		byte[] sendbuf = new byte[4096];
		byte[] recvbuf = new byte[4096];
		int sendBufLen = 0;

		// With a null packet nothing is written, and the call only waits for a reply frame.
		if (packet != null) {
			sendBufLen = packet.build(sendbuf);
		}

		Log.d(TAG, "blue_comm_prc sendandrecv start");
		int recvBufLen = sendAndReceive(sendbuf, sendBufLen, recvbuf, timeout);
		Log.d(TAG, "sendandrecv len:"+recvBufLen);
		if(recvBufLen == ErrorCode.DISCONNECTERROR.toInt())
		{
			Log.w(TAG, "TRANSERROR.DISCONNECTERROR disconnectPos");
			PosController.disconnectPos();
		}
		Log.d(TAG, "blue_comm_prc sendandrecv end");

		// recvBufLen may be a negative error code; ResponsePacket keeps it as the length, so
		// getResult and getCode can tell a failure from a frame.
		ret = new ResponsePacket(recvbuf, recvBufLen);
		Log.d(TAG, "MessageRecv ret.getCommRet():" + ret.getResult());

		Log.d(TAG, "blue_comm_prc MessageRecv end");

		if(ret.getResult() == CommResult.CANCEL) {
			PosController.readPosStatus();//取消
		}

		return ret;
	}

	public static void init(android.content.Context ctx, CommType commType) {
		Log.w(TAG, "init " + ctx.toString() + " " + commType.name());

		// A new context tears down the old thread and channel state first.
		if (context != ctx)
		{
			destroy();
			context = ctx;
		}
		android.content.Context applicationContext = context;
		if (applicationContext != null) {
			applicationContext.getApplicationContext();
		}

		// Switching channel stops the receiver thread before comm changes under it; any type other
		// than BLUETOOTH, AUDIO or HID selects BLE.
		if (currentCommType() != commType)
		{
			destroy();
			if(commType == CommType.BLUETOOTH) {
				comm = commBluetooth;
			}else if(commType == CommType.AUDIO) {
				comm = commAudio;
			} else if(commType == CommType.HID) {
			    comm = commHid;
            }else {
				comm = commBle;
			}
		}
		if (!commInited) {
			Log.w(TAG, "comm.init " + ctx.toString() + " " + commType.name());

			comm.setContext(ctx);
			commInited = true;
		}

		// recvStopped is cleared before start; otherwise a thread started after destroy would exit
		// on its first check.
		if (recvThread == null)
		{
			recvThread = new Thread(recvRunnable);
			recvStopped = false;
			recvThread.start();
		}
	}

	public static CommType currentCommType()
	{
		// Derived from the class of comm rather than stored, so it matches the active channel; a
		// channel of none of the three tested classes reports BLUETOOTH.
		if(comm instanceof CommBle)
			return CommType.BLE;
		else if(comm instanceof CommAudio)
			return CommType.AUDIO;
        else if(comm instanceof CommUsbHid)
            return CommType.HID;
		else
			return CommType.BLUETOOTH;
	}

	public static boolean connect(String address) {
		// Clears any cancel left over from an earlier operation so it does not abort the next
		// exchange.
		cancelled = false;
		long start = System.currentTimeMillis();
        boolean ret = comm.connect(address);
		Log.d(TAG, "comm.connect(address) = ret:" + ret);
		Log.d(TAG, "comm.connect(address) = " + (System.currentTimeMillis() -start));
		return ret;
	}

	/**
	 * Polls the queue every 10 ms until a reply arrives, the timeout passes, the user cancels or
	 * the link drops. It returns the reply length or a negative code, checking cancel before
	 * disconnect and disconnect before timeout.
	 */
	private static int waitForResponse(int timeout, byte[] out)
	{
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < timeout  && !cancelled && comm.isConnected()) {

			if (!messageQueue.isEmpty())
			{
				QueuedMessage msg = messageQueue.poll();

				boolean isReply = false;
				// The id is checked again because sendId may have moved on since the frame was
				// queued. A frame that fails the check is dropped, though its bytes have already
				// been copied into out.
				if (RequestPacket.sendId + 1 == msg.data[7]) {
					isReply = true;
				}

				HexCodec.copyBytes(out, msg.data, msg.length);

				if (RequestPacket.sendId == 127 && msg.data[7] == 0) {
					isReply = true;//&sendID最大值127
				}

				if (isReply) {
					return msg.length;
				}
			}
			HexCodec.sleepMillis(10);
		}
		Log.d(TAG, "ReceiveData_wait isCancel:" + cancelled);
		if(cancelled)
			return ErrorCode.USERCANCELERROR.toInt();

		if (!comm.isConnected())
			return ErrorCode.DISCONNECTERROR.toInt();

		return ErrorCode.RECVTIMEOUTERROR.toInt();
	}

    public static void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }

	/**
	 * SENDERROR and DISCONNECTERROR both give CONNDISCONNECT; any other value, OTHERERROR
	 * included, gives OTHERERR.
	 */
	public static CommResult toResultCode(int errCode)
	{
		if (errCode == ErrorCode.CONNECTERROR.toInt())
		{
			return CommResult.CONNFAIL;
		}
		else if(errCode == ErrorCode.SENDERROR.toInt())
		{
			return CommResult.CONNDISCONNECT;
		}
		else if ((errCode == ErrorCode.RECVTIMEOUTERROR.toInt()))
		{
			return CommResult.TIMEOUT;
		}
		else if ((errCode == ErrorCode.USERCANCELERROR.toInt()))
		{
			return CommResult.CANCEL;
		}
		else if ((errCode == ErrorCode.DISCONNECTERROR.toInt()))
		{
			return CommResult.CONNDISCONNECT;
		}
	
		return CommResult.OTHERERR;
	}

	/**
	 * Synchronized on the class, so only one exchange writes and waits on the reply queue at a
	 * time; stale input is cleared before sending.
	 */
	public synchronized static int sendAndReceive(byte[] sendbuf, int sendLen, byte[] recvbuf, int timeout)
	{
		setCancelled(false);
		try {
			int len = 0;
			comm.clearBuffer();
			long startTime = System.currentTimeMillis();
			long sendStart = System.currentTimeMillis();
			// Writes at most 256 bytes per call, pausing 100 ms after each full chunk, all within
			// a 10 s send limit: 600 bytes go as 256, 256 and 88. A write that keeps returning 0
			// ends in SENDERROR once the limit passes.
			while (len < sendLen) {
				if (System.currentTimeMillis() - sendStart < 10000)   //10s
				{
					int leftLen = sendLen - len;
					if (leftLen > 256) {
						len += comm.write(sendbuf, len, 256);
						HexCodec.sleepMillis(100);
					} else {
						len += comm.write(sendbuf, len, leftLen);
					}
				} else {
					return ErrorCode.SENDERROR.toInt();
				}
			}

			if (len == sendLen) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				if (PosController.logFrames)
				HexCodec.logHex(TAG, "MFM60SEND(" + format.format(new Date()) + "):", sendbuf, sendLen);

				int recvLen = waitForResponse(timeout, recvbuf);
				if (recvLen > 0) {
					if (PosController.logFrames)
					HexCodec.logHex(TAG, "MFM60RECV(" + format.format(new Date()) + "):", recvbuf, recvLen);
				}
				long diff = System.currentTimeMillis() - startTime;
				// d is the rate in bytes per second over the whole exchange, sent plus received,
				// and is 0 when no time has passed.
				String logmsg = String.format("t=%d sendlen=%d recvlen=%d  d= %d ", diff, sendLen, recvLen, diff > 0 ? ((recvLen + sendLen) * 1000) / diff : 0L);
				logmsg += " mRecvHeaderData=" + AudioReceiver.recvHeaderData;
				Log.w(TAG, logmsg);

				return recvLen;
			} else {
			    return ErrorCode.SENDERROR.toInt();
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Any exception during the exchange yields OTHERERROR, -7.
		return ErrorCode.OTHERERROR.toInt();
	}
}
