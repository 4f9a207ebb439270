/*
 * Turns an AuthContent into a UTF-8 XML document and writes it to a file. writeSecurityInfo stores
 * the editor and content in fields and derives a principal file name. It then builds the whole
 * document in the shared xmlBuffer and only afterwards opens the target file, so the build steps
 * read state that writeSecurityInfo must set first. The document holds the editor, the loader
 * type, the loader properties with path entries rewritten, and one resource element per permission
 * entry. Each resource lists its users, roles and groups, with each granted permission written as
 * an element containing true.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.control.JRPermission;
import com.mirevo.security.util.FileNameToolkit;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class PermissionInfoXMLWriter {
    private String fileEditor;
    private AuthContent content;
    /**
     * Reused across calls; buildAuthorizationInfo empties it before each document, so a second
     * save writes only the new document.
     */
    private StringBuffer xmlBuffer = new StringBuffer();
    /**
     * Written in place of the input_path and system_path loader properties; set anew by every
     * writeSecurityInfo call.
     */
    private String principalFileName;

    public PermissionInfoXMLWriter() {
    }

    /**
     * Fields are set before building because the build methods read them. The file is opened only
     * after the document is complete, so a failure while building, such as a null name reaching
     * escape, leaves an existing file untouched.
     */
    public void writeSecurityInfo(String editor, String fileName, AuthContent _content) throws IOException {
        fileEditor = editor;
        content = _content;
        principalFileName = FileNameToolkit.buildPrincipalFileName(fileName, "principals");
        buildAuthorizationInfo();
        writeFile(fileName);
    }

    private void buildAuthorizationInfo() {
        xmlBuffer.delete(0, xmlBuffer.length());
        xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlBuffer.append("<").append(PermissionXMLConst.AUTHINFO).append(">\n");
        xmlBuffer.append("\t<").append(PermissionXMLConst.FILE_EDITOR).append(">");
        xmlBuffer.append(escape(fileEditor));
        xmlBuffer.append("</").append(PermissionXMLConst.FILE_EDITOR).append(">\n");
        // The loader type is an int, so it is appended without escaping.
        int loaderType = content.getLoaderType();
        xmlBuffer.append("\t<").append(PermissionXMLConst.LOADER_TYPE).append(">");
        xmlBuffer.append(loaderType);
        xmlBuffer.append("</").append(PermissionXMLConst.LOADER_TYPE).append(">\n");
        Properties properties = content.getLoaderProperties();
        appendLoaderProperties(xmlBuffer, properties);
        // Resources come out in Hashtable enumeration order, not insertion order, so element order
        // can differ between saves of the same content.
        Enumeration resources = content.getPermissions().keys();

        while (resources.hasMoreElements()) {
            String resourceId = (String) resources.nextElement();
            // Each value must be an array of at least three tables, indexed users, roles, groups,
            // as appendResource reads them.
            Hashtable[] perms = (Hashtable[]) content.getPermissions().get(resourceId);
            appendResource(xmlBuffer, resourceId, perms);
        }
        xmlBuffer.append("</").append(PermissionXMLConst.AUTHINFO).append(">");

    }

    /**
     * Iterates keys() of the Properties table, so entries reachable only through its defaults are
     * not written. Each key becomes an element name with only < and & escaped; for example
     * host=a&b gives <host>a&amp;b</host>. load_from_locale is dropped, and input_path=/data/p.xml
     * is written with principalFileName as its text.
     */
    private void appendLoaderProperties(StringBuffer buf, Properties properties) {
        buf.append("\t<").append(PermissionXMLConst.LOADER_PROPERTIES).append(">\n");
        Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = properties.getProperty(key);
            if (key.equals("load_from_locale")) {
                continue;
            }
            if (key.equals("input_path") || key.equals("system_path")) {
                value = principalFileName;
            }
            buf.append("\t\t<").append(escape(key)).append(">");
            buf.append(escape(value));
            buf.append("</").append(escape(key)).append(">\n");
        }
        buf.append("\t</").append(PermissionXMLConst.LOADER_PROPERTIES).append(">\n");
    }


    /**
     * perms[0] holds users, perms[1] roles and perms[2] groups, each mapping a principal name to a
     * Vector of JRPermission; a shorter array throws ArrayIndexOutOfBoundsException. A user bob
     * holding a permission named read is written as <user><name>bob</name><read>true</read></user>
     * inside the resource element.
     */
    private void appendResource(StringBuffer buf, String resourceId, Hashtable[] perms) {
        buf.append("\t<").append(PermissionXMLConst.RESOURCE).append(">\n");

        buf.append("\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
        buf.append(escape(resourceId));
        buf.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");

        Hashtable table = perms[0];
        Enumeration principals = table.keys();
        while (principals.hasMoreElements()) {
            String userName = (String) principals.nextElement();
            buf.append("\t\t<").append(PermissionXMLConst.PRICIPAL_USER).append(">\n");

            buf.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
            buf.append(escape(userName));
            buf.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");

            Vector value = (Vector) table.get(userName);
            // Every element must be a JRPermission, whose name becomes the tag; a principal with
            // an empty Vector is still written, with only its name.
            for (int i = 0; i < value.size(); i++) {
                String permissionName = ((JRPermission) value.elementAt(i)).getName();
                buf.append("\t\t\t<").append(escape(permissionName)).append(">");
                buf.append("true");
                buf.append("</").append(escape(permissionName)).append(">\n");
            }
            buf.append("\t\t</").append(PermissionXMLConst.PRICIPAL_USER).append(">\n");

        }

        // Roles, same layout as users but under the role element.
        table = perms[1];
        principals = table.keys();
        while (principals.hasMoreElements()) {
            String roleName = (String) principals.nextElement();
            buf.append("\t\t<").append(PermissionXMLConst.PRICIPAL_ROLE).append(">\n");

            buf.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
            buf.append(escape(roleName));
            buf.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");

            Vector value = (Vector) table.get(roleName);
            for (int i = 0; i < value.size(); i++) {
                String permissionName = ((JRPermission) value.elementAt(i)).getName();

                buf.append("\t\t\t<").append(escape(permissionName)).append(">");
                buf.append("true");
                buf.append("</").append(escape(permissionName)).append(">\n");
            }
            buf.append("\t\t</").append(PermissionXMLConst.PRICIPAL_ROLE).append(">\n");

        }

        // Groups, last, under the group element.
        table = perms[2];
        principals = table.keys();
        while (principals.hasMoreElements()) {
            String groupName = (String) principals.nextElement();
            buf.append("\t\t<").append(PermissionXMLConst.PRICIPAL_GROUP).append(">\n");

            buf.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
            buf.append(escape(groupName));
            buf.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");

            Vector value = (Vector) table.get(groupName);
            for (int i = 0; i < value.size(); i++) {
                String permissionName = ((JRPermission) value.elementAt(i)).getName();

                buf.append("\t\t\t<").append(escape(permissionName)).append(">");
                buf.append("true");
                buf.append("</").append(escape(permissionName)).append(">\n");
            }
            buf.append("\t\t</").append(PermissionXMLConst.PRICIPAL_GROUP).append(">\n");
        }

        buf.append("\t</").append(PermissionXMLConst.RESOURCE).append(">\n");
    }

    /**
     * FileOutputStream creates the file or truncates an existing one, and the writer encodes in
     * UTF-8 to match the declaration at the top of the buffer.
     */
    private void writeFile(String fileName) throws IOException, UnsupportedEncodingException {
        FileOutputStream fileStream = new FileOutputStream(fileName);
        OutputStreamWriter out = new OutputStreamWriter(fileStream, "UTF-8");
        out.write(xmlBuffer.toString());
        out.close();
    }

    /**
     * Replaces '<' and '&' with entities and keeps every other character. For example, "a<b&c"
     * becomes "a&lt;b&amp;c". A null value throws NullPointerException.
     */
    private String escape(String value) {
        String escaped = "";
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '<') {
                escaped += "&lt;";
            } else if (c == '&') {
                escaped += "&amp;";
            } else {
                escaped += c;
            }
        }
        return escaped;
    }
}
