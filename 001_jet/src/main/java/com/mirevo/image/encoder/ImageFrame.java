/*
 * Plain holder with public fields that ImageFrameGrabber fills and ImageEncoder reads; nothing
 * checks or copies the values.
 */
package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image as its producer delivered it: the frame's place and size, its delay, the
 * color model of its pixels and the pixels themselves, a byte[] or an int[] of width * height
 * entries.
 */
public class ImageFrame {
	public int x;
	public int y;
	public int width;
	public int height;
	public int delay;
	public ColorModel model;
	public Object pixels;
}
