// Stand-in for the removed JDK class com.sun.image.codec.jpeg.JPEGCodec: JPEG encoders backed by javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class JPEGCodec {
    private JPEGCodec() {}

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return image -> {
            if (!ImageIO.write(image, "jpg", out)) throw new IOException("no JPEG writer for this image");
        };
    }
}
