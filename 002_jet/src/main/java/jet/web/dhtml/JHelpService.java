/*
 * Serves online help files from the directory in ServerEnv.helpPath, as characters or as bytes.
 * Each public method buffers the content in memory through a package-level method that writes to a
 * given writer or stream. A path that does not exist or resolves outside the help directory gives
 * an HTML notice for text and no bytes for octets. getHelpAPI creates the shared instance on first
 * use.
 */
package jet.web.dhtml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import jet.server.ServerEnv;

/**
 * 在线帮助服务的具体类。<br>
 * JHelpService提供的一些方法，根据文件的类型，可以以字节数组或字符数据的形式，返回该文件的内容，主要是针对完全的帮助功能。
 */
public class JHelpService implements HelpAPI{

	private static JHelpService instance = null;

	private JHelpService() throws IOException {
	}

	/**
	 * 返回帮助服务的实例。
	 */
	static public final HelpAPI getHelpAPI() throws IOException{
		if(instance == null){
			instance = new JHelpService();
		}
		return instance;
	}

	/**
	 * 将在线帮助文件读入字符数组
	 */
	public char[] copyText(String path) throws IOException{
		// Starts with a 4 KB buffer that grows as needed.
		CharArrayWriter caw = new CharArrayWriter(4*1024);
		PrintWriter pw = new PrintWriter(caw, true);
		copyText( pw, path );
		pw.flush();
		char[] cs = caw.toCharArray();
		pw.close();
		return cs;
	}
	
	/**
	 * The requested path is appended to the help root unchanged, so it needs any separator the
	 * root lacks. Characters are decoded with the platform default charset, and pw is closed in
	 * both branches.
	 */
	void copyText(PrintWriter pw, String path) throws IOException{
        String helpPath = ServerEnv.helpPath + path;
		File file = new File(helpPath);
        // The canonical path must stay within the help root, so a path whose .. segments climb out
        // gets the notice.
        if ( file.exists() && isWithin(ServerEnv.helpPath, helpPath) ){
            char[] cbuffer = new char[4*1024];
            int read = -1;
            InputStreamReader reader = new InputStreamReader( new FileInputStream(file));
            while(( read = reader.read( cbuffer, 0, cbuffer.length)) != -1){
                pw.write( cbuffer, 0, read );
            }
            reader.close();
        }else{
			// The fallback page is built and written to pw, so in this case the caller gets
			// the notice.
			String shortName = path;
			StringBuffer sb = new StringBuffer(256);
			sb.append("<HTML><head><title>Help</title></head><body>")
			  .append("<h1>No Help Documentation Found!</h1>")
			  .append("\nPlease contact your administrator, or go to Examplesoft website: ")
			  .append("<a href=\"").append("http://www.examplesoft.example/manualsrv/en/").append(path).append("\">").append(shortName);
			sb.append("</a></body></HTML>");
			pw.write(sb.toString());
        }
		pw.close();
	}

	/**
	 * 将在线帮助文件读入字节数组
	 */
	public byte[] copyOctet(String path) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4*1024);
		copyOctet( baos, path );
		byte[] bs = baos.toByteArray();
		baos.close();
		return bs;
	}
	
	/**
	 * Copies raw bytes; a missing or out-of-root file writes nothing, leaving copyOctet's caller
	 * an empty array. Closes out either way.
	 */
	void copyOctet(OutputStream out, String path) throws IOException{
        String helpPath = ServerEnv.helpPath + path;
		File file = new File(helpPath);
        if ( file.exists() && isWithin(ServerEnv.helpPath, helpPath) ){
            byte[] bbuffer = new byte[4*1024];
            int read = -1;
            FileInputStream reader = new FileInputStream(file);
            while(( read = reader.read( bbuffer, 0, bbuffer.length)) != -1){
                out.write( bbuffer, 0, read );
            }
            reader.close();
        }
		out.close();
	}

	/**
	 * Compares canonical paths, which resolves .. segments. Adding the separator to the prefix
	 * keeps a sibling such as help2 from passing as inside help. A null root is treated as the
	 * empty path, which resolves to the working directory.
	 */
	private static boolean isWithin(String root, String path) throws IOException{
		String base = new File(root == null ? "" : root).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
}
