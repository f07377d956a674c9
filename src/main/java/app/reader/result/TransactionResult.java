/*
 * Parses a transaction response as tag-length-value data and reads three strings from tags 1, 2
 * and 3. Each field stays null if its tag is absent. These tag numbers overlap CardField's, which
 * causes no conflict because each result object has its own map.
 */
package app.reader.result;

import app.message.ResponsePacket;

public class TransactionResult extends TlvResult {
    public String tusn, random, snData;

    public void parse(ResponsePacket recv) {
        status = recv.getResult();
        parseTlv(recv);
        tusn = getString(TransactionTag.tusn.toByte());
        random = getString(TransactionTag.random.toByte());
        snData = getString(TransactionTag.sndata.toByte());
    }

    /**
     * Tag bytes for the transaction entries; Max(0xff) is stored as byte -1.
     */
    public enum TransactionTag {
        tusn(1),
        random(2),
        sndata(3),
        /**
         * max byte value
         */
        Max(0xff);

        byte tag;

        TransactionTag(int i) {
            this.tag = (byte) i;
        }

        byte toByte() {
            return tag;
        }
    }
}
