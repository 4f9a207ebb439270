/*
 * DataOutputStream that writes the binary layouts PJFDataInput reads and forwards random-access
 * calls to the wrapped stream. The constructor rejects any stream that is not RandomAccessable,
 * which lets seek, getPosition, skipBytes and length cast it without checking.
 */
package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.RandomAccessable;

/**
 * Unified Binary Data Output of JET.
 */
public class PJFDataOutput extends DataOutputStream implements RandomAccessable {
    public OutputStream getUnderlying(){
        return out;
    }
    /**
     * コンストラクタ
     * Initialize fields
     */
    public PJFDataOutput(OutputStream out0) {
        super(out0);
        // RandomAccessableでないとダメ
        if(!(out instanceof RandomAccessable)){
            throw new IllegalArgumentException("Output stream " + out0+" must impelement RandomAccessable");
        }
    }
    /**
     * UTCタイムで書き込み
     */
    public void writeUTC(long t) throws IOException {
        writeLong(t);
    }
    /**
     * Dateで書き込み
     */
    public void writeDate(Date ts) throws IOException {
        writeLong(ts.getTime());
    }
    /**
     * BigDecimalをバイナリで保存
     *
     */
    public void writeBigDecimal(BigDecimal value,int scale,int length) throws IOException {
        // The field always takes 2 + length bytes; a null value is written as length space
        // characters.
        writeShort(length);
        BigInteger t;
        byte[] b = new byte[length];
        if(value==null){
            for(int i=0;i<length;++i){
                b[i]=' ';
            }
        } else {
            // Turns the value into an integer, e.g. 12.34 with scale 2 becomes 1234, bytes 0x04
            // 0xD2, right-aligned in the length-byte field.
            value = value.movePointRight(scale);
            // Digits beyond the scale are dropped, e.g. 1.239 at scale 2 is stored as 123.
            t = value.toBigInteger();
            byte[] b0 = t.toByteArray();
            // Pads on the left with the sign, 0xff for negatives and 0 otherwise, so a shorter
            // two's-complement value keeps its value in the wider field.
            byte last  = (b0[0]&0x80) == 128 ? (byte)0xff : (byte)0;
            for(int i=0;i<length;++i) b[i] = last;
            // If the value needs more than length bytes the destination offset is negative and
            // arraycopy throws.
            System.arraycopy(b0,0,b,length-b0.length,b0.length);
        }
        write(b);
    }
    /**
     * バイナリをそのまま出力
     *
     */
    public void writeBigInteger(BigInteger t) throws IOException {
        // No length is written, so the reader must know the byte count, as readBigInteger takes it
        // as an argument.
        byte[] b = t.toByteArray();
        write(b);
    }
    /**
     * writeのポジションをオフセットに書き込む
     *
     * @param offset
     */
    public void writeOffset(long offset) throws IOException {
        writeLong(offset);
    }
    /**
     * 長さ続く文字列
     *
     * @param val
     * @param size
     * @param encode
     */
    public void writeFixedString(String val,String encode,int size) throws IOException {
        byte[] b = val.getBytes(encode);
        int len = b.length;
        // Rejects an encoding longer than the field or than the short prefix can count.
        if(len > 65535 || len > size) throw new IOException("too long for fixed string to write:"+val+", len:"+size+", actual:"+len);
        writeShort((short)len);
        write(b,0,len);
        // Zero padding keeps the field at 2 + size bytes whatever the string length.
        for(int i=0;i<size-len;++i) write(0);
    }
    /**
     * 長さ続くバイナリ
     *
     * @param data
     * @param size バイトデータ分を書き込み
     */
    public void writeFixedBinary(byte[] data,int size) throws IOException {
        // Unlike writeFixedString, oversized data is cut to size instead of rejected.
        int towrite = data.length>size ? size : data.length;
        writeShort(towrite);
        write(data, 0, towrite);
        for(int i=0;i<size-towrite;++i) writeByte(0);
    }
    /**
     * 可変文字列
     *
     * @param val
     * @param encode
     */
    public void writeVariantString(String val,String encode) throws IOException {
        byte[] b = val.getBytes(encode);
        int len = b.length;
        // The int prefix matches readVariantString and readVariantBinary on the input side.
        writeInt(len);
        write(b,0,len);
    }
    /**
     * 可変バイナリ
     *
     * @param data
     */
    public void writeVariantBinary(byte[] data) throws IOException {
        int len = data.length;
        writeInt(len);
        write(data,0,len);
    }

    /* (非 Javadoc)
     * @see jet.util.RandomAccessable#seek(long)
     */
    public void seek(long len) throws IOException {
        ((RandomAccessable)out).seek(len);
    }

    /* (非 Javadoc)
     * @see jet.util.RandomAccessable#getPosition()
     */
    public long getPosition() throws IOException {
        return ((RandomAccessable)out).getPosition();
    }

    /* (非 Javadoc)
     * @see jet.util.RandomAccessable#skipBytes(int)
     */
    public int skipBytes(int n) throws IOException {
        return ((RandomAccessable)out).skipBytes(n);
    }
    /* (非 Javadoc)
     * @see jet.util.RandomAccessable#length()
     */
    public long length() throws IOException {
        return ((RandomAccessable)out).length();
    }
}
