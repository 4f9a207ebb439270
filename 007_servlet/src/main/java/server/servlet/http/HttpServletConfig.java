/*
 * Holds a servlet's name, context and init parameters for ServletConfig, taking the parameters
 * either as ready-made Properties or as a comma-separated key=value string.
 */
package server.servlet.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class HttpServletConfig implements ServletConfig {
	private ServletContext servletContext=null;
	private Properties initParams=null;
	private String servletName=null;

	public HttpServletConfig(ServletContext context,Properties params,String servletName){
		this.servletContext=context;
		this.initParams=params;
		this.servletName=servletName;
	}
	public HttpServletConfig(ServletContext context,String params,String servletName){
		initParams=new Properties();
		this.servletContext=context;
		this.servletName=servletName;
		if(params!=null){
			// Each comma becomes a line break so every pair reads as one line; entries without '='
			// are skipped and keys and values are trimmed, e.g. "a = 1, b=2,c" gives a=1 and b=2.
			// This also means a value can never contain a comma.
			params=params.replace(',','\n');
			DataInputStream dr=new DataInputStream(new StringBufferInputStream(params));
			try {
				String str=null;
				while((str=dr.readLine())!=null) {
					int equal=str.indexOf("=");
					if(equal==-1)continue;
					String key=str.substring(0,equal);
					String val=str.substring(equal+1,str.length());
					if(key !=null && val!=null){
						initParams.put(key.trim(),val.trim());
					}
				}
			}catch(IOException ie) {
				System.err.println("Cannot read initial arguments for servlet : ");
				ie.printStackTrace(System.err);
			}
		}
	}
	public ServletContext getServletContext() {
		return servletContext;
	}
	public String getInitParameter(String name){
		return initParams.getProperty(name);
	}
	public Enumeration getInitParameterNames(){
		return initParams.keys();
	}
	public String getServletName() {
		return servletName;
	}
}
