/*
 * Big-endian DataInputStream with readers for the binary layouts used here: dates as long
 * millisecond values, decimals and integers as two's-complement bytes, and strings or binaries
 * with a length prefix. A fixed string takes a declared size: a short length, the encoded bytes,
 * then padding that is skipped. A version number can be stored and split into major and minor
 * parts through VersionTools, but the readers shown do not consult it.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.VersionControlable;
import jet.util.VersionTools;

/**
 * Unified Binary Data Input of JET.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {
    /**
     * コンストラクタ
     * Initialize fields
     */
    public PJFDataInput(InputStream sd) {
        super(sd);
    }
    /**
     * UTCタイムで読み込み
     */
    public long readUTC() throws IOException {
        return readLong();
    }
    /**
     * Dateで読み込み
     */
    public Date readDate() throws IOException {
        long l = readLong();
        Date d = new Date();
        d.setTime(l);
        return d;
    }
    /**
     * BinaryからBigDecimalを復元
     *
     */
    public BigDecimal readBigDecimal(int scale) throws IOException {
        // The short prefix gives the byte count, while the scale is not stored and must be passed
        // in; e.g. bytes 0x04 0xD2 with scale 2 give 12.34.
        short len = readShort();
        byte[] buf = new byte[len];
        readFully(buf,0,len);
        BigInteger bi = new BigInteger(buf);
        return new BigDecimal(bi,scale);
    }
    /**
     *
     *<br>バイナリ→バイナリ
     */
    public BigInteger readBigInteger(int len) throws IOException {
        // No prefix is read here; the caller supplies the byte count.
        byte[] buf = new byte[len];
        readFully(buf,0,len);
        BigInteger bi = new BigInteger(buf);
        return bi;
    }
    /**
     * readオフセット
     *
     * @throws IOException
     */
    public long readOffset() throws IOException{
        return readLong();
    }

    public String readFixedString(int size,String encode) throws IOException {
        short len = readShort();
        // A stored length above the field size means the bytes do not match this layout, so
        // reading stops before skipping a negative amount.
        if(len > size) throw new IOException("bad data in readFixedString:"+len+">"+size);
        byte[] buf = new byte[len];
        readFully(buf,0,len);
        String ary = new String(buf,encode);
        // Skips the size - len padding bytes so the next read starts after the whole fixed field.
        skipBytes(size-len);
        return ary;
    }

    public String readVariantString(String encode) throws IOException {
        // Variable fields use an int prefix, unlike the short prefix of fixed strings.
        int len = readInt();
        byte[] buf = new byte[len];
        readFully(buf,0,len);
        String ary = new String(buf,encode);
        return ary;
    }
    public byte[] readVariantBinary() throws IOException {
        int len = readInt();
        byte[] buf = new byte[len];
        readFully(buf,0,len);
        return buf;
    }

    int version = 0;
    /* (非 Javadoc)
     * @see jet.util.VersionControlable#setVersion(int)
     */
    public void setVersion(int version) {
        this.version = version;
    }
    /* (非 Javadoc)
     * @see jet.util.VersionControlable#getMajorVersion()
     */
    public int getMajorVersion(){
        return VersionTools.getMajorVersion(version);
    }
    /* (非 Javadoc)
     * @see jet.util.VersionControlable#getMinorVersion()
     */
    public int getMinorVersion(){
        return VersionTools.getMinorVersion(version);
    }
    /* (非 Javadoc)
     * @see jet.util.VersionControlable#getVersion()
     */
    public int getVersion() {
        return version;
    }

}
