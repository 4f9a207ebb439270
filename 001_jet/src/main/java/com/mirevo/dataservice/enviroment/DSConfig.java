/*
 * Holds engine settings in one shared instance, created when the class loads, and exposes them
 * through typed getters and setters. Each pair stores its value in a Properties table under a
 * fixed key, boxing ints as Integer objects. Only the connection and thread limits get defaults (5
 * each). Every other int getter unboxes whatever is stored, so it throws NullPointerException if
 * its setter has not run first.
 */
package com.mirevo.dataservice.enviroment;

import java.util.Properties;

public class DSConfig {
    /**
     * Created eagerly by the static initializer, so instance() needs no locking and always returns
     * the same object.
     */
    private static DSConfig sharedInstance = new DSConfig();
    /**
     * Values go in with put and come out with get, not getProperty. The Integer values are not
     * Strings, so getProperty would report them as absent.
     */
    private Properties properties;

    public static DSConfig instance() {
        return sharedInstance;
    }

    private DSConfig() {
        properties = new Properties();
        applyDefaults();
    }

    private void applyDefaults() {
        setMaxNumOfConnections(5);
        setMaxNumOfThreads(5);
    }

    public void read() {

    }

    public void write() {

    }


    public int getLogType() {
        return ((Integer) properties.get("LogType")).intValue();
    }

    public void setLogType(int aValue) {
        properties.put("LogType", new Integer(aValue));
    }

    public int getLogLevel() {
        return ((Integer) properties.get("LogLevel")).intValue();
    }

    public void setLogLevel(int aValue) {
        properties.put("LogLevel", new Integer(aValue));
    }

    public String getLogPath() {
        // String settings return null when never set, unlike the int settings, which throw.
        return (String) properties.get("LogPath");
    }

    public void setLogPath(String aValue) {
        properties.put("LogPath", aValue);
    }

    public String getWorkPath() {
        return (String) properties.get("WorkPath");
    }

    public void setWorkPath(String aValue) {
        properties.put("WorkPath", aValue);
    }

    public int getMaxMemory() {
        return ((Integer) properties.get("MaxMemory")).intValue();
    }

    public void setMaxMemory(int aValue) {
        properties.put("MaxMemory", new Integer(aValue));
    }

    public int getMaxDisk() {
        return ((Integer) properties.get("MaxDisk")).intValue();
    }

    public void setMaxDisk(int aValue) {
        properties.put("MaxDisk", new Integer(aValue));
    }

    public int getMaxNumOfThreads() {
        // The stored key is NumOfThreads, not MaxNumOfThreads. Code that reads the table directly
        // must use that key.
        return ((Integer) properties.get("NumOfThreads")).intValue();
    }

    public void setMaxNumOfThreads(int aValue) {
        properties.put("NumOfThreads", new Integer(aValue));
    }

    public int getMaxNumOfConnections() {
        return ((Integer) properties.get("MaxNumOfConnections")).intValue();
    }

    public void setMaxNumOfConnections(int aValue) {
        properties.put("MaxNumOfConnections", new Integer(aValue));
    }

    public int getConnectionTimeOut() {
        return ((Integer) properties.get("ConnectionTimeOut")).intValue();
    }

    public void setConnectionTimeOut(int aValue) {
        properties.put("ConnectionTimeOut", new Integer(aValue));
    }

    public String getMailList() {
        return (String) properties.get("MailList");
    }

    public void setMailList(String aValue) {
        properties.put("MailList", aValue);
    }

    public String getMailSmtpServer() {
        return (String) properties.get("MailSmtpServer");
    }

    public void setMailSmtpServer(String aValue) {
        properties.put("MailSmtpServer", aValue);
    }

    public String getTempPath() {
        return (String) properties.get("TempPath");
    }

    public void setTempPath(String aValue) {
        properties.put("TempPath", aValue);
    }

    public String getDumpPath() {
        return (String) properties.get("DumpPath");
    }

    public void setDumpPath(String aValue) {
        properties.put("DumpPath", aValue);
    }

}
