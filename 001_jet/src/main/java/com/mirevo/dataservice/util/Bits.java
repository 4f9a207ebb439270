/*
 * Converts between primitive values and their big-endian bytes inside an array the caller
 * supplies, so the layout matches what DataInput and DataOutput use. Wider types are built from
 * narrower ones: getLong and putLong split the value into two ints, and float and double go
 * through their raw bit patterns. No method checks the offset, so an array with too little room
 * gives ArrayIndexOutOfBoundsException.
 */
package com.mirevo.dataservice.util;

/**
 * Reads and writes primitive values in byte arrays at a given offset, high byte first (as
 * DataInput and DataOutput do).
 */
public final class Bits {

    private Bits() {
    }

    public static char getChar(byte[] b, int off) {
        // The high byte is shifted without a mask, because its sign bits fall outside the 16 bits
        // the cast keeps. Bytes 0x01, 0x02 give 0x0102, which is 258.
        return (char) ((b[off + 1] & 0xFF) + (b[off] << 8));
    }

    public static short getShort(byte[] b, int off) {
        return (short) ((b[off + 1] & 0xFF) + (b[off] << 8));
    }

    public static int getInt(byte[] b, int off) {
        return ((b[off + 3] & 0xFF)) + ((b[off + 2] & 0xFF) << 8) + ((b[off + 1] & 0xFF) << 16) + ((b[off]) << 24);
    }

    public static float getFloat(byte[] b, int off) {
        return Float.intBitsToFloat(getInt(b, off));
    }

    public static long getLong(byte[] b, int off) {
        // Each half is masked to 32 bits so that a negative low int does not sign-extend into the
        // high half.
        return ((getInt(b, off) & 0xFFFFFFFFL) << 32) + (getInt(b, off + 4) & 0xFFFFFFFFL);
    }

    public static double getDouble(byte[] b, int off) {
        return Double.longBitsToDouble(getLong(b, off));
    }

    public static void putChar(byte[] b, int off, char val) {
        b[off + 1] = (byte) (val);
        b[off] = (byte) (val >>> 8);
    }

    public static void putShort(byte[] b, int off, short val) {
        b[off + 1] = (byte) (val);
        b[off] = (byte) (val >>> 8);
    }

    public static void putInt(byte[] b, int off, int val) {
        b[off + 3] = (byte) (val);
        b[off + 2] = (byte) (val >>> 8);
        b[off + 1] = (byte) (val >>> 16);
        b[off] = (byte) (val >>> 24);
    }

    public static void putFloat(byte[] b, int off, float val) {
        putInt(b, off, Float.floatToIntBits(val));
    }

    public static void putLong(byte[] b, int off, long val) {
        putInt(b, off, (int) (val >>> 32));
        putInt(b, off + 4, (int) val);
    }

    public static void putDouble(byte[] b, int off, double val) {
        putLong(b, off, Double.doubleToLongBits(val));
    }

    /**
     * Copies the bytes into the array at the offset.
     */
    public static void putBytes(byte[] b, int off, byte[] bytes) {
        System.arraycopy(bytes, 0, b, off, bytes.length);
    }
}
