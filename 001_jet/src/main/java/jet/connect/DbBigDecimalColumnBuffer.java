/*
 * Stores a column of decimal values as fixed-width two's-complement integers, one byteCount-byte
 * row per cell, with the scale taken from the column descriptor. updateCell scales each value to
 * an integer and right-aligns its bytes with sign padding. refreshFromCell rebuilds the BigDecimal
 * from those bytes and the same scale. The file methods copy the rows out and in unchanged, with
 * no length prefix because every row has the same width.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数据库 BigDecimal 列缓存区.
 *
 */
public class DbBigDecimalColumnBuffer extends DbColumnBuffer {
    byte[][] buffer;
    int byteCount = 0;
    byte[] zeroBytes;
    byte[] decimalNeedBytes;
    byte[] workBytes;

    /**返回字节缓存区.
     * @return 字节缓存区
     */
    public byte[][] getBuffer() {
        return buffer;
    }

    /**建立数据库BIGDECIMAL列缓存区.
     * @param desc <code>DbColDesc</code>, 数据库描述
     * @param rowCount 缓存区大小
     */
    public DbBigDecimalColumnBuffer(DbColDesc desc, int rowCount) {
        super(desc, rowCount);
        // The width comes from DbBuffer.decimalNeedBytes; every scaled value's byte form must fit
        // in it, or the arraycopy below gets a negative offset and throws.
        byteCount = DbBuffer.decimalNeedBytes(desc);
        zeroBytes = new byte[byteCount];
        decimalNeedBytes = new byte[byteCount];
        workBytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            zeroBytes[i] = 0;
            decimalNeedBytes[i] = (byte) 0xff;
        }
        buffer = new byte[rowCount][byteCount];
    }

    /**根据给出下标位置，在缓存区中更新列.
     * @param idx list 下标位置
     * @param value 数据库值对象
     */
    public void updateCell(int idx, DbValue value) {
        // A null decimal is stored as all zero bytes, so it reads back as zero.
        if (((DbDecimal) value).get() == null) {
            System.arraycopy(zeroBytes, 0, buffer[idx], 0, byteCount);
        } else {
            // Worked example with scale 2 and 4 bytes: -1.5 becomes -150, whose byte form is FF
            // 6A. The top bit is set, so the row is padded with 0xFF to FF FF FF 6A, which
            // BigInteger reads back as -150 and scale 2 turns into -1.50. Digits beyond the scale
            // are dropped by toBigInteger.
            byte bytes[] = ((DbDecimal) value).get().movePointRight(colDesc.getScale()).toBigInteger().toByteArray();
            if ((bytes[0] & 0x80) != 0x80) {
                System.arraycopy(zeroBytes, 0, buffer[idx], 0, byteCount);
            } else {
                System.arraycopy(decimalNeedBytes, 0, buffer[idx], 0, byteCount);
            }
            System.arraycopy(bytes, 0, buffer[idx], byteCount - bytes.length,
                bytes.length);
        }

    }

    /**根据给出下标位置，在缓存区中取出对应列的值并更新到给定变量.
     * @param idx list 下标位置
     * @param value 数据库值对象
     */
    public void refreshFromCell(int idx, DbValue value) {
        ((DbDecimal) value).set(new BigDecimal(new BigInteger(buffer[idx]),
            colDesc.getScale()));
    }

    protected void writeValueToFile(DataOutput out) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            out.write(buffer[i]);
        }
    }
    
    protected void readValueFromFile(DataInput in) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            in.readFully(buffer[i]);
        }
    }

    public void clearMem() {
        super.clearMem();
        buffer = null;
        zeroBytes = null;
        decimalNeedBytes = null;
        workBytes = null;
    }

}
