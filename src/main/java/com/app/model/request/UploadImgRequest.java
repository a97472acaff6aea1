/*
 * Immutable upload request that holds the image bytes as a base64 string, plus a type, a file name
 * and a source.
 */
package com.app.model.request;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Uploads an image; the stream is read and closed at once and sent as base64 in image. */
public class UploadImgRequest {

    private final int type;
    private final String image;
    private final String fileName;
    private final String from;

    public UploadImgRequest(int type, InputStream in, String fileName, String from) {
        this.type = type;
        this.fileName = fileName;
        this.from = from;
        // try-with-resources closes the caller's stream even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream; each pass copies only count bytes, so a final
            // partial read of 100 bytes adds 100, not 8192.
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // NO_WRAP gives one line with no line breaks; every 3 input bytes become 4 characters.
            this.image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Turns the checked exception into an unchecked one, so the constructor fails as a
            // whole and no half-built request is returned.
            throw new IllegalStateException(e);
        }
    }
}
