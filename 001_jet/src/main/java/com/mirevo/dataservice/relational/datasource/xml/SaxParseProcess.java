/*
 * Parses an XML document with SAX for a set of relation models, from a stream, a URL or a file
 * path, and hands back what XMLDataFetchHandler collected. Each instance builds one handler in its
 * constructor. Both getAllRelationData overloads parse into that same handler and return its data
 * set only when the parse ends without an exception, and setCancel reaches the handler while a
 * parse runs. The instance methods and the static getAllResult share parser creation, feature
 * settings and the folding of SAX errors into DSException, but getAllResult uses its own
 * XPathContentHandler.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.dataengine.util.DSLog;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs one SAX pass over an XML document and returns the relation data of every model, keyed by
 * its TransformRelationModel (see XMLDataFetchHandler.getRelationDataSet).
 */
public class SaxParseProcess {

    private static DSLog log = DSLog.getDSLog(SaxParseProcess.class.getName());

    private final XMLDataFetchHandler handler;

    public SaxParseProcess(TransformRelationModel[] models, TimeZone timeZone, Locale locale)
            throws DSException {
        this.handler = new XMLDataFetchHandler(models, timeZone, locale);
    }

    /** Reads the document from a stream made by the factory. */
    public Map getAllRelationData(InputStreamFactory factory) throws DSException {
        // Declared outside the try so the finally block can close a stream that was opened,
        // including when parsing fails.
        InputStream in = null;
        try {
            in = factory.createInputStream();
            newParser().parse(new InputSource(in), handler);
        } catch (SAXException e) {
            throw toDSException(e);
        } catch (IOException e) {
            throw new DSException(2140, new String[] { e.getMessage() }, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
        return handler.getRelationDataSet();
    }

    /** Reads the document from a URL (file:, ftp:, http:) or a file path. */
    public Map getAllRelationData(String uri) throws DSException {
        try {
            SAXParser parser = newParser();
            if (isURL(uri)) {
                parser.parse(uri, handler);
            } else {
                parser.parse(new File(uri), handler);
            }
        } catch (SAXException e) {
            throw toDSException(e);
        } catch (IOException e) {
            throw new DSException(2140, new String[] { e.getMessage() }, e);
        }
        return handler.getRelationDataSet();
    }

    /** The parse stops at the next element start. */
    public void setCancel(boolean cancel) {
        handler.setCancel(cancel);
    }

    /**
     * Parses the document once for all the given JXmlRelationModel objects; the pools are in the
     * order of the models. Returns null when the document can't be read.
     */
    public static RelationPool[] getAllResult(String url, Vector models) {
        try {
            XPathContentHandler contentHandler = new XPathContentHandler(models);
            XMLReader reader = newParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(url);
            return contentHandler.getAllResults();
        } catch (Exception e) {
            log.debug("xml parse failed: " + e.getMessage(), e);
            return null;
        }
    }

    private static boolean isURL(String path) {
        String lowerPath = path.toLowerCase();
        return lowerPath.startsWith("file:") || lowerPath.startsWith("ftp:")
                || lowerPath.startsWith("http:") || lowerPath.startsWith("https:");
    }

    private static SAXParser newParser() throws DSException {
        // Makes a new factory and parser on each call, so no parser is shared between parses.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handlers build their paths from local names.
        factory.setNamespaceAware(true);
        // With these off, the parser neither resolves external entities nor loads an external DTD,
        // provided it supports the features.
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        try {
            return factory.newSAXParser();
        } catch (Exception e) {
            throw new DSException(e.getMessage());
        }
    }

    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (Exception e) {
            // The parser does not know this feature; keep its default.
        }
    }

    /**
     * Handlers throw DSException through SAX wrapped in a SAXException; this returns that original
     * unchanged, and wraps anything else with the cause's message, or with the SAX message when
     * there is no cause.
     */
    private static DSException toDSException(SAXException e) {
        Exception cause = e.getException();
        if (cause instanceof DSException) {
            return (DSException) cause;
        }
        // String.valueOf turns a null cause message into the text "null" instead of a null entry.
        return new DSException(2140, new String[] { cause != null ? String.valueOf(cause.getMessage()) : e.getMessage() },
                cause != null ? cause : e);
    }
}
