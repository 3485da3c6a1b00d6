/*
 * Stands in for the image files of the app's backend: every picture the seed data (or a client) names
 * on the image hosts is drawn here as a small plain PNG of one colour.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {

    private static final Pattern SIZE = Pattern.compile("^(\\d{1,4})x(\\d{1,4})$");
    private static final Pattern COLOR = Pattern.compile("^[0-9a-fA-F]{6}$");

    private Png() {
    }

    /**
     * Draws the placeholder named by a path such as {@code /640x400/e8a87c/coat.png}: a segment
     * {@code WxH} gives the size, a segment of six hex digits the colour. Without them the size is
     * 64x64 and the colour comes from the path.
     */
    static byte[] placeholder(String path) {
        int w = 64, h = 64;
        int rgb = path.hashCode() & 0xffffff;
        for (String seg : path.split("/")) {
            Matcher m = SIZE.matcher(seg);
            if (m.matches()) {
                w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
                h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
            } else if (COLOR.matcher(seg).matches()) {
                rgb = Integer.parseInt(seg, 16);
            }
        }
        return solid(w, h, rgb);
    }

    static byte[] solid(int w, int h, int rgb) {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < h; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) {
                zipped.write(buf, 0, deflater.deflate(buf));
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // truecolour RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
