/*
 * Adapts the XML reader and writer to the SecurityStorage interface, holding one instance of each
 * for the object's lifetime and turning their checked exceptions into return values.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.control.AuthContentImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SecurityStorageXMLImpl implements SecurityStorage {
    private PermissionInfoXMLWriter writer;
    private PermissionInfoXMLReader reader;

    public SecurityStorageXMLImpl() {
        writer = new PermissionInfoXMLWriter();
        reader = new PermissionInfoXMLReader();
    }


    @Override
    public boolean save(String editor, String fileName, AuthContent content) {
        try {
            writer.writeSecurityInfo(editor, fileName, content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    public AuthContent load(String editor, String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return new AuthContentImpl();
        }
        AuthContent content = null;
        try {
            content = reader.read(editor, fileName);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return content;

    }

}
