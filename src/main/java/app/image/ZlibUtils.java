package app.image;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZlibUtils{
    /**
     * Zlib解压
     * @param input
     * 压缩的byte数组
     *
     */
    public static byte[] inflate(byte[] input) {
        // Returns the inflated bytes, or null when inflating throws, e.g. on data that is not
        // zlib, or when the stream ends early or wants a preset dictionary.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Inflater inf = new Inflater();
        try {
            inf.setInput(input);
            var buf = new byte[256];
            // Output is collected 256 bytes at a time until the stream end is reached.
            while (!inf.finished()) {
                var count = inf.inflate(buf);
                if (count == 0 && (inf.needsInput() || inf.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                bos.write(buf, 0, count);
            }
            var ret = bos.toByteArray();
            bos.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the inflater's native memory on every path.
            inf.end();
        }
        return null;
    }
}
