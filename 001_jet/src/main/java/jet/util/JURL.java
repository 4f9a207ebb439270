/*
 * Parses and rebuilds strings of the form scheme:/className;p1;p2 and runs the class they name.
 * parseURL fills scheme, className and params, and buildURL reverses it, so setters and parsing
 * can be mixed freely. exec loads className by reflection, creates it with its no-argument
 * constructor and hands it the params, plus clientName when one is set; an engine-aware executer
 * also receives the EngineExecuter given to the constructor.
 */
package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.exception.JURLExecuterException;

/**
 * This class is for URL parser
 * <P> 
 * Grammar of url:
 *    url := scheme':/'className';'params
 *    params := param [';' params]
 *    param := String
 * <P> 
 * Example:
 *    executor:/jet.excutor;param1
 *    executor:/jet.excutor;param1;param2;param3
 */

public class JURL {
    public static final String schemeDelimiter = ":/";
    public static final String strParameterDelimiter = ";";
    public static final char pathPrefix = '/';
    public static final String strPackageDelimiter = ".";
    
    String scheme;
    String className;
    EngineExecuter engineExecuter = null;
    
    /**
     * Starts as an empty array so building and exec work before any parameters exist.
     */
    String[] params = new String[0];
    
    String clientName;
    
    public JURL(String url)    throws JURLException{
        parseURL(url);
    }
    
    /**
     * The executer is stored only after parsing succeeds; with the one-argument constructor it
     * stays null.
     */
    public JURL(String url, EngineExecuter engineExecuter)    throws JURLException {
        this(url);
        this.engineExecuter = engineExecuter;
    }
    
/**
 * Assign the string url to this object.
 * The data in this object is updated.
 */
    public void setURL(String url)    throws JURLException {
        parseURL(url);
    }
/**
 * The date in this object are concatenated with String and return the result
 * The data in this object is not be affected by this method..
 */
    public String getURL() {
        return buildURL();
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
    
    public String getScheme() {
        return scheme;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
    
    public void setParams(String[] params) {
        this.params = params;
    }
    
    public String[] getParams() {
        return params;
    }
    
    /**
     * StringTokenizer drops empty tokens, so "a;;b" becomes ["a", "b"]; null leaves params
     * unchanged.
     */
    public void setParamsString(String params) {
        parseParamsString(params);
    }
    
    public String getParamsString() {
        return buildParamsString();
    }
    
    public void setClientName(String clientName){
        this.clientName = clientName;
    }
    
    protected void parseURL(String url) throws JURLException{
        // For "executor:/jet.excutor;p1;p2", pos is 8, scheme is "executor", className is
        // "jet.excutor" and the params text is "p1;p2".
        int pos = url.indexOf(schemeDelimiter);
        String params = null;
        
        if (pos < 0){
            throw new JURLException("No class name found");    
        }
        scheme = url.substring(0, pos);
        
        //parse url for class name and params
        int paramPos = url.indexOf(strParameterDelimiter, pos + schemeDelimiter.length());
        if (paramPos < 0){
            //no params
            className = url.substring(pos + schemeDelimiter.length(), url.length());
        }
        else{
            //has params
            className = url.substring(pos + schemeDelimiter.length(), paramPos);
            params = url.substring(paramPos + 1, url.length());
        }
        
        if (className == null || className.length() == 0)
            throw new JURLException("No class name found");            
        
        //verify class name
        if (!isValidClassName(className)){
            // The exception message is the rejected class name itself.
            throw new JURLException(className);
        }
        
        //OK then
        if (params != null && params.length() != 0)
            setParamsString(params);
        else
            this.params = new String[0];
    }
    
    /**
     * StringTokenizer skips empty segments, so "a..b" passes when each nonempty segment is an
     * identifier.
     */
    public static boolean isValidClassName(String className) {
        //URL className format:a.b.c.d
        StringTokenizer st = new StringTokenizer(className, ".");
        
        while (st.hasMoreTokens()){
            if (!isIdentifier(st.nextToken())) return false;
        }
        
        return true;
    }
    
    /**
     * charAt(0) needs at least one character; the tokens passed in here are never empty.
     */
    public static boolean isIdentifier(String str) {
        int lind = str.length();
        if (!Character.isJavaIdentifierStart(str.charAt(0))) {
            return false;
        }
        for (int i = 1; i < lind; i++) {
            if (!Character.isJavaIdentifierPart(str.charAt(i))) {
                return false;
            }
        }
        return true;        
    }
    
    /**
     * Stops early: no scheme gives "", and a scheme without className gives only the scheme, with
     * no ":/". "x:/a;;p" rebuilds as "x:/a;p" because empty params were dropped when parsed.
     */
    protected String buildURL() {
        String url = "";
        String strParams;
        
        if (scheme == null || scheme.length() == 0) return url;
        url += scheme;
        
        if (className == null || className.length() == 0) return url;
        url += schemeDelimiter + className;
        
        strParams = getParamsString();
        if (strParams != null && strParams.length() != 0)
            url += strParameterDelimiter + strParams;
        
        return url;
    }

    protected void parseParamsString(String params) {
        if (params == null) return;
        
        StringTokenizer st = new StringTokenizer(params, strParameterDelimiter);
        Vector v = new Vector();
        
        while (st.hasMoreTokens()){
            v.addElement(st.nextToken());
        }
        
        int size = v.size();
        
        this.params = new String[size];
        for(int i = 0; i < size; ++i)
            this.params[i] = (String)v.elementAt(i);
    }
    
    /**
     * Joins with ';' and no trailing delimiter; a parameter containing ';' would split into
     * several when parsed again.
     */
    protected String buildParamsString() {
        String strParams = "";
        
        int size = params.length;
        
        for (int i = 0; i < size; ++i){
            strParams += params[i];
            if (i + 1 < size)
                strParams += strParameterDelimiter;
        }
        
        return strParams;
    }
    
    @Override
    public String toString() {
        return buildURL();
    }
    
    public boolean exec() throws java.lang.ClassNotFoundException, java.lang.InstantiationException,
        java.lang.IllegalAccessException, JURLExecuterException{

        String[] realParams = null;
        
        if (clientName == null || clientName.length() <= 0)
            realParams = params;
        else{
            //append client name to the params.
            int len = params.length;
            // A new array is built so the params field stays without the client name.
            realParams = new String[len + 1];
            System.arraycopy(params, 0, realParams, 0, len);
            realParams[len] = clientName;
        }
        
        // Needs an accessible no-argument constructor; a class that is not a JURLExecuter fails
        // the cast with an unchecked ClassCastException.
        JURLExecuter executor = (JURLExecuter)Class.forName(className).newInstance();
        
        if (executor instanceof JURLEngineExecuter)
            return ((JURLEngineExecuter)executor).exec(realParams, engineExecuter);
        else
            return executor.exec(realParams);
    }
}
