/*
 * Static helpers for building byte payloads: one encodes text as GBK bytes, and another joins a
 * list of byte arrays, in list order, into a single array.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 字节数组相关方法
 *
 */
public class ByteArrays {

    /**
     * 使用指定编码格式将字符串编码为字节数组
     */
    private static byte[] encodeWithCharset(String src, String charset) {
        // Charset.forName throws an unchecked exception for an unknown or unsupported name instead
        // of returning null.
        return src.getBytes(Charset.forName(charset));
    }

    /**
     * 使用Gbk编码
     */
    public static byte[] encodeGbk(String src) {
        return encodeWithCharset(src, "GBK");
    }

    /**
     * 将多个字节数组连接为一个字节数组，出错时返回null
     */
    public static byte[] concat(List<byte[]> list) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] result = null;

        try {
            for (byte[] bytes : list) {
                outputStream.write(bytes);
            }

            outputStream.flush();
            // result is set only after every array has been written, so an IOException partway
            // through yields null rather than a partial join.
            result = outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }

        return result;
    }
}
