/*
 * Extends log4j's PatternLayout with a header that log4j writes at the start of output: a banner
 * with the current date, the JVM version line, the product version from ReportEnv and, when
 * present, an internal build label. It also holds package-level static settings; titleEnabled is
 * written by JRLoggerReg from the showTitle property.
 */
package com.mirevo.util;

import java.util.Date;

import jet.ReportEnv;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

public class JRPatternLayout extends PatternLayout {

    private boolean headerEnabled = true;
    private static String version;
    private static final String LINE_SEP = "The Java VM version : " + System.getProperty("java.version");

    public JRPatternLayout() {
        // version is static, so each new layout refreshes the value shared by all instances.
        version = ReportEnv.getVersion();
    }

    public String getHeader() {
        if (headerEnabled) {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("================" + new Date(
                    System.currentTimeMillis()) + "================" + Layout.LINE_SEP);
            sbuf.append(LINE_SEP + Layout.LINE_SEP);
            sbuf.append(version + Layout.LINE_SEP);
            String label = ReportEnv.internalBuildLable;
            // A null or empty label adds just a blank line, so the header always ends with a blank
            // separator.
            if (label != null && label.length() > 0)
                sbuf.append("Internal Version Label: " + label + Layout.LINE_SEP + Layout.LINE_SEP);
            else
                sbuf.append(Layout.LINE_SEP);
            headerEnabled = true;
            return sbuf.toString();
        }
        return null;
    }

    static String defaultPattern = "%m [%t][%p][%d{HH:mm:ss,SSS}]%n";
    static String titlePattern = "====%p %d %n%C - %m%n%n";
    static boolean titleEnabled = false;
    static String outputType = "xml";
    static String productName = "JReport";
    static String maxFileSize = "100MB";
    static long maxFileSizeBytes = 10 * 1024 * 1024L;
    static int formatVersion = 5;
    static boolean internalBuildLable = true;
    final static String[] typeNames = {"CONSOLE", "TEXT", "HTML", "XML"};
    final static String[] fileExtensions = {"", ".log", ".html", ".xml"};
}
