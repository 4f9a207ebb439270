/*
 * Writes an Obj as a braced RTF destination: optional \* when modified, control word, space,
 * properties, closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

public class Dest extends Obj
{
	@Override
	public void toRTF (DataOutputStream out) throws IOException
	{ 
		out.write((int)'{');
		if (modified) out.writeBytes("\\*");  
		out.write((int)'\\');
		out.writeBytes(getName());
		out.write((int)' ');			
		writeProps(out);
		out.write((int)'}');
	}
} // end of Dest
