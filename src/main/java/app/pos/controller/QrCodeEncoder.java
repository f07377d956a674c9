/*
 * Turns a text string into a packed one-bit-per-module QR bitmap. ZXing encodes the text at error
 * correction level H with no margin, the matrix is cropped to the rectangle enclosing its set
 * modules, and each row is packed into whole bytes. The returned bitmap stores only the pixels and
 * the width in modules, so a caller gets the height as pixels.length divided by (width + 7) / 8.
 */
package app.pos.controller;

import app.codec.HexCodec;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeEncoder {

    public static QrBitmap encode(String text) {
        QrBitmap bmp = new QrBitmap();
        // Null or empty text returns null, while a WriterException is caught and returns a bitmap
        // whose pixels are still null and width 0.
        if (null == text || "".equals(text) || text.length() < 1) {
            return null;
        }
        Hashtable<EncodeHintType, Object> hints;
        BitMatrix matrix;
        int width, height;
        try {
            hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, "0");
            QRCodeWriter writer = new QRCodeWriter();
            // The requested 64 by 64 size sets the output canvas, and the enclosing rectangle
            // below trims any white border around the symbol.
            matrix = writer.encode(text, BarcodeFormat.QR_CODE, 64, 64, hints);
            int[] rec = matrix.getEnclosingRectangle();
            width = rec[2];
            height = rec[3];
            // Bytes per row, rounded up; for example a width of 29 modules gives (29 + 7) / 8 = 4
            // bytes.
            int rawWidth = (width + 7) / 8;
            int len = rawWidth * height;
            byte[] b = new byte[len];
            HexCodec.fillAt(b, 255, len);
            int tail = rec[0] + width;
            int top = rec[1] + height;
            // one bit per module, most significant bit first, each row padded to whole bytes;
            // a set module clears its bit in the all-ones buffer
            for (int j = rec[1], k = 0; j < top; j++, k++) {
                // k also moves inside a row each time p passes 8, and the outer loop adds one more
                // at row end; for width 29 that is 3 inner steps plus 1, which matches the 4-byte
                // row stride.
                for (int i = rec[0], p = 1; i < tail; i++, p++) {
                    if (p > 8) {
                        k++;
                        p = 1;
                    }
                    if (matrix.get(i, j)) {
                        // Bit 8 - p puts the first module of each byte in the most significant
                        // bit: p = 1 gives 0x80 and p = 8 gives 0x01.
                        b[k] ^= (1 << (8 - p));
                    }
                }

            }

            bmp.pixels = b;
            bmp.width = width;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Output of encode: pixels holds the packed rows and width is the module count per row.
     */
    public static class QrBitmap {
        public byte[] pixels;
        public int width;
    }
}
