// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (removed from the JDK in Java 7), the encoder JPEGCodec hands to jcaptcha's RenderImageCaptchaAction.
package com.sun.image.codec.jpeg;

/**
 * Only encode(BufferedImage); the real interface has more.
 */
public interface JPEGImageEncoder {
    void encode(java.awt.image.BufferedImage image) throws java.io.IOException;
}
