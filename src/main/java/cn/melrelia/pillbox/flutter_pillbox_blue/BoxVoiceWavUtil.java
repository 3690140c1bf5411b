/*
 * Reads a whole file into a byte array so it can be sent as voice data.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BoxVoiceWavUtil {
    /**
     * Returns the file contents, or null after printing the stack trace if opening or reading
     * fails, for example when the path does not exist.
     */
    public static byte[] inputStream2ByteArray(String filePath) {
        try {
            File f = new File(filePath);
            InputStream in = new FileInputStream(f);
            byte[] data = toByteArray(in);
            in.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] toByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n = 0;
        // Copies up to 4096 bytes per read until read returns -1; a 10000-byte file arrives in
        // chunks of 4096, 4096 and 1808 bytes.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

}
