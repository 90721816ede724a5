/*
 * Reads a whole InputStream into a String decoded as UTF-8, copying it in 4096-byte chunks into an
 * in-memory buffer.
 */
package com.priverex.ossdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when a read throws, so the caller hands the stream over with
            // the call.
            is.close();
        }
    }
}
