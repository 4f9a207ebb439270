package jet;

import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import jet.jetc.JetCReader;
import jet.util.IOTools;
import jet.util.VersionTools;

/**
 * This class reads the properties held in the ReportEnv class along
 * with information about the environment and writes them out to the
 * file report.env.
 * <p>
 * Additional arguments can be passed in: -RST and -JETC followed by a
 * file name write out the version of that file.
 */
public class JREnv
{

public static void main( String[] args )
{
	FileOutputStream out = null;
	PrintStream printstream = null;
	try
	{
	    out = new FileOutputStream( "report.env" );
	    printstream = new PrintStream( out );
	}
	catch ( Exception e1 )
	{
		e1.printStackTrace();
	    // Without report.env there is nowhere to write, so the program stops.
	    System.exit( 0 );
	}

	final Object key = new Object();
	Object[] env = ReportEnv.checkEnv (key, null, 0);
	// env[0] must equal a value derived from this key's hash; otherwise only env[1] is printed and
	// the file dump below is skipped.
	if (((Integer)env[0]).intValue() != key.hashCode() % 126342217 + 126344669)
		printstream.println (env[1]);

	// Output all of the system property key/value pairs
	Properties properties = System.getProperties();
	Enumeration enumeration = properties.keys();
	while (enumeration.hasMoreElements())
	{
	    Object svar = enumeration.nextElement();
	    printstream.println( svar + "=" + properties.get(svar) );
	}

	try {
		// Throwable is caught so a machine without a usable display still gets the rest of the
		// report.
		printstream.println("resolution=" + Toolkit.getDefaultToolkit().getScreenResolution());
	} catch (Throwable e) {
		// ignore
	}
	
	printstream.println("JR UID="+ReportEnv.getuid());
	printstream.println("JR home="+ReportEnv.homePath );
	printstream.println("JR temporary path="+ReportEnv.temporaryPath );
	printstream.println("JR version="+ReportEnv.getVersion() );
	printstream.println("JR productid="+ReportEnv.productid);
	printstream.println("JETC version="+VersionTools.getMajorVersion(65553)+"."+VersionTools.getMinorVersion(65553 ));
	printstream.println("PJF version="+VersionTools.getMajorVersion(262416)+"."+VersionTools.getMinorVersion(262416 ));

	// Parse arguments
	String rst = null;
	String jetc = null;
	for (int i = 0; i < args.length; i++) {
		if (args[i].equalsIgnoreCase("-RST")) {
			rst = args[++i];
		} else if (args[i].equalsIgnoreCase("-JETC")) {
			jetc = args[++i];
		}
	}

	// Output information if specified
	if (rst != null) {
		try {
			DataInputStream input = new DataInputStream(new FileInputStream(rst));
			// The version is the big-endian int that follows three header bytes.
			byte[] headerbuffer = new byte[3];
			// skip the first three header bytes
			input.read(headerbuffer);
			
			// read the file version
			int nFileVersion = input.readInt();
			input.close();

			printstream.println (rst + " version=" +
				VersionTools.getMajorVersion(nFileVersion) + "." +
				VersionTools.getMinorVersion(nFileVersion));
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	if (jetc != null) {
		try {
			InputStream stream = new FileInputStream(jetc);
			JetCReader jetcr = new JetCReader();
			jetcr.readHeader(new DataInputStream(stream));
			stream.close();
			printstream.println (jetc + " version=" + 
				VersionTools.getMajorVersion(jetcr.getVersion()) + "." +
				VersionTools.getMinorVersion(jetcr.getVersion()));
		}
		catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	// Dump the launcher and configuration files when the environment check passed
	if (((Integer)env[0]).intValue() == key.hashCode() % 126342217 + 126344669) {
		printstream.println();
		
		String service = null;
		switch(ReportEnv.productid) {
			case 1:
				service = "JReport.bat";
				break;
			case 2:
				service = "JRServer.bat";
				break;
			case 4:
				service = "JRRun.bat";
				break;
			case 5:
				service = "JRViewer.bat";
				break;
		}
		
		String[] bills = new String[]{
			"",
			"JReport.ini",
			"report.ini",
			"CatDr.bat",
			"EConvert.bat",
			"jrenv.bat",
		};
		// Slot 0 is the product launcher; with an unknown product id service stays null and no
		// file is dumped.
		bills[0] = service;
		
		if (service != null) {
			for (int i = 0; i < bills.length; i++) {
				// binPath is joined to the file name without adding a separator.
				String path = ReportEnv.binPath + bills[i];
				printstream.println("========="+path+"==========");
				// A missing or unreadable file leaves only its banner line in the report.
				try {			
					FileInputStream finput = new FileInputStream(path);
					byte[] data = IOTools.getBytesFromStream(finput);
					// Flush buffered text first so it stays ahead of the raw bytes written
					// straight to out.
					printstream.flush();
					out.write(data);
					finput.close();
				}catch (Exception ee) {
				}
			}
		}
				
	}
	
    try 
	{
   		printstream.close();
   		out.close();
    }
	catch (Exception e)
	{
		e.printStackTrace();
    }
    System.exit( 0 );
}

}
