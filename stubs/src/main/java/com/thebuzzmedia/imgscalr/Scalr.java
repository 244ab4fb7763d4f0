// Stand-in for com.thebuzzmedia.imgscalr.Scalr (old package of imgscalr, not on Maven Central); delegates to org.imgscalr.Scalr.
package com.thebuzzmedia.imgscalr;

public class Scalr {
    public static java.awt.image.BufferedImage resize(java.awt.image.BufferedImage src, int targetSize) {
        return org.imgscalr.Scalr.resize(src, targetSize);
    }
}
