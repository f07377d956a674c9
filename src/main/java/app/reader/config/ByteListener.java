/*
 * Callback interface that receives bytes one call at a time.
 */
package app.reader.config;

public interface ByteListener {
    public void onByte(byte value);
}
