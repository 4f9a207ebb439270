/*
 * Static helpers that turn ints and longs into big-endian bytes and back, and place them at fixed
 * spots of the 13-byte record header the caches use: byte 0 for the type, bytes 1..8 for the
 * packed page position, and bytes 9..12 for the length. It also creates the temp files that hold
 * swapped pages.
 */
package com.mirevo.dataservice.util.dataswap;

import java.io.File;
import java.io.IOException;

/**
 * 字节数组位操作
 */
class PoolTools
{
    private PoolTools()
    {
    }

    //------------------------------------------------------------------

    static int readInt(byte[] b, int offset)
    {
        // The top byte needs no mask because shifting left by 24 drops its sign-extension bits;
        // the other bytes are masked so they cannot fill the high bits with ones.
        int val = b[offset] << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | b[offset + 3] & 0xff;
        
        return val;
    }

    static int[] readInts(byte[] b, int offset, int length)
    {
        // length should be a multiple of 4; each group of four bytes becomes one int.
        int[] ints = new int[length / 4];

        int index = 0;
        int endOffset = offset + length;

        for (int i = offset; i < endOffset; i += 4)
        {
            ints[index++] = b[i] << 24 |
                (b[i + 1] & 0xff) << 16 |
                (b[i + 2] & 0xff) << 8 |
                b[i + 3] & 0xff;
        }

        return ints;
    }

    static void writeInts(int[] ints, byte[] saveTo, int offset)
    {
        int endOffset = offset + ints.length * 4;

        for (int i = offset, intIndex = 0; i < endOffset; i += 4)
        {
            saveTo[i] = (byte) (ints[intIndex] >> 24);
            saveTo[i + 1] = (byte) (ints[intIndex] >> 16);
            saveTo[i + 2] = (byte) (ints[intIndex] >> 8);
            saveTo[i + 3] = (byte) ints[intIndex];
            
            intIndex++;
        }
    }

    //--------------------------------------------------------------------------

    /**
     * 在保存的時候採用頭部長度為13的頭部
     * 前個位置存儲該記錄的信息類型
     * 接下來8個位置存儲該記錄在對象池中的偏移
     * 后4個位置存儲記錄的實際長度
     */
    static void writeIntHeader(int i, byte[] saveTo)
    {
        // Touches only bytes 9..12, leaving the type and position bytes of a shared header alone,
        // so the header writers can run in any order.
        saveTo[9] = (byte) (i >> 24);
        saveTo[10] = (byte) (i >> 16);
        saveTo[11] = (byte) (i >> 8);
        saveTo[12] = (byte) i;
    }

    static int readIntHeader(byte[] saveTo)
    {
        int val = saveTo[9] << 24 |
            (saveTo[10] & 0xff) << 16 |
            (saveTo[11] & 0xff) << 8 |
            saveTo[12] & 0xff;
        
        return val;
    }

    static void writeLongHeader(long l, byte[] saveTo)
    {
        saveTo[1] = (byte) (l >> 56);
        saveTo[2] = (byte) (l >> 48);
        saveTo[3] = (byte) (l >> 40);
        saveTo[4] = (byte) (l >> 32);
        saveTo[5] = (byte) (l >> 24);
        saveTo[6] = (byte) (l >> 16);
        saveTo[7] = (byte) (l >> 8);
        saveTo[8] = (byte) l;
    }

    static long readLongHeader(byte[] saveTo)
    {
        // The cast comes before the shift so byte 1 reaches bits 56..63; the other bytes are
        // masked with 0xffL to stop sign extension.
        long val = (long) saveTo[1] << 56 |
            (saveTo[2] & 0xffL) << 48 |
            (saveTo[3] & 0xffL) << 40 |
            (saveTo[4] & 0xffL) << 32 |
            (saveTo[5] & 0xffL) << 24 |
            (saveTo[6] & 0xffL) << 16 |
            (saveTo[7] & 0xffL) << 8 |
            (saveTo[8] & 0xffL);
        
        return val;
    }
    
    /**
     * CREATE A TEMPORARY FILE
     */
    static File createTempFileIn(String prefix, String suffix, String directory)
    {
        File dirFile = new File(directory);
        
        File tmpFile = null;
        
        // The result of mkdirs() is not checked; if the directory cannot be used, createTempFile
        // throws an IOException, which is rethrown unchecked.
        dirFile.mkdirs();

        try
        {
        	tmpFile = File.createTempFile(prefix, suffix, dirFile);
        }
        catch (IOException e)
        {
        	e.printStackTrace();
            throw new RuntimeException("Create temporary file fail: " + e.getMessage());
        }

        return tmpFile;
    }
}
