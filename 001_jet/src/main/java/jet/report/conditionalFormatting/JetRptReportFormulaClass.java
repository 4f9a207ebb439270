/*
 * Keeps a compiled formula class as deflated bytes, together with its class name and data source
 * name, all held in named report properties. The no-argument constructor creates the three
 * property objects, and the byte constructor calls it first so that it can set them. The byte
 * constructor compresses the bytes at best compression and records the uncompressed length.
 * getClassBytes inflates the stored bytes into a buffer of that recorded length.
 */
package jet.report.conditionalFormatting;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptReportFormulaClass extends JetRptObject {
  public String getInstancePrefix() {
    return "ReportFormulaClass";
  }

	private JetString className,  dataSourceName;
	private JetBytes classBytes = new JetBytes(this, "FormulaClassBytes");
	private JetNumber originalLength;

	public JetRptReportFormulaClass() 
	{
		super();
		dataSourceName = new JetString(this, "DataSourceName");
		className = new JetString(this, "ClassName");
		originalLength = new JetNumber(this,"OriginalClassBytesLength");
	}

	public JetRptReportFormulaClass(String className, String dataSourceName, byte[] classBytes) {
		this();

		// The length is recorded before compressing because getClassBytes sizes its output buffer
		// from it.
		originalLength.set(classBytes.length);
		// The output buffer starts as large as the input and grows while deflate still has output,
		// so input that does not compress is stored whole.
		byte[] compressed = new byte[classBytes.length];
		Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);

		compressor.setInput(classBytes);
		compressor.finish();
		// Deflate until finished; length counts the compressed bytes written, and only those are
		// copied out below.
		int length = 0;
		while (!compressor.finished()) {
			if (length == compressed.length)
				compressed = Arrays.copyOf(compressed, compressed.length * 2 + 1);
			// Each call writes into the space left after length, so output from earlier calls is
			// never overwritten.
			length += compressor.deflate(compressed, length, compressed.length - length);
		}
		compressor.end();
		byte[] clsbytes = new byte[length];
		for( int i = 0;i < length;i++ )
			clsbytes[i] = compressed[i];
		compressed = null;
		compressor = null;

		this.classBytes.set(clsbytes);
		this.className.set(className);
		this.dataSourceName.set(dataSourceName);
	}

	public String getClassName() {
		return className.get();
	}

	public String getdataSourceName() {
		return dataSourceName.get();
	}

	public byte[] getClassBytes() throws DataFormatException 
	{
		byte[] classes = this.classBytes.get();
		Inflater decompressor = new Inflater();
		decompressor.setInput(classes);

		// A single inflate call fills at most this many bytes; a recorded length of 500 gives a
		// 500-byte result.
		byte[] depbyte = new byte[originalLength.get()];	
		int resultLength = decompressor.inflate(depbyte);
		decompressor.end();
		// A short result is only reported by a printed stack trace, and the buffer is still
		// returned.
		if(resultLength != originalLength.get())
			new Exception("When decompress the class bytes , the length of the decompressed bytes not equals the original ").printStackTrace();

		return depbyte;
	}
}
