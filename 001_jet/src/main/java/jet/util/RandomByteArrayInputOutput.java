package jet.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

/**
　 * 使用字节数组实现的随机访问文件的实现
　 */
public class RandomByteArrayInputOutput implements RandomInputOutputable {

    //允许缓存的单位字节个数
    public static final int CACHE_SIZE = 10240 * 4;

    /**
     * Data lives in blocks of at most Integer.MAX_VALUE bytes; byte p is in block p /
     * Integer.MAX_VALUE at offset p % Integer.MAX_VALUE. length() counts every block but the last
     * as full.
     */
    Vector blocks;

    /**
     * Offset where the next flush writes and the next unbuffered read reads. Buffered writes do
     * not move it; getPosition adds them.
     */
    long position;

    /**
     * Pending writes collect here, 40960 bytes at most, and reach the blocks only on flushBuffer.
     * Each block grow copies the whole block, so batching keeps the number of copies down.
     */
    byte buffer[] = new byte[CACHE_SIZE];  //byte buffer
    /**
     * bufferStart is fixed when the first byte goes into an empty buffer.
     */
    long bufferStart = 0;  //offset in InputOutputStream of buffer
    int bufferCount = 0;  //number of valid byte in buffer

    public RandomByteArrayInputOutput() {
        blocks = new Vector();
        position = 0;
        // Starting with one empty block keeps lastElement() valid for length() and seek().
        blocks.addElement(new byte[0]);
    }

    /**
     * 从RandomInputable接口的实现继承来的。
     * 从流中读取一个字节
     * @return 读到的字节，读到一直到文件尽头后再读，则返回 -1
     * @exception IOException 
     */
    public int read() throws IOException {
        // Bytes still pending are flushed first, so the read is served from the blocks at the
        // current position.
        if (bufferCount != 0)
            flushBuffer();
        if (position < bufferStart || position >= bufferStart + bufferCount) {
            if (bufferCount == 0) {
                int blockIndex, blockOffset;
                //设置位置
                if (position >= Integer.MAX_VALUE) {
                    // E.g. position Integer.MAX_VALUE + 5 gives block 1, offset 5; below
                    // Integer.MAX_VALUE everything is in block 0.
                    blockIndex = (int) (position / Integer.MAX_VALUE);
                    blockOffset = (int) (position % Integer.MAX_VALUE);
                } else {
                    blockIndex = 0;
                    blockOffset = (int) position;
                }
                byte block[] = (byte[]) blocks.elementAt(blockIndex);
                if (blockOffset >= block.length)
                    return -1;
                position++;
                return block[blockOffset] & 0xff;
            } else {
                throw new Error();
            }
        } else {
            // hit in buffer
            position++;
            // A read inside the buffer returns bytes not yet flushed to the blocks.
            return buffer[(int) (position - 1 - bufferStart)] & 0xff;
        }
    }//read

    /**
     * 读取len个字节。如果流的字节个数不足len个，则读到流尽头为止。
     *
     * @param b 存储读到的字节
     * @param off 存入 b 从哪一位开始存
     * @param len 读取 len 个字节
     * @return int 实际读到的字节个数
     * @exception IOException
     */
    private int readBytes(byte[] b, int off, int len) throws IOException {
        // Bytes still pending are flushed first, so the read starts at the current position.
        if (bufferCount != 0)
            flushBuffer();
        // The buffer serves a request only when all of it ends strictly before the buffer's end; a
        // request that touches or passes that end takes the block path.
        if (position < bufferStart || position + len >= bufferStart + bufferCount) {
            if (bufferCount == 0) {
                byte block[];
                int blockIndex, blockOffset;
                if (position >= Integer.MAX_VALUE) {
                    blockIndex = (int) (position / Integer.MAX_VALUE);
                    blockOffset = (int) (position % Integer.MAX_VALUE);
                } else {
                    blockIndex = 0;
                    blockOffset = (int) position;
                }
                block = (byte[]) blocks.elementAt(blockIndex);
                int realLen;

                // The request runs past this block's full capacity and a following block exists,
                // so the copy is split across the two blocks.
                if (len > (Integer.MAX_VALUE - blockOffset) && (blockIndex + 1 < blocks.size())) {
                    //超过了这个 block 的范围
                    System.arraycopy(block, blockOffset,
                                     b, off,
                                     Integer.MAX_VALUE - blockOffset);
                    byte block2[] = (byte[]) blocks.elementAt(blockIndex + 1);
                    realLen = len > (Integer.MAX_VALUE - blockOffset) + block2.length - blockOffset ?
                            (Integer.MAX_VALUE - blockOffset) + block2.length - blockOffset : len;
                    System.arraycopy(block2, 0,
                                     b, off + (Integer.MAX_VALUE - blockOffset),
                                     realLen - (Integer.MAX_VALUE - blockOffset));
                } else {
                    // Stops at the end of the block; e.g. block length 100, offset 90, len 20
                    // gives realLen 10. At the end of the data this is 0, not -1.
                    realLen = len > block.length - blockOffset ?
                            block.length - blockOffset : len;
                    System.arraycopy(block, blockOffset,
                                     b, off,
                                     realLen);
                }
                position = position + realLen;
                return realLen;
            } else {
                throw new Error();
            }
        } else {
            System.arraycopy(buffer, (int) (position - bufferStart),
                             b, off, len);
            position += len;
            return len;
        }
    }//read

    /**
     * 读取len个字节。如果流的字节个数不足len个，则读到流尽头为止。
     *
     * @param b 存储读到的字节
     * @param off 存入 b 从哪一位开始存
     * @param len 读取 len 个字节
     * @return int 实际读到的字节个数
     * @exception IOException
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return readBytes(b, off, len);
    }

    /**
     * 读取len个字节。如果流的字节个数不足len个，则读到流尽头为止。
     * @param b 存储读到的字节
     * @return int 实际读到的字节个数
     * @exception IOException
     */
    public int read(byte[] b) throws IOException {
        return readBytes(b, 0, b.length);
    }

    /**
     * 从输入流中读取 b.length 个字节
     * @param b 存储读到的字节
     * @exception IOException
     */
    public final void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * 从输入流中读取 len 个字节，存入 b 中，存储位置从 off 位开始
     * @param b byte[] 存储读取到的字节
     * @param off int 从 b 的哪一位开始存
     * @param len int 存多少位
     * @exception IOException
     */
    public final void readFully(byte[] b, int off, int len) throws IOException {
        int n = 0;
        do {
            int count = this.read(b, off + n, len - n);
            if (count < 0 || (count == 0 && len > 0))
                throw new EOFException();
            n += count;
        } while (n < len);
    }

    /**
     * 在此输入流中跳过 n 个字节，返回实际跳过的字节数
     * @param n int 要跳过的字节数
     * @return int 实际跳过的字节数
     * @exception IOException
     */
    public int skipBytes (int n) throws IOException {
        // Non-positive counts skip nothing and leave the position alone.
        if (n <= 0)
            return 0;

        long pos = this.getPosition();
        long len = this.length();
        long newpos = pos + (long) n;

        // Clamped to the end; e.g. position 10, length 15 and n 8 move to 15 and return 5.
        if (newpos > len)
            newpos = len;

        // seek also flushes any buffered bytes before moving.
        this.seek(newpos);

        return (int) (newpos - pos);
    }//skipBytes

    /**
     * 写入一个字节，存储在buffer 里
     * @param b int要写入的字节
     * @exception IOException
     */
    public void write(int b) throws IOException {
        if (bufferCount == 0) {
            // The first byte into an empty buffer fixes where the buffer will be flushed.
            bufferStart = position;
        }
        if (bufferCount < buffer.length) {
            buffer[bufferCount++] = (byte) b;  //存入 buffer
            return;
        }

        // A full buffer is flushed, and the recursive call then starts a new buffer at the
        // advanced position.
        flushBuffer();  //把 buffer 里面的个数都写出去

        write(b);//继续写
    }

    /**
     * 写出一些字节
     * @param b byte[] 要写入的字节数量
     * @param off int 开始写的位置
     * @param len int 写到多少个
     * @exception IOException
     */
    private void appendBytes(byte[] b, int off, int len) throws IOException {
        if (bufferCount == 0) {
            bufferStart = position;
        }
        // Strictly greater: bytes go into the buffer only while at least one byte stays free.
        if (buffer.length - bufferCount > len) {
            //直接写入到 buffer
            System.arraycopy(b, off,
                             buffer, bufferCount, len);
            bufferCount += len;
            return;
        }

        // Flushing before any direct write keeps the bytes in the order they were written.
        flushBuffer();  //将 buffer 的东西写出，使 buffer 能继续用

        // Data at least as long as the whole buffer bypasses it and goes straight to the blocks.
        if(len >= buffer.length)
            writeToBlocks(b, off, len);
        else
            appendBytes(b, off, len);//继续写
    }

    /**
     * 清空 buffer，使buffer里的东西写入block
     * @exception IOException
     */
    private final void flushBuffer() throws IOException
    {
        // Writes at position and advances it by bufferCount; clearing bufferCount afterwards makes
        // getPosition report position again.
        writeToBlocks(buffer, 0, bufferCount);
        bufferCount = 0;
    }

    /**
     * 把数据写出到blocks，从 off 开始，写len个。
     * 写入从position 开始
     * @param b byte[] 要写入的字节数量
     * @param off int 开始写的位置
     * @param len int 写到多少个
     * @exception IOException
     */
    private final void writeToBlocks(byte[] b, int off, int len) throws IOException
    {
        byte block[] = null;
        int blockIndex, blockOffset;

        //设置位置
        if(position >= Integer.MAX_VALUE) {
            blockIndex = (int)(position / Integer.MAX_VALUE);
            blockOffset = (int)(position % Integer.MAX_VALUE);
        } else {
            blockIndex = 0;
            blockOffset = (int)position;
        }

        //如果要写的 blockIndex 已经不存在，则增加一个新的 block
        if (blockIndex > blocks.size()) {
            blocks.addElement(new byte[0]);
        }
        block = (byte[]) blocks.elementAt(blockIndex);

        //读出该 block，如果长度不够，则增加
        if (block.length - blockOffset < len) {
            // An int sum below zero means the write would pass Integer.MAX_VALUE, so the block is
            // capped at that size.
            int blockLen = blockOffset + len < 0 ? Integer.MAX_VALUE : blockOffset + len;
            // The new block ends exactly at the last written byte; e.g. length 100, offset 100,
            // len 20 gives 120. Bytes between the old end and blockOffset stay zero.
            byte[] block2 = new byte[blockLen];//存储这个固定的长度
            System.arraycopy(block, 0, block2, 0, block.length);//原来的写到新的里面
            blocks.setElementAt(block2, blockIndex);
            block = block2;
            if (blockOffset + len < 0) {
                //还超出了呢，继续增加一个 block
                blockIndex++;
                if (blockIndex > blocks.size()) {
                    byte[] block3 = new byte[len - (Integer.MAX_VALUE - blockOffset)];
                    blocks.addElement(block3);
                    System.arraycopy(b, Integer.MAX_VALUE - blockOffset,
                                     block3, 0,
                                     block3.length);
                }
            }
        }

        // Copies no more than the block can hold from blockOffset on; position still moves by the
        // full len.
        System.arraycopy(b, off,
                         block, blockOffset,
                         block.length - blockOffset > len ?
                         len : block.length - blockOffset
        );
        position = position + len;
    }//writeToBlocks

    /**
     * 写出一些字节
     * @param b byte[] 要写入的字节数量
     * @exception IOException
     */
    public void write (byte[] b) throws IOException {
        appendBytes(b, 0, b.length);
    }//write

    /**
     * 写出一些字节
     * @param b byte[] 要写入的字节数量
     * @param off int 开始写的位置
     * @param len int 写到多少个
     * @exception IOException
     */
    public void write (byte[] b, int off, int len) throws IOException {
        appendBytes(b, off, len);
    }

    /**
     * 定位到指定的位置
     * 如果，此位置已经存在，则直接定位。
     * 如果，此位置不存在，有两种选择，一是属于存在的最后一个block，则直接扩展；
     *                 一是属于不存在的 block，则直接扩展
     * @param newPosition 新位置
     * @exception IOException
     */
    public void seek (long newPosition) throws IOException {
        //如果 buffer 中有值，则把值写出
        if (bufferCount != 0)
            flushBuffer();

        // A target inside the data only moves the position. Within block 0 a target past the end
        // also only moves it; the next flush grows the block and the gap reads as zeros.
        if (newPosition >= length()) {
            //已经超过了结尾，尝试套用到某个 block
            int blockIndex, blockOffset;
            if(newPosition >= Integer.MAX_VALUE) {
                blockIndex = (int)(newPosition / Integer.MAX_VALUE);
                blockOffset = (int)(newPosition % Integer.MAX_VALUE);
            } else {
                blockIndex = 0;
                blockOffset = (int)newPosition;
            }

            //如果 blockIndex 超出了现有的 block 的个数
            if (blockIndex > blocks.size()) {
                // Before new blocks are appended the last block is filled out to
                // Integer.MAX_VALUE, keeping the layout that length() counts on.
                byte[] lastBlock = (byte[]) blocks.lastElement();
                if(lastBlock.length < Integer.MAX_VALUE) {
                    //如果不够长，先增加到 Integer.MAX_VALUE
                    byte[] newBlock = new byte[Integer.MAX_VALUE];
                    System.arraycopy(lastBlock, 0,
                                     newBlock, 0,
                                     lastBlock.length);
                    blocks.removeElement(lastBlock);
                    blocks.addElement(newBlock);
                }
                //把中间的 block 都添加成 Integer.MAX_VALUE 的
                for(int i = 0; i < blockIndex - blocks.size() - 1; i++) {
                    blocks.addElement(new byte[Integer.MAX_VALUE]);
                }
                //添加要写的位置
                blocks.addElement(new byte[blockOffset + 1]);
            }
        }

        // The new position is used by the next unbuffered read and the next flush.
        this.position = newPosition;
    }//seek

    /**
     * 返回长度，即 blocks 的长度与 buffer 末端两者中较大者
     * @return long 长度
     * @exception IOException
     */
    public long length() throws IOException {
        // E.g. one block of 100 bytes with 5 bytes buffered at its end gives 105; with two blocks
        // the first counts as Integer.MAX_VALUE.
        long blockLength = (long) Integer.MAX_VALUE * (blocks.size() - 1) +
                ( (byte[])blocks.lastElement()).length;
        return bufferCount != 0 && bufferStart + bufferCount > blockLength ? bufferStart + bufferCount : blockLength;
    }//length

    /**
     * 关闭
     * @exception IOException
     */
    public void close() throws IOException {
        // Drops every block; bytes still in the buffer are not written anywhere.
        blocks.removeAllElements();
    }//close

    /**
     * 此方法把向量利用 FileOutputStream 保存到一个文件
     * @param fileName 文件名
     */
    public void saveTo(String fileName) throws IOException
    {
        FileOutputStream file = new FileOutputStream(fileName);
        // Bytes still in the write buffer are flushed, then the blocks are written in order.
        if (bufferCount != 0)
            flushBuffer();
        for (int i = 0; i < blocks.size(); i++)
        {
            file.write((byte[]) blocks.elementAt(i));
        }
        file.close();
    }//saveTo

    //-------------------------------------------------------------------------------------
    //  以下是实现 DataInput 和 DataOutput 而加的
    //-------------------------------------------------------------------------------------

    /**
     * Reads a boolean from this data input stream.
     *
     * @return     the <code>boolean</code> value read.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final boolean readBoolean() throws IOException {
        int ch = this.read();
        if (ch < 0)
            throw new EOFException();
        return (ch != 0);
    }

    /**
     * Reads a signed 8-bit value from this data input stream.
     *
     * @return     the next byte of this input stream, interpreted as a
     *             signed 8-bit byte.
     * @exception  EOFException  if this stream has reached the end.
     * @exception  IOException   if an I/O error occurs.
     */
    public final byte readByte() throws IOException {
        int ch = this.read();
        if (ch < 0)
            throw new EOFException();
        return (byte)(ch);
    }

    /**
     * Reads an unsigned 8-bit value from this data input stream.
     *
     * @return     the next byte of this input stream, interpreted as a
     *             8-bit byte.
     * @exception  EOFException  if this stream has reached the end.
     * @exception  IOException   if an I/O error occurs.
     */
    public final int readUnsignedByte() throws IOException {
        int ch = this.read();
        if (ch < 0)
            throw new EOFException();
        return ch;
    }

    /**
     * Reads a signed 16-bit value from this data input stream.
     *
     * @return     the next two bytes of this input stream, interpreted as a
     *             signed 16-bit number.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final short readShort() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (short)((ch1 << 8) + (ch2 << 0));
    }

    /**
     * Reads an unsigned 16-bit value from this data input stream.
     *
     * @return     the next two bytes of this input stream, interpreted as a
     *             unsigned 16-bit number.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final int readUnsignedShort() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (ch1 << 8) + (ch2 << 0);
    }

    /**
     * Reads a Unicode character from this data input stream.
     *
     * @return     the next two bytes of this input stream as a Unicode character.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final char readChar() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (char)((ch1 << 8) + (ch2 << 0));
    }

    /**
     * Reads a signed 32-bit integer from this data input stream.
     *
     * @return     the next four bytes of this input stream, interpreted as an
     *             <code>int</code>.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final int readInt() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        int ch3 = this.read();
        int ch4 = this.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    /**
     * Reads a signed 64-bit integer from this data input stream.
     *
     * @return     the next eight bytes of this input stream, interpreted as a
     *             <code>long</code>.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     */
    public final long readLong() throws IOException {
        // High int first; the low int is masked so its sign bit does not subtract, e.g. a low int
        // of -1 adds 0xFFFFFFFF.
        return ((long)(readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
    }

    /**
     * Reads a <code>float</code> from this data input stream.
     *
     * @return     the next four bytes of this input stream, interpreted as a
     *             <code>float</code>.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     * @see        java.lang.Float#intBitsToFloat(int)
     */
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads a <code>double</code> from this data input stream.
     *
     * @return     the next eight bytes of this input stream, interpreted as a
     *             <code>double</code>.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     * @see        java.lang.Double#longBitsToDouble(long)
     */
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads the next line of text from this data input stream. This method
     * successively reads bytes from this stream until it reaches the end of a
     * line of text.
     * <p>
     * A line of text is terminated by a carriage-return character
     * ('&#92;r'), a newline character ('&#92;n'), a carriage-return character
     * immediately followed by a newline character, or the end of the input
     * stream. The line-terminating character(s), if any, are not included
     * in the string returned.
     *
     * @return     the next line of text from this data input stream.
     * @exception  IOException  if an I/O error occurs.
     */
    public final String readLine() throws IOException {
        StringBuffer input = new StringBuffer();
        int c = -1;
        boolean eol = false;

        while (!eol) {
            switch (c = this.read()) {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    eol = true;
                    // After '\r' one byte is peeked; if it is not '\n' the position goes back so
                    // that byte starts the next line.
                    long cur = this.getPosition();
                    if ((this.read()) != '\n') {
                        this.seek(cur);
                    }
                    break;
                default:
                    input.append((char) c);
                    break;
            }
        }

        // null only when the end comes before any character; an empty line gives an empty string.
        if ((c == -1) && (input.length() == 0)) {
            return null;
        }
        return input.toString();
    }

    /**
     * Reads in a string from this data input stream. The string has been
     * encoded using a modified UTF-8 format.
     * <p>
     * The first two bytes are read, starting from the first byte, and 
     * are used to construct a <code>short</code> that says how many 
     * bytes to follow. This <code>short</code> is then used to read the 
     * remaining bytes, which are used to construct a string from the 
     * encoded data bytes using the internal encoding for characters in a String.
     *
     * @return     a Unicode string.
     * @exception  EOFException  if this stream reaches the end before reading
     * all the bytes.
     * @exception  IOException   if an I/O error occurs.
     * @see        java.io.DataInputStream#readUTF(java.io.DataInput)
     */
    public final String readUTF() throws IOException {
        // DataInputStream.readUTF reads the two-byte length and the data through this object's own
        // readUnsignedShort and readFully.
        return DataInputStream.readUTF(this);
    }


    /**
     * The specified boolean is written to this data output stream as a
     * 1-byte value. The value <code>true</code> is written out as the value
     * <code>(byte)1</code>; the value <code>false</code> is written out
     * as the value <code>(byte)0</code>.
     *
     * @param      v a <code>boolean</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeBoolean(boolean v) throws IOException {
        this.write(v ? 1 : 0);
    }

    /**
     * Writes out a <code>byte</code> to the underlying output stream as
     * a 1-byte value.
     *
     * @param      v   a <code>byte</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeByte(int v) throws IOException {
        this.write(v);
    }

    /**
     * Writes a <code>short</code> to the underlying output stream as two
     * bytes, high byte first.
     *
     * @param      v   a <code>short</code> to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeShort(int v) throws IOException {
        this.write((v >>> 8) & 0xFF);
        this.write((v >>> 0) & 0xFF);
    }

    /**
     * Writes a <code>char</code> to the underlying output stream as a
     * 2-byte value, high byte first.
     *
     * @param      v   a <code>char</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeChar(int v) throws IOException {
        this.write((v >>> 8) & 0xFF);
        this.write((v >>> 0) & 0xFF);
    }

    /**
     * Writes an <code>int</code> to the underlying output stream as four
     * bytes, high byte first.
     *
     * @param      v   an <code>int</code> to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeInt(int v) throws IOException {
        this.write((v >>> 24) & 0xFF);
        this.write((v >>> 16) & 0xFF);
        this.write((v >>>  8) & 0xFF);
        this.write((v >>>  0) & 0xFF);
    }

    /**
     * Writes a <code>long</code> to the underlying output stream as eight
     * bytes, high byte first.
     *
     * @param      v   a <code>long</code> to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeLong(long v) throws IOException {
        this.write((int)(v >>> 56) & 0xFF);
        this.write((int)(v >>> 48) & 0xFF);
        this.write((int)(v >>> 40) & 0xFF);
        this.write((int)(v >>> 32) & 0xFF);
        this.write((int)(v >>> 24) & 0xFF);
        this.write((int)(v >>> 16) & 0xFF);
        this.write((int)(v >>>  8) & 0xFF);
        this.write((int)(v >>>  0) & 0xFF);
    }

    /**
     * Converts the float argument to an <code>int</code> using the
     * <code>floatToIntBits</code> method in class <code>Float</code>,
     * and then writes that <code>int</code> value to the underlying
     * output stream as a 4-byte quantity, high byte first.
     *
     * @param      v   a <code>float</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.lang.Float#floatToIntBits(float)
     */
    public final void writeFloat(float v) throws IOException {
        this.writeInt(Float.floatToIntBits(v));
    }

    /**
     * Converts the double argument to a <code>long</code> using the
     * <code>doubleToLongBits</code> method in class <code>Double</code>,
     * and then writes that <code>long</code> value to the underlying
     * output stream as an 8-byte quantity, high byte first.
     *
     * @param      v   a <code>double</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.lang.Double#doubleToLongBits(double)
     */
    public final void writeDouble(double v) throws IOException {
        this.writeLong(Double.doubleToLongBits(v));
    }

    /**
     * Writes out the string to the underlying output stream as a
     * sequence of bytes. Each character in the string is written out, in
     * sequence, by discarding its high eight bits.
     *
     * @param      s   a string of bytes to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public final void writeBytes(String s) throws IOException {
        byte[]  bytes;
        int len = s.length();
        bytes = new byte[len];
        // Keeps only the low eight bits of each char; e.g. char 0x4E2D is written as 0x2D.
        s.getBytes(0, len, bytes, 0);
        this.appendBytes(bytes, 0, len);
    }

    /**
     * Writes a string to the underlying output stream as a sequence of
     * characters. Each character is written to the data output stream as
     * if by the <code>writeChar</code> method.
     *
     * @param      s   a <code>String</code> value to be written.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.io.DataOutputStream#writeChar(int)
     */
    public final void writeChars(String s) throws IOException {
        int len = s.length();
        int clen = 2 * len;
        byte[] bytes = new byte[clen];
        char[] chars = new char[len];
        s.getChars(0, len, chars, 0);
        int i, j = 0;
        for (i = 0; i < len; i++) {
            // Two bytes per char, high byte first; e.g. 'A' gives 0x00 0x41.
            bytes[j++] = (byte) (chars[i] >>> 8);
            bytes[j++] = (byte) (chars[i] >>> 0);
        }
        this.appendBytes(bytes, 0, clen);
    }

    /**
     * Writes a string to the underlying output stream as a sequence of
     * bytes using a modified UTF-8 encoding in a machine-independent
     * manner.
     * <p>
     * First, two bytes are written to the output stream as if by the
     * <code>writeShort</code> method giving the number of bytes to
     * follow. This value is the number of bytes actually written out,
     * not the length of the string.
     * Following the length, each character of the string is output, in
     * sequence, using the modified UTF-8 encoding for the character.
     *
     * @param      str   a string to be written.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.io.DataInputStream#readUTF(java.io.DataInput)
     * @see        java.io.DataOutputStream#writeShort(int)
     */
    public final void writeUTF(String str) throws IOException {
        int strlen = str.length();
        int utflen = 0;
        char ch;

        // The encoded length is counted first because it must be written before the data.
        for (int i = 0; i < strlen; i++) {
            ch = str.charAt(i);
            // char 0 falls outside this range and takes two bytes, 0xC0 0x80, so the output holds
            // no zero byte.
            if ((ch >= 0x0001) && (ch <= 0x007F)) {
                utflen++;
            } else if (ch > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        // The length prefix is an unsigned 16-bit value, and nothing has been written when this is
        // thrown. E.g. 'a', 0xE9 and 0x4E2D count 1 + 2 + 3 = 6.
        if (utflen > 65535) {
            throw new UTFDataFormatException();
        }

        this.write((utflen >>> 8) & 0xFF);
        this.write((utflen >>> 0) & 0xFF);

        for (int i = 0; i < strlen; i++) {
            ch = str.charAt(i);
            if ((ch >= 0x0001) && (ch <= 0x007F)) {
                this.write((int) ch);
            } else if (ch > 0x07FF) {
                this.write(0xE0 | ((ch >> 12) & 0x0F));
                this.write(0x80 | ((ch >> 6) & 0x3F));
                this.write(0x80 | ((ch >> 0) & 0x3F));
            } else {
                this.write(0xC0 | ((ch >> 6) & 0x1F));
                this.write(0x80 | ((ch >> 0) & 0x3F));
            }
        }
    }//writeUTF

    /**
     * 返回当前的位置
     * @return long
     */
    public long getPosition()
    {
        // While bytes are buffered the position field still holds bufferStart; e.g. bufferStart
        // 100 with 7 bytes buffered reports 107.
        if (bufferCount != 0)
            return bufferStart + bufferCount;
        return position;
    }
}//class
