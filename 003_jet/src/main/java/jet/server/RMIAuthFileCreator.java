/*
 * Writes a file that holds the MD5 digest of "userId:key", encoded as ISO-8859-1. The no-argument
 * and one-argument create methods first run the ReportEnv.checkEnv test. They then supply the
 * defaults: the file rmi.auth under ReportEnv.homePath plus bin, and the user id and key that
 * ReportEnv returns. Both pass on to the three-argument create. main maps zero, one or three
 * command-line arguments onto these overloads.
 */
package jet.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import jet.JSRuntimeException;
import jet.ReportEnv;

public class RMIAuthFileCreator {
	/**
	 * Joined to ReportEnv.homePath, "bin" and the file separator when no file name is given.
	 */
	private static String defaultAuthFileName = "rmi.auth";
	
	public void create() {
		Object blar = new Object();		
		// The first element that checkEnv returns must equal a number computed from the hash code
		// of a fresh object. If it does not, the second element is printed and thrown as the
		// message, and no file is written.
		Object[] tmp = ReportEnv.checkEnv(blar, null, 1);
		if (((Integer) tmp[0]).intValue() != blar.hashCode() % 126342217 + 126344669) {
			System.err.println(tmp[1]);
			throw new JSRuntimeException((String) tmp[1]);
		}
		create(ReportEnv.homePath + "bin" + File.separator + defaultAuthFileName);
	}
	
	public void create(String authFileName) {
		Object blar = new Object();		
		Object[] tmp = ReportEnv.checkEnv(blar, null, 1);
		if (((Integer) tmp[0]).intValue() != blar.hashCode() % 126342217 + 126344669) {
			System.err.println(tmp[1]);
			throw new JSRuntimeException((String) tmp[1]);
		}
		create(authFileName, ReportEnv.getuid(), ReportEnv.gp());
	}
	
	public void create(String authFileName, String userId, String uhp) {
		FileOutputStream fOut = null;
		// The file gets only the 16 raw digest bytes, with no text and no newline. A null userId
		// or key enters the digested message as the text "null".
		String authMsg = userId + ":" + uhp;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] md5Msg = m.digest(authMsg.getBytes("ISO-8859-1"));
			// An existing file with this name is overwritten.
			fOut = new FileOutputStream(authFileName);
			fOut.write(md5Msg);
			fOut.close();
			// Clearing fOut after a successful close stops the catch block from closing the stream
			// a second time.
			fOut = null;
		} catch(Exception ex) {
			if(fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
			System.err.println(ex.getMessage());
			// The thrown JSRuntimeException wraps the cause of ex, not ex itself.
			throw new JSRuntimeException(ex.getCause());
		}
	}
	
	/**
	 * if user didn't use the default userid and key of current JREntServer, you should usually provide them in below commandline
	 * 
	 * @param args	arg[0] : the file name, its default value is rmi.auth 
	 * 				arg[1] : the user id which used for the RMIAuthService 
	 * 				arg[2] : the key which used for the RMIAuthService
	 * 				
	 * 	arg[1] and arg[2] must be used together
	 * */
	public static void main(String[] args) {
		// Usage is shown when the first argument is "?" or when there are exactly two arguments,
		// because userid and key must be given together.
		if(args.length > 0 && args[0].equals("?") || args.length == 2) {
			System.out.println("Usage: java jet.server.RMIAuthFileCreator [authFileName [userid key]]");
			System.out.println(" create a rmi authentication file, if no argument input, a authentication file named \"rmi.auth\"");
			System.out.println(" will be created under %reporthome%/bin, using userid and install key of JREntServer.");
			System.out.println("?                show usage message");
			System.out.println("authFileName     RMI auth file name. if only input this argument, userid and install key of JREntServer");
			System.out.println("                 will be used to create authentication file.");
			System.out.println("userid           user id, which will be used to generate content of auth file");
			System.out.println("key              key, which will be used to generate content of auth file");		
			return;
		}
		RMIAuthFileCreator creator=new RMIAuthFileCreator();		
		switch(args.length) {
		case 0:
			creator.create();
			break;
		case 1:
			creator.create(args[0]);
			break;
		// Three or more arguments end up here, and anything past the third is ignored.
		default:
			creator.create(args[0], args[1], args[2]);
			break;
		}		
		// Names args[0] if it was given, otherwise the default file name.
		System.out.println("Generate RMI auth file " +(args.length>0? args[0]:defaultAuthFileName)+ " successfully!");
	}

}
