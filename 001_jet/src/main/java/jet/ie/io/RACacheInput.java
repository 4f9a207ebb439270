/*
 * Gives random access over data that subclasses deliver sequentially, staging it in a bufSize-byte
 * buffer and, when a temporary file can be created, keeping it in that file. The buffer holds one
 * aligned window starting at readyOff with readyLen valid bytes; a read outside it calls append,
 * which reloads the window from the cache file when cacheTable shows the range is stored and
 * otherwise asks the subclass through getDataFromInputStream. Subclasses report what they stored
 * through addData, which keeps cacheTable as sorted [start, end) pairs. append calls length()
 * while the length field is negative and expects that call to fill it in.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.ReportEnv;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * 順次読み込みのデータをランダムアクセス可能にする基底クラス。
 * 読み込んだデータは一時ファイルにキャッシュし、
 * キャッシュ済みの範囲は cacheTable に [開始, 終了) の組で記録する。
 */
public abstract class RACacheInput implements RandomInputable {

    /**
     * Absolute read position; seek and skipBytes set it without bounds, which are only checked
     * when reading.
     */
    protected int pos;

    protected byte[] buf;
    protected int bufSize;

    /**
     * Window start, a multiple of bufSize once append has set it.
     */
    protected int readyOff = 0;
    /**
     * -1 means no window is loaded, so the first read always calls append.
     */
    protected int readyLen = -1;

    protected int length = -1;

    protected File cacheName;
    protected RandomAccessFile cache;

    /**
     * Elements 2k and 2k+1 hold the start and exclusive end of one cached range.
     */
    protected IntVector cacheTable;

    protected static final int DEFBUFSIZE = 40 * 1024;
    protected static final int MAJORVER = 1;
    /**
         * VERSION 1.3
         */
    protected static final int MINORVER = 3;

    protected int retryInterval = 200;

    public RACacheInput(int bufsize) {
        bufSize = bufsize;

        // Any failure here is swallowed and leaves cache null, which switches the read paths to
        // indexing buf by absolute position.
        try {
            cacheName = new TempFile(ReportEnv.temporaryPath, "raf").createTempFile();

            cache = new RandomAccessFile(cacheName, "rw");

            buf = new byte[bufSize];  // first segment
        } catch (Throwable e) {
            cacheName = null;
            cache = null;
        }

        cacheTable = new IntVector(2);

        readyOff = 0;
        readyLen = -1;
        pos = 0;
        length = -1;
    }

    /**
     * cache ファイルを閉じ、削除する
     */
    public synchronized void close() throws IOException {
        if (cache != null) {
            cache.close();
            cacheName.delete();
        }
    }

    /**
     * GC.
     *
     */
    public void finalize() {
        try {
            close();
        } catch (IOException d) {
        }
    }

    public synchronized int read() throws IOException {
        // Loads the window holding pos when pos is outside the current one.
        if ((pos < readyOff) || (pos >= (readyOff + readyLen))) {
            append(pos);
        }

        // At or past length the read reports end of data with -1 instead of throwing.
        if (pos >= length) {    // ready max
            System.err.println("pos >= length:" + pos + "," + length);

            return -1;
        }

        int rd;

        if (cache != null) {
            // With a cache file buf holds only the window, so the index is relative; e.g. bufSize
            // 40960 and pos 41000 give readyOff 40960 and index 40.
            rd = (int) buf[pos - readyOff] & 0x00ff;
        } else {
            rd = (int) buf[pos] & 0x00ff;
        }

        pos++;

        return rd;
    }

    public synchronized int read(byte[] b0, int offset, int len) throws IOException {
        int fillsize;
        int read_p;
        int copylen;

        if ((pos < readyOff) || (pos >= (readyOff + readyLen))) {
            append(pos);
        }

        // Nothing is left in the window when pos is at or past its end, as for empty data or the
        // end of the data.
        if (pos >= (readyOff + readyLen)) {
            return -1;
        }

        read_p = 0;

        // Each pass copies what is left of the current window, moves pos and calls append so the
        // next pass sees the following window; the loop ends when copylen reaches zero, meaning
        // the request is met or no window bytes lie past pos.
        for (;;) {
            fillsize = pos - readyOff;              // ready側のポジション
            // E.g. len 100 with pos at window offset 40900 of a full 40960-byte window copies 60
            // bytes, then 40 from the next window.
            copylen = Math.min(len - read_p, readyLen - fillsize);    // 現在の吐き出す長さと所要値(len)が小さい方を採用。

            if (copylen <= 0) {
                break;
            }

            if (cache != null) {
                System.arraycopy(buf, fillsize, b0, offset + read_p, copylen);    // READされたbyteを吐き出し。ポインタを進める。
            } else {
                System.arraycopy(buf, pos, b0, offset + read_p, copylen);
            }

            read_p = read_p + copylen;
            pos = pos + copylen;

            append(pos);
        }

        // Can be fewer than len when the data ends first.
        return read_p;
    }

    public synchronized int read(byte[] b0) throws IOException {
        return read(b0, 0, b0.length);
    }

    public synchronized void saveTo(String fname) throws IOException {
        RandomAccessFile saver;

        saver = new RandomAccessFile(fname, "rw");

        // Pulls all the data into the cache file before copying it out.
        fillCache();

        if (cache == null) {
            saver.write(buf, 0, buf.length);
        } else {
            byte[] temp0;
            int readl;
            int fillsize;

            temp0 = new byte[DEFBUFSIZE];
            fillsize = 0;
            // Copies the cache file from its start in DEFBUFSIZE chunks until a read returns no
            // bytes.
            cache.seek(0);

            for (;;) {
                readl = cache.read(temp0, 0, DEFBUFSIZE);

                if (readl <= 0) {
                    break;
                }

                saver.write(temp0, 0, readl);

                fillsize = fillsize + readl;
            }
        }

        saver.close();
    }

    public synchronized void seek(long newpos) throws IOException {
        // The long is narrowed to int and not range-checked.
        pos = (int) newpos;
    }

    public synchronized long getPosition() throws IOException {
        return (long) pos;
    }

    public abstract long length() throws IOException;

    private void fillCache() throws IOException {
        if (length < 0) {
            length();
        }

        if (length == 0) {
            return;
        }

        // Starts at position 0, then requests the end of the first cached range each time; this
        // relies on each fetched window being recorded by addData and merged into that first range
        // until it reaches length.
        append(0);

        while (cacheTable.elementAt(1) < length) {
            append(cacheTable.elementAt(1));    // BUFSIZE毎にヒットする
        }
    }

    private void append(int absolutepos) throws IOException {
        if (length < 0) {
            length();
        }

        int fill;

        // Rounds down to the window start, e.g. bufSize 40960 and position 50000 give 40960.
        fill = (absolutepos / bufSize) * bufSize;    // 要求ポイントのバッファ先頭位置を返す

        // readyLen >= 0 tells a loaded window at 0 apart from the initial state, where readyOff is
        // also 0.
        if ((readyOff == fill) && (readyLen >= 0)) {   //BUFSIZE以下のファイルかもしれないので
            return;
        }

        readyOff = fill;

        if (length == 0) {    // Empty file.
            readyLen = 0;

            return;
        } else if (arraycopy(readyOff)) {
            // The last window is shorter, e.g. length 50000 and readyOff 40960 give 9040.
            readyLen = Math.min(bufSize, length - readyOff);

            if (readyLen < 0) {
                readyLen = 0;
            }

            if (cache != null) {
                cache.seek(readyOff);

                // A short read means the file lacks bytes that cacheTable lists as stored.
                if (readyLen > cache.read(buf, 0, readyLen)) {
                    throw new IOException("Bad cache file");
                }
            }

            return;
        }

        // Otherwise the subclass supplies the window, asked for at most bufSize bytes and nothing
        // past length.
        getDataFromInputStream(Math.min(bufSize, length - readyOff));
    }

    /**
     * offsetからlenディスク上およびbufにのせる
     */
    protected abstract void getDataFromInputStream(int len) throws IOException;

    /**
     * Records that bytes [m, m + size) are cached. The scan stops at the first pair containing m
     * or ending exactly at m, or at the first pair starting after the new range; when none
     * contains m a new pair is inserted at that index.
     */
    protected final void addData(int m, int size) throws IOException {
        int start = m;
        int end = m + size - 1;
        int tablesize = cacheTable.size();
        int exist = 1;
        int i;
        int ext_start;
        int ext_end;

        ext_start = start;
        ext_end = -1;

        for (i = 0; i < tablesize; i = i + 2) {
            if ((cacheTable.elementAt(i) <= start) && (cacheTable.elementAt(i + 1) >= start)) { // 既存領域にstartが存在する
                exist = 0;
                ext_start = cacheTable.elementAt(i);
                ext_end = cacheTable.elementAt(i + 1);

                break;
            } else if (end < cacheTable.elementAt(i)) {
                break;
            }
        }

        if (exist != 0) {
            cacheTable.insertElementAt(start, i);
            cacheTable.insertElementAt(end + 1, i + 1);

            tablesize = tablesize + 2;
        }

        // 後続の重なる領域を取り込む
        for (int j = i + 2; (j < tablesize) && ((end + 1) >= cacheTable.elementAt(i + 2)); j = j + 4) {
            ext_end = cacheTable.elementAt(i + 3);

            cacheTable.removeElementAt(i + 3);
            cacheTable.removeElementAt(i + 2);
        }

        // Stores the smaller start and larger exclusive end of the new and existing ranges.
        cacheTable.setElementAt(Math.min(start, ext_start), i);
        cacheTable.setElementAt(Math.max(end + 1, ext_end), i + 1);
    }

    /**
     * True when pos0 lies in a recorded range, start inclusive and end exclusive; it only checks
     * cacheTable and append does the reading.
     */
    private boolean arraycopy(int pos0) throws IOException {    //ポジションが有効ならばtrue:バッファにのっかる。
        int i;

        for (i = 0; i < cacheTable.size(); i = i + 2) {
            if ((cacheTable.elementAt(i) <= pos0) && (pos0 < cacheTable.elementAt(i + 1))) {
                return true;
            }
        }

        return false;
    }

    /**
     * このデータ入力ストリームから正確に len バイトを読み込みます。<P>
     *
     * @param b バイトが書き込まれるバッファです。
     */
    public final void readFully(byte b[]) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * @param b バイトが書き込まれる先のバッファ
     * @param off 書き込みデータの開始オフセット
     * @param len 読み込むバイト数
     */
    public final void readFully(byte b[], int off, int len) throws IOException {
        int n = 0;

        // Loops because read may return fewer bytes than asked; a -1 at the end of the data
        // becomes EOFException.
        while (n < len) {
            int count = read(b, off + n, len - n);

            if (count < 0) {
                throw new EOFException();
            }
            n += count;
        }
    }

    /**
     * スキップする
     * <p>
     * カレントポインタを進める。
     *
     * @param n スキップバイト数
     * @return 実際にスキップできたバイト数
     */
    public final synchronized int skipBytes(int n) throws IOException {
        // Moves pos without bounds checks and always reports all n bytes as skipped.
        pos += n;

        return n;
    }

    /**
     * データ入力ストリームから boolean データを読み込みます。
     * バイト値がゼロなら <code>false</code>、それ以外なら <code>true</code> を返します。<p>
     * 備考: EOF に到達した場合は EOFException がスローされます。
     */
    public final boolean readBoolean() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }
        return (ch != 0);
    }

    /**
     * データ入力ストリームから 8 ビットの符号ありバイト値を読み込みます。このメソッドは符号付き範囲 <code>-128 to 127</code>
     * でバイト値を返します。<p>
     * 備考: 同等の 8 ビットの符号なしバイト値を受け取るためには、<code>readUnsignedByte</code> メソッドを使用します。
     * EOF に到達した場合は <code>EOFException</code>がスローされます。
     *
     * @return 読み込まれたバイト値に該当する <code>b</code> (<code>-128</code> 〜
     * <code>127</code> の範囲の整数)。
     */
    public final byte readByte() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }
        return (byte) (ch);
    }

    /**
     * 符号なし 8 ビット値を読み込みます。
     */
    public final int readUnsignedByte() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    /**
     * データ入力ストリームから 16 ビット(big-endian）の符号ありバイト型の2バイト値を読み込みます。
     * このメソッドは符号付き範囲 <code>-32768 to 32767</code> の short 値を返します。<p>
     * エラーとEOF処理のスローに関しての記述は<code>readByte</code>と同様
     */
    public final short readShort() throws IOException {
        int ch1 = read();
        int ch2 = read();

        // The OR is negative only when a read returned -1.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (short) ((ch1 << 8) + (ch2 << 0));
    }

    /**
     * 符号なし 16 ビット値を読み込みます。
     *
     * @see #readShort()
     */
    public final int readUnsignedShort() throws IOException {
        int ch1 = read();
        int ch2 = read();

        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (ch1 << 8) + (ch2 << 0);
    }

    /**
     * データ入力ストリームから 16 ビットの Unicode 文字を読み込みます。
     * readShort のように、エラーと EOF のスローをサポートします。<p>
     *
     * @return 読み込まれた文字
     */
    public final char readChar() throws IOException {
        int ch1 = read();
        int ch2 = read();

        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (char) ((ch1 << 8) + (ch2 << 0));
    }

    /**
     * データ入力ストリームから 32 ビットの符号ありバイト値を読み込みます。
     * このメソッドは各バイト値をリードします。この方法は、符号付き範囲の <code>-2147483648 to 2147483647</code>の
     * int 値を返します。ロジック、エラー処理はその他と類似
     *
     * @see #read()
     */
    public final int readInt() throws IOException {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();

        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    /**
     * データ入力ストリームは、定義のような8つのバイトを読み取り long値を返します。
     *
     * @see #readInt
     */
    public final long readLong() throws IOException {
        // Masks the low word so its sign bit does not spill into the high word, e.g. a low int of
        // -1 adds 0xFFFFFFFF rather than -1.
        return ((long) (readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
    }

    /**
     * データ入力ストリームから浮動小数点数を読み込みます。
     * <p>
     * この方法は、<code>int</code> 引数を使った <code>Float.intBitsToFloat</code>
     * （見て）メソッドに適用します。
     *
     * @see #readInt
     * @see java.lang.Float#intBitsToFloat(int)
     */
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * データ入力ストリームから <code>double</code>データを読み込ます。
     * この方法は、<code>long</code> 引数を使った <code>Double.longBitsToDouble</code>（見て）メソッドに適用します。
     *
     * @see        java.lang.Double#longBitsToDouble(long)
     * @see        #readLong
     */
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * 未対応。常に RuntimeException をスローします。
     */
    public final String readLine() throws IOException {
        throw new RuntimeException("Unsupported mehtod");
    }

    /**
     * 修正 UTF-8 形式の文字列を読み込みます。
     *
     * @return 変換された Unicode 文字列
     */
    public final String readUTF() throws IOException {
        // The static DataInputStream.readUTF reads the length and bytes through this object's own
        // DataInput methods, so the window and cache logic apply.
        return DataInputStream.readUTF(this);
    }

}
