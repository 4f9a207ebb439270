/*
 * Parses a multipart request body into form parameters and uploaded files. The whole body is
 * buffered in memory, and its first line is taken as the boundary. A shared cursor then alternates
 * between readHeaders and readBody for each part. Parts whose header mentions a filename become
 * UploadFile objects; the others are decoded as strings with the user's session encoding and
 * stored both as a single value and as a list of values.
 */
package jet.web.dhtml;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class UploadFileRequest {
	/**
	 * Holds the last value seen for each plain field name.
	 */
	protected Hashtable htParameter = new Hashtable();
	/**
	 * Holds every value for each field name, in request order, as a List of Strings.
	 */
	protected Hashtable htParameterValues = new Hashtable();
	/**
	 * File parts keyed by field name; a later part with the same name replaces an earlier one.
	 */
	protected Hashtable htUploadFile = new Hashtable();
	private byte[] data;
	/**
	 * The body's first line, leading dashes included, which separates every part.
	 */
	protected String strBoundary = new String();
	private String encoding = null;
	private int length;
	/**
	 * A read cursor into data; readHeaders and readBody each start where the previous call
	 * stopped.
	 */
	private int position;
	
	public UploadFileRequest(){
		
	}
	
	public UploadFileRequest(HttpServletRequest req){
		try{
			parseFile(req);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
	}
	
	public void parseFile(HttpServletRequest req){
		try{
			// The same encoding sets the request encoding and decodes headers and values, so it
			// must be fetched before any bytes are read.
			encoding = DHTMLServiceFactory.getDHTMLClientService(req).getDHTMLConfig().getUserEncoding(DHTMLUtil.getSessionID(req));
			req.setCharacterEncoding(encoding);
			
			ServletInputStream in =  req.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for(int len; (len = in.read(buf)) >= 0; ){
				bos.write(buf, 0, len);
			}
			data = bos.toByteArray();
			length = data.length;
			position = 0;
			// The boundary is every byte up to the first CRLF, each byte cast to a char.
			while(position<length && (data[position]!=13 || data[position+1]!=10)){
				this.strBoundary += (char)data[position];
				position++;
			}
			if(position==1) return;
			// Skips that CRLF to land on the first part's headers.
			position += 2;
			
			String header = null;
			UploadFile uf = null;
			byte[] content = null;
			String fieldName = null;
			List values = null;
			
			// After the closing boundary only "--" and CRLF remain, which is 4 bytes, so the loop
			// ends there.
			while(position< length - 4){
				header = readHeaders();
				// readHeaders stops on the CR that starts the blank line; adding 4 skips CRLF CRLF
				// and lands on the body's first byte.
				position += 4;
				if(header.indexOf("filename")>=0){
					uf = new UploadFile(header);				
					// An empty filename, sent when no file was chosen, adds no entry.
					if(uf!=null && !uf.getFileFullPath().equals("")){
						uf.setContent(readBody());
						htUploadFile.put(uf.getFieldName(), uf);
					}
				}else{
					// Takes the text from after name=" up to the last character, dropping the
					// closing quote. This relies on a plain field's header ending with that quote.
					fieldName = header.substring(header.indexOf("name=\"")+6, header.length()-1);
					
					content = readBody();					
					htParameter.put(fieldName, new String(content, encoding));	
					// collect every value of parameters sharing the same name
					if(htParameterValues.get(fieldName) == null){
						values = new ArrayList();
						values.add(new String(content, encoding));
						htParameterValues.put(fieldName, values);
					}
					else{
						values = (List)htParameterValues.get(fieldName);
						values.add(new String(content, encoding));
						htParameterValues.put(fieldName, values);
					}
				}
			}			
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
	}
	private String readHeaders(){
		try{
			String s = null;
			int start = position;
			while(position<length){
				// A CR at both position and position+2 marks CRLF CR, the start of the blank line.
				// The result is null if that pattern never appears.
				if(data[position]==13 && data[position+2]==13){
					s = new String(data, start, position-start, encoding);
					break;
				}
				position ++;
			}
			return s;
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	
	private byte[] readBody(){
		try{
			int start = position;
			while(position<length){
				// A body ends at a CRLF that is immediately followed by the boundary. The CRLF is
				// left out of the content, and position moves past both it and the boundary.
				if(data[position]==13 && data[position+1]==10){
					String bod = new String(data, position+2, strBoundary.length(), encoding);
					if(bod.equals(strBoundary)) {
						int len = position - start;
						position += strBoundary.length()+2;
						byte[] content = new byte[len];
						System.arraycopy(data, start, content, 0, len);
						return content;
					}
				}
				position ++;
			}
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	
	public String getParameter(String key){
		try{
			return (String) htParameter.get(key);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	
	public Object[] getParameterValues(String key)
	{
		try
		{
			// For an unknown key the null List throws; the trace is printed and the method returns
			// null.
			return ((List) htParameterValues.get(key)).toArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.out);
		}
			
		return null;
	}
	
	public UploadFile getUploadFile(String key){
		try{
			return (UploadFile) htUploadFile.get(key);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
}
