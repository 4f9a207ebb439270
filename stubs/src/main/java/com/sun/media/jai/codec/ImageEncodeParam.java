/*
 * Stand-in for com.sun.media.jai.codec.ImageEncodeParam of Java Advanced Imaging (not served by
 * the registry); the codecs of this package hand on to ImageIO.
 */
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends java.io.Serializable {
}
