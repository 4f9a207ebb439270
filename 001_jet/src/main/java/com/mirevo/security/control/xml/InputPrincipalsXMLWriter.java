/*
 * Builds a principals XML document in memory from three vectors (users, roles, groups) and a
 * load-type number, then writes it out. The constructor produces the whole text at once through
 * writeSecInfo, so later changes to the vectors do not reach the output. writeXMLToWriter and
 * writeXMLToFile only emit the buffered text. Element and attribute names come from
 * InputPrincipalsConst, so InputPrincipalsXMLReader can read the result back.
 */
package com.mirevo.security.control.xml;

import static com.mirevo.security.control.xml.InputPrincipalsConst.*;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

public class InputPrincipalsXMLWriter {
	
	/**
	 * Index 0 holds JRUser, 1 JRRole and 2 JRGroup items, matching
	 * InputPrincipalsXMLReader.getPrincipals.
	 */
	private Vector[] principals = new Vector[3];
	private int loadType;	
	private StringBuffer xml = new StringBuffer();
	
	public InputPrincipalsXMLWriter(Vector[] principals, int loadType){
		this.principals = principals;
		this.loadType = loadType;
		writeSecInfo();		
	}
	
	/**
	 * Writes one self-closing, tab-indented element and skips a null user. The name and
	 * description pass through escapeXml, which throws if either is null.
	 */
	private void appendUser(StringBuffer sb, JRUser user){
		if (sb == null || user == null) return;
		sb.append("\t");
		sb.append("<");
		sb.append(USER);
		sb.append(" ");
		sb.append(USERNAME);
		sb.append("=\"");
		sb.append(escapeXml(user.getName()));
		sb.append("\"");
		sb.append(" ");
		sb.append(ATTRIBUTE_DESCRIPTION);
		sb.append("=\"");
		sb.append(escapeXml(user.getDescription()));	
		sb.append("\"");		
		sb.append("/>\n");
	}
	
	private void appendRole(StringBuffer sb, JRRole role){
		if (sb == null || role == null) return;
		sb.append("\t");
		sb.append("<");
		sb.append(ROLE);
		sb.append(" ");
		sb.append(ROLENAME);
		sb.append("=\"");
		sb.append(escapeXml(role.getName()));
		sb.append("\"");
		sb.append(" ");
		sb.append(ATTRIBUTE_DESCRIPTION);
		sb.append("=\"");
		sb.append(escapeXml(role.getDescription()));	
		sb.append("\"");		
		sb.append("/>\n");
	}
	
	private void appendGroup(StringBuffer sb, JRGroup group){
		if (sb == null || group == null) return;
		sb.append("\t");
		sb.append("<");
		sb.append(GROUP);
		sb.append(" ");
		sb.append(GROUPNAME);
		sb.append("=\"");
		sb.append(escapeXml(group.getName()));
		sb.append("\"");
		sb.append(" ");
		sb.append(ATTRIBUTE_DESCRIPTION);
		sb.append("=\"");
		sb.append(escapeXml(group.getDescription()));	
		sb.append("\"");		
        sb.append("/>\n");
	}
	
	/**
	 * Appends to the same buffer each time it runs. A second call after the constructor would add
	 * a second full document, declaration included.
	 */
	public void writeSecInfo(){
		Vector users = principals[0];
		Vector roles = principals[1];
		Vector groups = principals[2];
		
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<"+JREPORTUSERS).append(" ")			
		   .append(LOAD_TYPE).append("=\"")
		   .append(this.loadType).append("\">\n");								
				   
		JRUser user;
		for(int i=0;i<users.size();i++){
			// The cast throws ClassCastException if principals[0] holds anything other than
			// JRUser.
			user = (JRUser)users.elementAt(i);

			appendUser(xml, user);
		}
		// Groups are written before roles. The reader accepts principals in any order.
		JRGroup group;
		for(int i=0;i<groups.size();i++){
			group = (JRGroup)groups.elementAt(i);

			appendGroup(xml, group);
		}
		JRRole role;
		for(int i=0;i<roles.size();i++){
			role = (JRRole)roles.elementAt(i);

			appendRole(xml, role);
		}
		
		xml.append("</"+JREPORTUSERS+">\n");
	}
	
	/**
	 * Closes the writer it was given, so the caller cannot keep using it.
	 */
	public void writeXMLToWriter(Writer writer) throws IOException{		
		writer.write(xml.toString());
		writer.close();
	}
	
	public void writeXMLToFile(String fileName) throws IOException, UnsupportedEncodingException{
		// Encodes as UTF-8 to match the encoding named in the XML declaration.
		Writer w = new OutputStreamWriter(new FileOutputStream(fileName),"UTF-8");
		w.write(xml.toString());
		w.close();
	}
	
	/**
	 * Only <, & and " are escaped, enough for double-quoted attribute values. Example: a"b&c
	 * becomes a&quot;b&amp;c.
	 */
	private String escapeXml(String raw) {
		String r = "";
		// A null raw throws NullPointerException here. Output grows by string concatenation, one
		// character or entity at a time.
		for (int i = 0; i < raw.length(); ++i) {
			char c = raw.charAt(i);
			switch (c) {
			case '<':
				r += "&lt;";
				break;
			case '&':
				r += "&amp;";
				break;
			case '"':
				r += "&quot;";
				break;
			default:
				r += c;
			}
		}

		return r;
	}
}
