// Stand-in for com.sun.image.codec.jpeg.JPEGCodec (removed from the JDK in Java 7), which jcaptcha's RenderImageCaptchaAction calls; encodes through javax.imageio.
package com.sun.image.codec.jpeg;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(final java.io.OutputStream out) {
        return new JPEGImageEncoder() {
            public void encode(java.awt.image.BufferedImage image) throws java.io.IOException {
                javax.imageio.ImageIO.write(image, "jpeg", out);
            }
        };
    }
}
