package server.servlet.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * @undocumented
 * 
 * The following class implements the ServletConfig interface. It reads the 
 * initial parameters of the servlet and stores them in a property object.<br>
 * Note: this class is an internal class used by the servlet engine. It is NOT
 *        part of the standard servlet api.
 * 
 */
public class HttpServletConfig implements ServletConfig {

    private ServletContext servletContext;
    private Properties initParameters;
    private String servletName;

    /**
     * The given Properties is stored as is, so later changes to it show through getInitParameter.
     */
    public HttpServletConfig(ServletContext context, Properties initParameters,
            String servletName) {
        this.servletContext = context;
        this.initParameters = initParameters;
        this.servletName = servletName;
    }

    /**
     * The constructor of the class.
     * 
     * 
     * @param context the servlet context instance of this servlet
     * @param params  servlet's initial parameter string. Format is 
     *                         "key1 = value1,key2=value2,..."
     * @param servletName the name of the servlet
     */
    public HttpServletConfig(ServletContext context, String params,
            String servletName) {
        initParameters = new Properties();
        this.servletContext = context;
        this.servletName = servletName;
        // A null parameter string leaves the parameter set empty.
        if (params != null) {
            // Commas become line breaks so each pair is read as one line, which means a value
            // cannot contain a comma. "a = 1,b=2" gives a to "1" and b to "2".
            params = params.replace(',', '\n');
            DataInputStream in = new DataInputStream(new StringBufferInputStream(params));
            String p;
            try {
                while ((p = in.readLine()) != null) {
                    // The split is at the first '=', so "u=x=y" gives u to "x=y". Lines without
                    // '=' are skipped.
                    int index = p.indexOf("=");
                    if (index == -1)
                        continue;
                    String k = p.substring(0, index);
                    String v = p.substring(index + 1, p.length());
                    if (k == null || v == null)
                        continue;
                    // A repeated key keeps the last value read.
                    initParameters.put(k.trim(), v.trim());
                }
            } catch (IOException e) {
                System.err.println("Cannot read initial arguments for servlet : ");
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * @see javax.servlet.ServletConfig#getServletContext()
     */
    @Override
    public ServletContext getServletContext() {
        return this.servletContext;
    }

    /**
     * @see javax.servlet.ServletConfig#getInitParameter(java.lang.String)
     */
    @Override
    public String getInitParameter(String name) {
        return initParameters.getProperty(name);
    }

    public Enumeration getInitParameterNames() {
        return initParameters.keys();
    }

    public String getServletName() {
        return this.servletName;
    }

}
