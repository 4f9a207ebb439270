/*
 * Represents the formula cell record (opcode 0x0006). It adds to Blank's row, col and ixfe a
 * cached double result, option flags, a 4-byte reserved int and a byte array of expression tokens.
 * The byte-array constructor takes the tokens directly, while the text constructor only keeps
 * formulaText and leaves expression null. output and getLength read expression.length, so they
 * throw NullPointerException unless expression was set.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// FORMULA(0x6)
public class Formula extends Blank {
    // This formula always recalculated
    public static final short ALWAYSCALC = 0x0001;
    // Calculate on load
    public static final short CALCONLOAD = 0x0002;
    // Shared formula
    public static final short SHRFMLA = 0x0008;
    // reserved
    int reserved = 0;
    //DOUBLE/UINT/BYTE4/BOLEAN/the Empty/ResultStringFlag
    double value;
    // option flags
    short flags;
    short expressionLength; // The count of the bytes in the following field
    byte expression[]; //PTG(s)
    String formulaText;

    public Formula(int i, int j, int k, double value, short flags,
                   byte expression[]) {
        super(i, j, k);
        this.value = value;
        this.flags = flags;
        this.expression = expression;
        expressionLength = (short) expression.length;
    }

    public Formula(int i, int j, int k, double value, short flags,
                   String formulaText) {
        super(i, j, k);
        this.value = value;
        this.flags = flags;
        this.formulaText = formulaText;
    }

    Formula() {
    }

    public final int opcode() {
        return 0x0006;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        // The 22 bytes are 8 (value) + 2 (flags) + 4 (reserved) + 2 (expressionLength) + 6 for the
        // three shorts row, col and ixfe that input reads first. Example: 5 token bytes give
        // length 27, and the method returns 31.
        length = 22 + expression.length;
        super.output(out);
        writeLong(out, Double.doubleToLongBits(value));
        writeShort(out, flags);
        writeInt(out, reserved);
        // expressionLength is set only by the byte-array constructor and input, and it is written
        // as stored, apart from the expression.length used for length.
        writeShort(out, expressionLength);
        out.writeByteArray(expression);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        // input reads row, col and ixfe itself, then value, flags, reserved, the token count and
        // the tokens.
        row = readShort(in);
        col = readShort(in);
        ixfe = readShort(in);
        value = Double.longBitsToDouble(readLong(in));
        flags = readShort(in);
        reserved = readInt(in);
        expressionLength = readShort(in);
        expression = new byte[expressionLength];
        expression = in.readByteArray(expressionLength);
    }

    public int getLength() {
        length = 22 + expression.length;
        return length + 4;
    }


    public void setFormulaStr(String formula) {
        this.formulaText = formula;
    }

    public String getFormulaStr() {
        return this.formulaText;
    }

    public void setAlwaysCalc(boolean b) {
        // Example: flags 0x0001 with setCalcOnLoad(true) becomes 0x0003, and setAlwaysCalc(false)
        // then leaves 0x0002.
        flags = (short) (b ? flags | ALWAYSCALC : flags & ~ALWAYSCALC);
    }

    public boolean isAlwaysCalc() {
        return (flags & ALWAYSCALC) == ALWAYSCALC;
    }

    public void setCalcOnLoad(boolean b) {
        flags = (short) (b ? flags | CALCONLOAD : flags & ~CALCONLOAD);
    }

    public boolean isCalcOnLoad() {
        return (flags & CALCONLOAD) == CALCONLOAD;
    }

    public void setShrFmla(boolean b) {
        flags = (short) (b ? flags | SHRFMLA : flags & ~SHRFMLA);
    }

    public boolean isShrFmla() {
        return (flags & SHRFMLA) == SHRFMLA;
    }
}
