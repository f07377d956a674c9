/*
 * Holds the outcome of a card read. parse copies the status, splits the response into
 * tag-length-value entries through TlvResult, then fills the public fields from tags listed in
 * CardField. It can also rewrite tag 95 inside the IC data for certain manufacturers, and it trims
 * plain track data to the reported lengths. describeCardType and describe turn the fields into
 * text, in Chinese or English depending on PosController.locale.
 */
package app.reader.result;

import android.util.Log;
import app.pos.controller.KeyConstants;
import app.pos.controller.MacBlock;
import app.pos.controller.PosController;
import app.codec.HexCodec;
import app.message.ResponsePacket;

import java.util.Locale;

/**
 * cardType uses the codes listed below; getIntByTag returns 0 for a missing tag, so a response
 * without tag 1 reads as canceled.
 */
public class CardReadResult extends TlvResult {
    /**
     * 0 cancel
     * 1 swipe
     * 2 chip
     * 3 rf
     * 4 force chip
     * 5 time out
     * 6 error
     */
    public int cardType;

    /**
     * the card number on the card
     */
    public String pan;
    /**
     * expiry date
     */
    public String expiry;
    /**
     * the card's service code
     */
    public String serviceCode;
    /**
     * data on track2
     */
    public String track2;//hex
    /**
     * data on track2 length
     */
    public int track2Len;

    /**
     * data on track3
     */
    public String track3;//hex
    /**
     * data on track3 length
     */
    public int track3Len;
    /**
     * whether fallback
     */
    public boolean fallback;

    /**
     * pin length
     */
    public int pinLength;

    /**
     * pin block
     */
    public String pinBlock;
    /**
     * cardsn
     */
    public String panSerial;
    /**
     * randomdata
     */
    public String randomData;
    /**
     * IC Data
     */
    public String icData;
    /**
     * track is plain or cipher
     */
    public boolean trackPlain;

    public String encryptedPan;

    public String signData;

    public String traceNo;

    public String amount;

    public String scanCode;

    public String transType;

    /**
     * analyze the cardtype of text
     *
     * @return the text of analyze cardtype
     */
    public String describeCardType() {
        if (PosController.locale.toString().contains(Locale.CHINA.toString())) {
            switch (cardType) {
                case 0:
                    return "取消";
                case 1:
                    return "刷卡";
                case 2:
                    return "插卡";
                case 3:
                    return "挥卡";
                case 4:
                    return "强制IC卡";
                case 5:
                    return "超时";
                case 6:
                    return "读卡错误";
            }
            // Codes outside 0 to 6 fall through the switch and are shown as their number.
            return String.format("用卡类型:%d", cardType);
        }
        else {
            switch (cardType) {
                case 0:
                    return "Canceled";
                case 1:
                    return "Swipe card";
                case 2:
                    return "Insert card";
                case 3:
                    return "Swing card";
                case 4:
                    return "Force IC";
                case 5:
                    return "Timeout";
                case 6:
                    return "Error";
            }
            return String.format("Card Type:%d", cardType);
        }
    }

    /**
     * Only response codes 32777, 32793 and 32787 fill the card fields; any other code sets just
     * status, and the fields keep their previous values.
     */
    public void parse(ResponsePacket recv) {
        status = recv.getResult();
        // only the card reading responses carry the card fields
        if (recv.getCode() == 32777 || recv.getCode() == 32793 || recv.getCode() == 32787) {
            parseTlv(recv);
            cardType = getIntByTag(CardReadResult.CardField.cardType);
            pan =  getStringByTag(CardReadResult.CardField.pan);
            expiry =  getStringByTag(CardReadResult.CardField.expData);
            serviceCode =  getStringByTag(CardReadResult.CardField.serviceCode);
            track2Len = getIntByTag(CardReadResult.CardField.track2Len); //track2长度
            track3Len = getIntByTag(CardReadResult.CardField.track3Len); //track3长度
            track2 =  getHexByTag(CardReadResult.CardField.track2); //track2内容
            track3 =  getHexByTag(CardReadResult.CardField.track3);
            randomData = getStringByTag(CardReadResult.CardField.randomdata); //随机数
            getHexByTag(CardReadResult.CardField.randomdata);
            getIntByTag(CardReadResult.CardField.plaintlen);
            icData =  getHexByTag(CardReadResult.CardField.icData);
            // contactless card
            if (cardType == 3) {
                // The tag 95 rewrite below runs only for contactless reads on manufacturer ids 12
                // or 23 under a zh_CN locale.
                byte mId = PosController.manufacturerId;
                if ((mId == 12 || mId == 23)
                        && PosController.locale.toString().contains(Locale.CHINA.toString())){
                    // icData is present here only if the card sent tag 0x0b; otherwise tb is null
                    // and the walk is skipped.
                    byte[] tb =  getBytes(CardReadResult.CardField.icData.toByte());
                    int l = tb == null ? 0 : tb.length;
                    int i = 0;
                    // l is never decremented, so the walk ends only through one of the breaks: a
                    // negative return from readTag or readLength, or reaching tag 95.
                    while (l > 0) {
                        MacBlock block = new MacBlock();
                        // readTag and readLength return how many bytes they consumed, and i moves
                        // past the tag and then past the length bytes to the start of the value.
                        int x = HexCodec.readTag(block, tb, i);
                        if (x < 0) {
                            break;
                        }
                        i += x;
                        x = HexCodec.readLength(block, tb, i);
                        if (x < 0) {
                            break;
                        }
                        i += x;
                        // For tag 95, the value is compared with a fresh zeroed array of
                        // dataLength bytes. Only when they differ is copyBytesAt called between tb
                        // at offset i and that array, and icData is then rebuilt from the whole of
                        // tb and logged before and after.
                        if (block.matchesTag(KeyConstants.tag95)){
                            byte[] d = new byte[block.dataLength];
                            if (HexCodec.compareBytes(block.data, d, d.length) != 0){
                                HexCodec.copyBytesAt(tb, i, d, 0, d.length);
                                Log.v("ReadCardResult", "change 95:");
                                Log.v("ReadCardResult", icData);
                                icData = HexCodec.bcdBytesToHex(tb, tb.length * 2, 0);
                                Log.v("ReadCardResult", icData);
                            }
                            break;
                        }
                        // Any other tag is skipped by its data length to reach the next entry.
                        i += block.dataLength;
                    }
                }
            }
            panSerial =  getHexByTag(CardReadResult.CardField.pansn);
            fallback = isTrueByTag(CardReadResult.CardField.fallback);
            pinLength =  getIntByTag(CardReadResult.CardField.pinLen);
            pinBlock =  getHexByTag(CardReadResult.CardField.pinblock);

            getStringByTag(CardReadResult.CardField.ksn);
            getStringByTag(CardReadResult.CardField.mac);
            getStringByTag(CardReadResult.CardField.macrandom);
            trackPlain = isTrueByTag(CardReadResult.CardField.trackisplain);
            getStringByTag(CardReadResult.CardField.cardname);
            getHexByTag(CardReadResult.CardField.encPAN);
            getIntByTag(CardReadResult.CardField.fallback_error);
            getHexByTag(CardReadResult.CardField.ic_ksn);
            getHexByTag(CardReadResult.CardField.pin_ksn);
            getHexByTag(CardReadResult.CardField.mac_ksn);
            getHexByTag(CardReadResult.CardField.mag_ksn);
            encryptedPan=  getHexByTag(CardReadResult.CardField.encryptPan);
            signData =  getHexByTag(CardReadResult.CardField.signData);
            scanCode =  getHexByTag(CardReadResult.CardField.scanCode);
            traceNo =  getHexByTag(CardReadResult.CardField.traceNo);
            amount =  getHexByTag(CardReadResult.CardField.amount);
            transType =  getHexByTag(CardReadResult.CardField.transType);
            getIntByTag(CardReadResult.CardField.emvResult);
            // Plain tracks are cut to their reported lengths, counted in hex digits; for example,
            // 19 track bytes give 38 hex digits, and a track2Len of 37 drops the last digit.
            // Cipher tracks are left as they are.
            if (trackPlain) {
                if (track2 != null) {
                    if (track2.length() > track2Len) {
                        track2 = track2.substring(0, track2Len);
                    }
                }
                if (track3 != null) {
                    if (track3.length() > track3Len) {
                        track3 = track3.substring(0, track3Len);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return describe(this);
    }

    /**
     * Builds a multi-line summary of the main fields. status must already be set, as it is by
     * parse, because toDisplayName is called on it.
     */
    public static String describe(CardReadResult result) {
        StringBuilder sb = new StringBuilder();
        sb.append("Communication results:" + result.status.toDisplayName()+"\n");
        sb.append("Card type:" + result.cardType+"\n");
        sb.append("Explanation by card type:" + result.describeCardType() + "\n");
        sb.append("Whether FallBack:" + (result.fallback ? "Yes" : "No")+"\n");
        sb.append("Main account:" + result.pan+"\n");
        sb.append("Card validity:" + result.expiry+"\n");
        sb.append("Service code:" + result.serviceCode+"\n");
        sb.append("Track 2 length:" + result.track2Len+"\n");
        sb.append("Track 2 message:" + result.track2+"\n");
        sb.append("Track 3 length:" + result.track3Len+"\n");
        sb.append("Track 3 message:" + result.track3+"\n");
        sb.append("Random data:" + result.randomData+"\n");
        sb.append("Card serial No.:" + result.panSerial+"\n");
        sb.append("IC card data:" + result.icData+"\n");
        sb.append("PIN length:" + result.pinLength+"\n");
        sb.append("PIN Ciphertext:" + result.pinBlock+"\n");
        return sb.toString();
    }
    /**
     * Tag bytes of the card-read TLV entries. Each constructor argument is cast to a byte, so
     * Max(0xff) holds -1.
     */
    public enum CardField {
        cardType(1),
        pan(2),
        expData(3),
        serviceCode(4),

        track2Len(5),
        track3Len(6),
        track2(7),
        track3(8),
        randomdata(9),
        plaintlen(0x0a),
        icData(0x0b),
        fallback(0x0c),
        pinLen(0x0d),
        pinblock(0x0e),//14
        pansn(0x0f),
        ksn(0x10),
        mac(0x11),
        macrandom(0x12),//18

        encPAN(0x13),//19
        trackisplain(0x14),
        cardname(0x15),
        fallback_error(0x16),
        pin_ksn(0x17),
        ic_ksn(0x18),
        mag_ksn(0x19),
        mac_ksn(0x1a),
        encryptPan(0x1b),
        signData(28),
        scanCode(29),
        traceNo(30),
        amount(31),
        transType(32),
        emvResult(33),
        /**
         * max byte value
         */
        Max(0xff);

        byte tag;

        CardField(int i) {
            this.tag = (byte) i;
        }

        public byte toByte() {
            return tag;
        }
    }
}
