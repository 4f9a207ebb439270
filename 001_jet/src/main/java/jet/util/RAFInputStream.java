package jet.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用随机访问文件接口的输入流
 * 
 */
public class RAFInputStream extends InputStream {
    RandomInputable raf;

    private long markPosition = -1;

    /**
     * @param p
     *            name
     */
    public RAFInputStream(String name) throws IOException {
        this(new RAFile(name, "r"));
    }//RAFInputStream

    /**
     * @param p
     *            file
     */
    public RAFInputStream(File file) throws IOException {
        this(new RAFile(file, "r"));
    }//RAFInputStream

    /**
     * @param p
     *            inputable
     */
    public RAFInputStream(RandomInputable inputable) throws IOException {
        // Reads, seeks and close all go straight to this object; the stream keeps no buffer of its
        // own.
        this.raf = inputable;
    }

    /**
     * 读
     * 
     * @return int @
     */
    public int read() throws IOException {
        return raf.read();
    }//read

    /**
     * 读
     *
     * @param b
     * @param off
     * @param len
     * @return int @
     */
    public int read(byte b[], int off, int len) throws IOException {
        return raf.read(b, off, len);
    }

    /**
     * @param p
     *            n
     * @return long
     */
    public long skip(long n) throws IOException {
        // Returns the count of bytes skipped, measured from the position before the seek.
        long start = raf.getPosition();
        raf.seek(start + n);
        return raf.getPosition() - start;
    }

    /**
     * @return int
     */
    public int available() throws IOException {
        // Bytes from the current position to the end, narrowed to int.
        return (int) (raf.length() - raf.getPosition());
    }

    /**
     * 关闭
     * 
     * @return void @
     */
    public void close() throws IOException {
        raf.close();
    }

    /**
     * @param p
     *            readLimit
     */
    public synchronized void mark(int readLimit) {
        try {
            // readLimit is ignored; the mark stays valid however far the stream is read.
            markPosition = raf.getPosition();
        } catch (IOException e) {
            // If the position cannot be read the mark is cleared, so a later reset does nothing.
            markPosition = -1;
        }
    }

    /**
     * @return void @
     */
    public synchronized void reset() throws IOException {
        // Without a mark, reset returns quietly instead of throwing.
        if (markPosition >= 0)
            raf.seek(markPosition);
    }

    /**
     * @return boolean
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * @return RandomInputable
     */
    public RandomInputable getRAF() {
        return this.raf;
    }

}//class
