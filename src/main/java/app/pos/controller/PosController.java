/*
 * Drives a card-reader terminal through static methods. Each operation builds a RequestPacket with
 * a numeric command code and appends fields in the order the device expects. It sends the packet
 * through MessageComm.transceive or transceiveWithTimeout, then fills a result object whose status
 * comes from getResult(); payload fields are read only when that status is NOERROR. initialize
 * sets manufacturerId and locale and calls MessageComm.init, and connect then opens the link and
 * pushes the clock. Replies are read sequentially, so each readByte, readBytes or readString call
 * must match the reply layout exactly.
 */
package app.pos.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import app.codec.HexCodec;
import app.codec.StringPad;
import app.device.DeviceParams;
import app.message.MessageComm;
import app.message.RequestPacket;
import app.message.ResponsePacket;
import app.reader.config.ByteListener;
import app.reader.config.CommConfig;
import app.reader.result.ByteResult;
import app.reader.result.CardReadResult;
import app.reader.result.ChipFlagResult;
import app.reader.result.CountResult;
import app.reader.result.EmptyResult;
import app.reader.result.EmvFlagResult;
import app.reader.result.FlagResult;
import app.reader.result.KsnResult;
import app.reader.result.RawDataResult;
import app.reader.result.TextResult;
import app.reader.result.TransactionResult;

import com.mf.mpos.audio.AudioReceivers;
import com.mf.mpos.audio.AudioSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PosController {
    private static String TAG = "Controler";
    /**
     * Stays at this default until initialize replaces it with the first locale of the app's
     * resource configuration.
     */
    public static Locale locale = Locale.CHINA;
    /**
     * Kept as a byte. setDateTime appends it to every clock command, and the value 0x04 makes
     * calculateMac skip 10 trailing reply bytes instead of 8.
     */
    public static byte manufacturerId = 0;
    public static boolean logFrames = true;
    /**
     * Returned by getAppVersion when no package entry name contains "VER" or the package cannot be
     * read.
     */
    private static String defaultVersion = "VER2.2.20210628";

    /**
     * Default listener that only logs plug-in and plug-out events; callers may replace the field.
     */
    public static DevicePluginListener pluginListener = new DevicePluginListener() {
        @Override
        public void onDevicePlugin(String devname) {
            Log.i(TAG, "listener device_Plugin " + devname);
        }

        @Override
        public void onDevicePlugout(String devname) {
            Log.i(TAG, "listener device_Plugout " + devname);
        }
    };
    public static ByteListener cardReader = null;
    public static BluetoothDeviceListener bluetoothListener = null;
    public static ProgressListener progressListener = null;

    static {
        // Runs once when the class loads; the instance is discarded, so any effect comes from the
        // DeviceParams constructor.
        new DeviceParams();
    }

    /**
     * Opens the app's own installed package file as a zip archive and returns the full name of the
     * first entry containing "VER". For example, an entry "assets/VER3.1" is returned with its
     * path. Lookup or I/O exceptions are printed, and the default is kept.
     */
    private static String getAppVersion(Context context) {
        String version = defaultVersion;
                try {
            PackageManager PackagManager = context.getPackageManager();
            ApplicationInfo appInfo = PackagManager.getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appInfo.sourceDir;
            ZipFile appFile = new ZipFile(sourceDir);
            Enumeration enumeration = appFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
                String name = zipEntry.getName();
                if (name.contains("VER")) {
                    version = name;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return version;
    }

    public static CommType getConnectType() {
        return MessageComm.currentCommType();
    }

    public static TextResult readPosInfo() {
        // The reply is accepted only when its code echoes 32776. Any other case sets PARAMSERR,
        // replacing whatever transport status was returned.
        RequestPacket reqPack = new RequestPacket(32776);
        ResponsePacket response = MessageComm.transceive(reqPack);
        TextResult commResult = new TextResult();
        commResult.status = response.getResult();
        Log.d(TAG, "readPosInfo getCmd:" + response.getCode());
        Log.d(TAG, "readPosInfo commResult:" + commResult.status);
        if (commResult.status == CommResult.NOERROR && response.getCode() == 32776) {
            // Fields are read in reply order: text, a byte handed to ResponseHelper, a skipped
            // byte, the extra string, then two discarded strings. Reordering these reads would
            // misalign every later field.
            commResult.text = response.readString(false);
            commResult.text = commResult.text.trim();
            ResponseHelper.handle(response.readByte());
            response.readByte();
            commResult.extra = response.readString(false);
            response.readString(false);
            response.readString(false);
            // Only its logging takes effect here, since the boolean it returns is not stored.
            isVersionSupported(commResult.extra);
        } else {
            commResult.status = CommResult.PARAMSERR;
        }
        return commResult;
    }

    public static EmptyResult readPosStatus() {
        RequestPacket reqPack = new RequestPacket(7432);
        // Waits at most 1500 ms. The one reply byte is consumed but not kept, so the result
        // carries only the status.
        ResponsePacket response = MessageComm.transceiveWithTimeout(reqPack, 1500);
        EmptyResult commResult = new EmptyResult();
        if ((commResult.status = response.getResult()) == CommResult.NOERROR) {
            response.readByte();
        }
        return commResult;
    }

    public static void disconnectPos() {
        Log.d(TAG, ">>>>>>disconnectPos");
        MessageComm.disconnect();
    }

    public static boolean isConnected() {
        return MessageComm.isConnected();
    }

    /**
     * Sends command 7594 with four fields in fixed order: short, short, byte, byte. A missing key
     * falls back to ModelConfig.defaults[3] for the first field and to 0 for the rest. Values are
     * parsed with Integer.parseInt, which throws NumberFormatException on non-numeric text, and
     * then truncated. For example, "70000" becomes the short 4464 and "300" becomes the byte 44.
     */
    public static ResponsePacket sendConfigCommand(String cfg, int timeout) {
        Map<String, String> kvMap = ModelConfig.parse(cfg);
        RequestPacket reqPack = new RequestPacket(7594);
        if (kvMap.containsKey("leadingnumber")) {
            reqPack.addShort((short) Integer.parseInt(kvMap.get("leadingnumber")));
        } else {
            reqPack.addShort((short) ModelConfig.defaults[3]);
        }
        if (kvMap.containsKey("npacklen")) {
            reqPack.addShort((short) Integer.parseInt(kvMap.get("npacklen")));
        } else {
            reqPack.addShort((short) 0);
        }
        if (kvMap.containsKey("nfudu")) {
            reqPack.addByte((byte) Integer.parseInt(kvMap.get("nfudu")));
        } else {
            reqPack.addByte((byte) 0);
        }
        if (kvMap.containsKey("termtype")) {
            reqPack.addByte((byte) Integer.parseInt(kvMap.get("termtype")));
        } else {
            reqPack.addByte((byte) 0);
        }
        return MessageComm.transceiveWithTimeout(reqPack, timeout);
    }

    /**
     * The four characters after the 13-character marker are read as a version, with dots removed.
     * "...V2.60" gives 260, which is above 251, so true; "...V2.51" gives 251, so false. Parse
     * failures return false. A string shorter than 17 characters makes substring throw
     * StringIndexOutOfBoundsException, which is not caught here.
     */
    private static boolean isVersionSupported(String s) {
        try {
            Log.d(TAG, "Controller version:" + s);
            if (s != null && s.contains("M60M-READER-V")) {
                String temp = s.substring(13, 17);
                Log.d(TAG, "Controller versionCode:" + Integer.parseInt(temp.replace(".", "")));
                return Integer.parseInt(temp.replace(".", "")) > 251;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
        return false;
    }

    //region Initialize

    public static void initialize(Context context, CommType connectType, int manufacturerID) {
        // Only logs the version read from the package; it does not affect the connection.
        String version = getAppVersion(context);
        Log.w(TAG, version);
        Log.w(TAG, "MODEL:" + android.os.Build.MODEL);
        Log.w(TAG, "ModelConnectInfo:" + ModelConfig.connectInfo());
        Log.w(TAG, "ManufacturerID:" + manufacturerID);
        // The manufacturer id is set before MessageComm.init, so it is in place for any command
        // sent afterwards.
        setManufacturerId(manufacturerID);
        MessageComm.init(context, connectType);
        Configuration resConf = context.getResources().getConfiguration();
        // From API 24 the configuration exposes a locale list, and its first entry is taken. Older
        // releases only offer the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24
            locale = resConf.getLocales().get(0);
        } else {
            locale = resConf.locale;
        }
        Log.d(TAG, "Controller locale:" + locale);
        Log.d(TAG, "Controller >>>:" + Locale.CHINA);
    }

    //endregion

    //region PrintData

    public static String buildPrintData(String rand) {
        // Each field is passed to StringPad.withLengthPrefix with a two-character tag and width 3,
        // and the five joined fields are wrapped again under "A2". The method returns null when
        // the terminal query fails.
        TransactionResult tranRet = readTerminalInfo(rand);
        if (tranRet.status == CommResult.NOERROR) {
            String Temp04 = StringPad.withLengthPrefix("04", "03", 3);
            String Temp05 = StringPad.withLengthPrefix("05", tranRet.tusn, 3);
            String Temp06 = StringPad.withLengthPrefix("06", tranRet.random, 3);
            String Temp07 = StringPad.withLengthPrefix("07", tranRet.snData, 3);
            // Field 08 carries the text "V1.53", padded with spaces to 8 characters by
            // StringPad.pad in mode 1.
            String Temp08 = StringPad.withLengthPrefix("08", StringPad.pad("V1.53", " ", 8, 1), 3);
            return StringPad.withLengthPrefix("A2", (Temp04 + Temp05 + Temp06 + Temp07 + Temp08), 3);
        } else
            return null;
    }

    //endregion


    //region Connect / Disconnect
    public static FlagResult connect(String cfg) {
        Log.d(TAG, ">>>>>>connectPos");
        long start_ticks = System.currentTimeMillis();
        Log.i(TAG, "connectPos  start ticks=" + start_ticks);
        // The same derived connect string is used to open the link and, on audio links, as the
        // configuration text.
        String connectInfo = ModelConfig.connectInfo(cfg);
        FlagResult result = new FlagResult();
        result.success = MessageComm.connect(connectInfo);
        Log.d(TAG, "connectPos:" + result.success);
        if (result.success) {
            boolean isConfiged = false;
            if (getConnectType() == CommType.AUDIO) {
                ResponsePacket response = sendConfigCommand(connectInfo, 1000);
                // Only a CANCEL result counts as configured. That path then forces the connection
                // result to false and disconnects.
                isConfiged = (response.getResult() == CommResult.CANCEL ? true : false);
            }
            if (!isConfiged) {
                Date curDate = new Date();
                // Formats the local time as 14 digits, year to seconds, with Locale.US so the
                // digits do not depend on the device locale.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                ByteResult timeRet = setDateTime(df.format(curDate), 5000);
                Log.d(TAG, "connectPos SetDatetime:" + timeRet.status);
                if (timeRet.status == CommResult.NOERROR) {
                    // The connection succeeds only when the clock command returns NOERROR and the
                    // device reports 0. Any other outcome ends in disconnectPos.
                    result.success = (timeRet.value == 0? true : false);
                } else {
                    result.success = false;
                }
            } else {
                result.success = false;
            }
            if (!result.success) {
                disconnectPos();
            }
        }
        if (getConnectType() == CommType.AUDIO) {
            // The audio session is reset after every audio connect attempt, whether it succeeded
            // or failed.
            AudioSession.reset();
            if (!result.success && AudioReceivers.headsetReceiver != null && AudioReceivers.headsetReceiver.plugged) {
            }
        }
        long end_ticks = System.currentTimeMillis();
        Log.i(TAG, "connectPos  " + result.success + " ticks=" + (end_ticks - start_ticks));
        return result;
    }

    //endregion


    public static void setManufacturerId(int manufacturerID) {
        // The narrowing cast keeps only the low 8 bits, so 260 is stored as 4.
        PosController.manufacturerId = (byte)manufacturerID;
        Log.w(TAG, "SetManufacturerID:" + manufacturerID);
    }

    public static CountResult sendText(String txtInfo, int second) {
        // Sends with the config flag false; sendTextCommand carries the other behaviour.
        return sendTextCommand(txtInfo, second, false);
    }

    public static RawDataResult encryptData(byte workKeyIndex, byte[] data) {
        RequestPacket reqPack = new RequestPacket(6694);
        reqPack.addByte(workKeyIndex);
        // The data is appended after the key index. The reply is read back as exactly data.length
        // bytes.
        reqPack.addBytes(data);
        ResponsePacket response = MessageComm.transceive(reqPack);
        RawDataResult commResult = new RawDataResult();
        if ((commResult.status = response.getResult()) == CommResult.NOERROR) {
            commResult.data = response.readBytes(data.length);
        }
        return commResult;
    }

    public static KsnResult calculateMac(MacAlgorithm macAlg, byte[] pad, int realLen) {
        RequestPacket reqPack = new RequestPacket(6690);
        reqPack.addByte(macAlg.toByte());
        // Only realLen bytes of pad are meant to be framed with their length, so pad may be longer
        // than the data it carries.
        reqPack.addBytesWithLength(pad, realLen);
        ResponsePacket response = MessageComm.transceive(reqPack);
        KsnResult commResult = new KsnResult();
        if ((commResult.status = response.getResult()) == CommResult.NOERROR) {
            Log.d(TAG, ">>>CalMac body len:" + response.length);
            // The MAC size is chosen from the reply body length: 0x14 (20) gives 8 bytes, 0x1C
            // (28) gives 16 bytes, and any other length falls back to 8.
            if (response.length == 0x14) {
                commResult.mac = response.readBytes(8);
            } else if (response.length == 0x1C) {
                commResult.mac = response.readBytes(16);
            } else {
                commResult.mac = response.readBytes(8);
            }
            // The trailing bytes are read only to advance the reply and are not stored.
            if (manufacturerId == 0x04) {
                response.readBytes(10);
            } else {
                response.readBytes(8);
            }
        }
        return commResult;
    }

    public static EmvFlagResult loadMainKey(KeyType keyType, KeyUsage usage, KeyIndex index, byte[] part1, byte[] part2, byte[] part3) {
        Log.d(TAG, ">>>>>>LoadMainKey");
        RequestPacket reqPack = new RequestPacket(14882);
        // The key type, usage and index bytes are written before the three key parts, in this
        // fixed order. Success means the device replied with 0.
        reqPack.addByte(keyType.toByte());
        reqPack.addByte(usage.toByte());
        reqPack.addByte(index.toByte());
        reqPack.addPart(part1);
        reqPack.addPart(part2);
        reqPack.addPart(part3);
        ResponsePacket response = MessageComm.transceive(reqPack);
        EmvFlagResult commResult = new EmvFlagResult();
        commResult.status = response.getResult();
        Log.d(TAG, "LoadMainKey response.getCommRet():" + response.getResult());
        if (commResult.status == CommResult.NOERROR) {
            commResult.success = (response.readByte() == 0);
        }
        Log.d(TAG, "LoadMainKey Result:" + commResult.success);
        return commResult;
    }

    public static ChipFlagResult loadWorkKey(KeyUsage usage, WorkKeyType keyType, byte[] data, int len) {
        RequestPacket reqPack = new RequestPacket(14883);
        ChipFlagResult commResult = new ChipFlagResult();
        boolean isChip = true;
        // Java zeroes new arrays, so every slot a case does not copy into, and all slots in the
        // default case, are sent as zeros.
        byte[] key1 = new byte[8], key1Check = new byte[8], mackey = new byte[4];
        byte[] key2_front = new byte[8], key2_front_Check = new byte[8], mackey_front = new byte[4];
        byte[] key2_back = new byte[8], key2_back_Check = new byte[8], mackey_back = new byte[4];
        switch (keyType) {
            case DOUBLEMAG:
                // 60-byte layout: key1 at 0-7, check at 8-15, mac at 16-19, front at 20-27, check
                // at 28-35, mac at 36-39, back at 40-47, back check at len-12 (48-55) and back mac
                // at len-4 (56-59).
                if (len != 60) {
                    commResult.status = CommResult.PARAMSERR;
                    // A wrong length returns PARAMSERR without sending anything.
                    return commResult;
                }
                HexCodec.copyBytesAt(key1, 0, data, 0, 8);
                HexCodec.copyBytesAt(key1Check, 0, data, 8, 8);
                HexCodec.copyBytesAt(mackey, 0, data, 16, 4);
                HexCodec.copyBytesAt(key2_front, 0, data, 20, 8);
                HexCodec.copyBytesAt(key2_front_Check, 0, data, 28, 8);
                HexCodec.copyBytesAt(mackey_front, 0, data, 36, 4);
                HexCodec.copyBytesAt(key2_back, 0, data, 40, 8);
                HexCodec.copyBytesAt(key2_back_Check, 0, data, len - 12, 8);
                HexCodec.copyBytesAt(mackey_back, 0, data, len - 4, 4);
                break;
            case DOUBLE:
                // 40-byte layout: the first six slots as in the 60-byte case, with all back slots
                // zeroed.
                if (len != 40) {
                    commResult.status = CommResult.PARAMSERR;
                    return commResult;
                }
                HexCodec.copyBytesAt(key1, 0, data, 0, 8);
                HexCodec.copyBytesAt(key1Check, 0, data, 8, 8);
                HexCodec.copyBytesAt(mackey, 0, data, 16, 4);
                HexCodec.copyBytesAt(key2_front, 0, data, 20, 8);
                HexCodec.copyBytesAt(key2_front_Check, 0, data, 28, 8);
                HexCodec.copyBytesAt(mackey_front, 0, data, 36, 4);
                HexCodec.fill(key2_back, 0, (byte) 0, key2_back.length);
                HexCodec.fill(key2_back_Check, 0, (byte) 0, key2_back_Check.length);
                HexCodec.fill(mackey_back, 0, (byte) 0, mackey_back.length);
                break;
            case SIGNALE:
                isChip = false;
                // 24-byte layout: key1 at 0-7, mac at 8-11, front at 12-19 and mac at 20-23. The
                // check values are zeroed.
                if (len != 24) {
                    commResult.status = CommResult.PARAMSERR;
                    return commResult;
                }
                HexCodec.copyBytesAt(key1, 0, data, 0, 8);
                HexCodec.fill(key1Check, 0, (byte) 0, key1Check.length);
                HexCodec.copyBytesAt(mackey, 0, data, 8, 4);
                HexCodec.copyBytesAt(key2_front, 0, data, 12, 8);
                HexCodec.fill(key2_front_Check, 0, (byte) 0, key2_front_Check.length);
                HexCodec.copyBytesAt(mackey_front, 0, data, 20, 4);
                HexCodec.fill(key2_back, 0, (byte) 0, key2_back.length);
                HexCodec.fill(key2_back_Check, 0, (byte) 0, key2_back_Check.length);
                HexCodec.fill(mackey_back, 0, (byte) 0, mackey_back.length);
                break;
            case SIGNALEMAG:
                isChip = false;
                // 36-byte layout: the 24-byte fields plus back at 24-31 and back mac at 32-35. The
                // checks are zeroed.
                if (len != 36) {
                    commResult.status = CommResult.PARAMSERR;
                    return commResult;
                }
                HexCodec.copyBytesAt(key1, 0, data, 0, 8);
                HexCodec.fill(key1Check, 0, (byte) 0, key1Check.length);
                HexCodec.copyBytesAt(mackey, 0, data, 8, 4);
                HexCodec.copyBytesAt(key2_front, 0, data, 12, 8);
                HexCodec.fill(key2_front_Check, 0, (byte) 0, key2_front_Check.length);
                HexCodec.copyBytesAt(mackey_front, 0, data, 20, 4);
                HexCodec.copyBytesAt(key2_back, 0, data, 24, 8);
                HexCodec.fill(key2_back_Check, 0, (byte) 0, key2_back_Check.length);
                HexCodec.copyBytesAt(mackey_back, 0, data, 32, 4);
                break;
            default:
                isChip = false;
                break;
        }
        reqPack.addByte(usage.toByte());
        // The flag is 2 for the two DOUBLE types and 1 for the other types, including the default
        // case.
        reqPack.addByte((byte) ((isChip? 2 : 1)));
        // All nine parts are always appended in this order, so the device receives the same layout
        // for every key type.
        reqPack.addPart(key1);
        reqPack.addPart(key1Check);
        reqPack.addPart(mackey);
        reqPack.addPart(key2_front);
        reqPack.addPart(key2_front_Check);
        reqPack.addPart(mackey_front);
        reqPack.addPart(key2_back);
        reqPack.addPart(key2_back_Check);
        reqPack.addPart(mackey_back);
        ResponsePacket response = MessageComm.transceive(reqPack);
        commResult.status = response.getResult();
        if (commResult.status == CommResult.NOERROR) {
            commResult.success = (response.readByte() == 0);
        }
        Log.d(TAG, "LoadWorkKey Result:" + commResult.success);
        return commResult;
    }

    public static ByteResult setDateTime(String date, int second) {
        RequestPacket reqPack = new RequestPacket(7428);
        // The date text is appended before manufacturerId. connect passes a 14-digit timestamp
        // with a 5000 timeout.
        reqPack.addHexString(date);
        reqPack.addByte(manufacturerId);
        ResponsePacket response = MessageComm.transceiveWithTimeout(reqPack, second);
        ByteResult commResult = new ByteResult();
        commResult.status = response.getResult();
        if (commResult.status == CommResult.NOERROR) {
            // When bytes remain in the reply, the single status byte is read. Otherwise value is
            // set to 0.
            if (response.hasMore()) {
                commResult.value = response.readByte();
            } else {
                commResult.value = 0;
            }
        }
        return commResult;
    }

    public static void cancelComm() {
        Log.d(TAG, ">>>>>>CancelComm");
        // Only sets the cancel flag in MessageComm. It does not wait for any transfer in progress
        // to stop.
        MessageComm.setCancelled(true);
    }

    public static TransactionResult readTerminalInfo(String rand) {
        RequestPacket reqPack = new RequestPacket(32779);
        reqPack.addString(rand);
        // The terminal has 3000 ms to answer. On success the whole reply is parsed by
        // TransactionResult.
        ResponsePacket response = MessageComm.transceiveWithTimeout(reqPack, 3000);
        TransactionResult commResult = new TransactionResult();
        if ((commResult.status = response.getResult()) == CommResult.NOERROR) {
            commResult.parse(response);
        }
        return commResult;
    }

    public static CountResult sendTextCommand(String text, int second, boolean config) {
        CountResult commRet = new CountResult();
        RequestPacket reqPack = new RequestPacket(32783);
        // The display time is sent as one byte, so values above 255 keep only their low 8 bits.
        reqPack.addByte((byte)second);
        try {
            // Text is encoded as GBK. If that encoding is unsupported, the text bytes are left out
            // and the packet is still sent.
            reqPack.addBytes(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        reqPack.addByte((config? (byte)1 : (byte)0));
        // The wait is the display time plus 10 ms, so 30 seconds waits 30010 ms.
        ResponsePacket response = MessageComm.transceiveWithTimeout(reqPack, second * 1000 + 10);
        if ((commRet.status = response.getResult()) == CommResult.NOERROR) {
            commRet.count = response.readByte();
        }
        return commRet;
    }

    public static ByteResult sendTransactionInfo(CommConfig config) {
        RequestPacket reqPack = new RequestPacket(32786);
        reqPack.addByte(config.getTimeout());
        reqPack.addByte(config.getFirstFlag());
        reqPack.addByte(config.getSecondFlag());
        reqPack.addByte(config.getFirstCode());
        reqPack.addByte(config.getFirstParam());
        reqPack.addBytes(config.getFirstData());
        reqPack.addByte(config.getSecondCode());
        reqPack.addByte(config.getSecondParam());
        reqPack.addBytes(config.getSecondData());
        reqPack.addByte(config.getThirdCode());
        reqPack.addByte(config.getThirdParam());
        reqPack.addBytes(config.getThirdData());
        ByteResult commRet = new ByteResult();
        // the first byte is the timeout in seconds
        ResponsePacket response = MessageComm.transceiveWithTimeout(reqPack, HexCodec.toUnsigned(config.getTimeout()) * 1000);
        if ((commRet.status = response.getResult()) == CommResult.NOERROR) {
            commRet.value = response.readByte();
        }
        return commRet;
    }

    public static CardReadResult uploadData(List<byte[]> data, String fleetData, String companyId) {
        // A null or empty list returns null rather than a result with a status, so callers must
        // check for null.
        if (data == null || data.size() == 0) {
            return null;
        }
        CardReadResult commRet = new CardReadResult();
        RequestPacket reqPack = new RequestPacket(32793);
        int pktSize = 0;
        // The first pass sums the lengths so one array can hold all of them. Chunks of 3 and 5
        // bytes give 8 bytes, with the second chunk placed at offset 3.
        for (byte[] pktData : data) {
            pktSize += pktData.length;
        }
        byte[] byteData = new byte[pktSize];
        int pos = 0;
        for (byte[] pktData : data) {
            System.arraycopy(pktData, 0, byteData, pos, pktData.length);
            pos += pktData.length;
        }
        reqPack.addBytes(byteData);
        reqPack.addHexString(fleetData);
        reqPack.addString(companyId);
        ResponsePacket response = MessageComm.transceive(reqPack);
        if ((commRet.status = response.getResult()) == CommResult.NOERROR) {
            commRet.parse(response);
        }
        return commRet;
    }

    public static boolean verifySignature(byte[] signData) {
        RequestPacket reqPack = new RequestPacket(36889);
        reqPack.addPart(signData);
        ResponsePacket response = MessageComm.transceive(reqPack);
        // The && short-circuit means the reply byte is read only on NOERROR. True needs both
        // NOERROR and a first byte of 0.
        return response.getResult() == CommResult.NOERROR && response.readByte() == 0;
    }

    //region Nested
    public interface DevicePluginListener {
        void onDevicePlugin(String deviceName);

        void onDevicePlugout(String deviceName);
    }

    public interface BluetoothDeviceListener {
        void onDeviceFound(BluetoothDevice device);
    }

    public interface ProgressListener {
        void onProgress(int current, int total);
    }
    //endregion
}
