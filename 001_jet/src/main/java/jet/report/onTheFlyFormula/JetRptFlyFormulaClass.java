/*
 * Holds a compiled formula class as a named report object, keeping the class bytes compressed with
 * Deflater at best compression along with their original length. Both constructors compress their
 * input the same way. getClassBytes inflates the stored bytes into a buffer of the recorded length
 * and checks that exactly that many came back.
 */
package jet.report.onTheFlyFormula;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptFlyFormulaClass extends JetRptObject {
    public String getInstancePrefix() {
        return "FlyFormulaClass";
    }

    private JetString className;
    private JetBytes classBytes = new JetBytes(this, "FormulaClassBytes");
    private JetNumber originalClassBytesLength;

    public JetRptFlyFormulaClass() {
        this.className = new JetString(this, "ClassName");
        this.originalClassBytesLength = new JetNumber(this, "OriginalClassBytesLength");
    }

    public JetRptFlyFormulaClass(String className, String classFileNameOfTheClass) {
        this();
        // Sizes the buffer from the file's length on disk. Any I/O failure is rethrown as an Error
        // that carries only the exception message.
        byte[] orig = new byte[(int) new File(classFileNameOfTheClass).length()];
        { //读文件
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(classFileNameOfTheClass);
                fis.read(orig);
                fis.close();
                fis = null;
            } catch (Exception ignore) {
                throw new Error(ignore.getMessage());
            }
        }
        // The original length is stored because getClassBytes needs it both to size the inflate
        // buffer and to verify the result.
        this.originalClassBytesLength.set(orig.length);
        {  //压缩字节数组
            byte[] comp = new byte[orig.length];
            Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
            compresser.setInput(orig);
            compresser.finish();
            // deflate returns how many bytes it wrote, and only that prefix is copied; for
            // example, a 4000-byte class that compresses to 1800 bytes is stored as an 1800-byte
            // array.
            int length = compresser.deflate(comp);
            byte[] finalByte = new byte[length];
            for (int i = 0; i < finalByte.length; i++) {
                finalByte[i] = comp[i];
            }

            comp = null;
            orig = null;
            classBytes.set(finalByte);
        }


        this.className.set(className);
    }


    /**
     * Applies the same compression as the file-based constructor, for class bytes already in
     * memory.
     */
    public JetRptFlyFormulaClass(String className, byte[] org) {
        this();
        byte[] orig = org;
        this.originalClassBytesLength.set(orig.length);
        {  //压缩字节数组
            byte[] comp = new byte[orig.length];
            Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
            compresser.setInput(orig);
            compresser.finish();
            int length = compresser.deflate(comp);
            byte[] finalByte = new byte[length];
            for (int i = 0; i < finalByte.length; i++) {
                finalByte[i] = comp[i];
            }

            comp = null;
            orig = null;
            classBytes.set(finalByte);
        }
        this.className.set(className);
    }

    public String getClassName() {
        return className.get();
    }

    public byte[] getClassBytes() throws DataFormatException {
        byte[] comp = classBytes.get();
        byte[] data = comp;
        // Decompress the bytes
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);
        byte[] org = new byte[originalClassBytesLength.get()];
        int resultLength = decompresser.inflate(org);
        decompresser.end();
        // A mismatch means the stored data and the recorded length disagree. It is raised as an
        // Error, not as the declared DataFormatException.
        if (resultLength != originalClassBytesLength.get()) {
            throw new Error("When decompress the class bytes , the length of the decompressed bytes not equals the original ");
        }
        return org;
    }
}
