/*
 * Resolves report parameter values, where an entry whose value begins with "jrs.param_gen$" names
 * a generator class that supplies the real value. generateParameterValue loads each named class
 * once, checks that it is a ParameterGenerator or ExtParameterGenerator, and initializes it with
 * the ServerInfo context. It then asks the generator for the value of each key that names it,
 * copies all other entries unchanged, and closes every generator at the end. The other entry
 * points feed this path from a Properties object, a properties file or a comma-separated string.
 * They return the result as Properties, as a "k=v, k2=v2" string, or written to a temporary .param
 * file.
 */
package jet.server.schedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.CSUtil;
import jet.server.api.ServerInfo;
import jet.server.api.custom.schedule.ExtParameterGenerator;
import jet.server.api.custom.schedule.ParameterGenerator;
import jet.server.api.exception.GenerateParameterException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;

public class ParameterManager
{

    /**
     * Returns true at the first key prefixed "jrs.param$" whose value is prefixed
     * "jrs.param_gen$". Keys without that prefix are ignored here, whereas generateParameterValue
     * checks every value.
     */
    public static boolean usedParamGen(Properties p)
    {
        Object key = null;
        Enumeration e = p.keys();
        while (e.hasMoreElements())
        {
            key = e.nextElement();
            if (key instanceof String)
            {
                String keyStr = (String) key;
                if (keyStr.startsWith("jrs.param$"))
                {
                    String v = p.getProperty(keyStr);
                    if (v != null && v.startsWith("jrs.param_gen$"))
                    {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    public static Properties getParameterValue(Properties param, ServerInfo context) throws GenerateParameterException
    {
        // Returns null, not an empty Properties, for a null or empty input.
        if (param == null || param.size() == 0)
            return null;
        // Runs CSUtil.evalExpressionValues on the caller's object before generation.
        CSUtil.evalExpressionValues(param);
        return generateParameterValue(param, context);
    }

    public static Properties generateParameterValue(Properties param, ServerInfo context) throws GenerateParameterException
    {
        Properties newP = new Properties();
        // A null or empty input gives an empty Properties from this method.
        if (param != null && param.size() != 0)
        {
            // generator instances, keyed by class name
            Hashtable genTable = new Hashtable();
            Enumeration keys = param.keys();
            String key = null;
            Object gen = null;
            ExtParameterGenerator extGen = null;
            String className = null;
            Object value = null;
            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                value = param.get(key);
                // For example, the value "jrs.param_gen$a.b.Gen" gives className "a.b.Gen";
                // non-String values and other strings are copied as they are.
                if (value instanceof String && value.toString().startsWith("jrs.param_gen$"))
                {
                    className = value.toString().substring("jrs.param_gen$".length());

                    gen = genTable.get(className);
                    if (gen == null)
                    {
                        try
                        {
                            // Loads without running static initializers until newInstance; a
                            // missing class is logged and rethrown as GenerateParameterException.
                            Class genClass = Class.forName(className, false, ParameterManager.class.getClassLoader());
                            if (ParameterGenerator.class.isAssignableFrom(genClass) || ExtParameterGenerator.class.isAssignableFrom(genClass))
                            {
                                gen = genClass.newInstance();
                            }
                        }
                        catch (ClassNotFoundException ex)
                        {
                            ServiceLogger.logError(ex);
                            throw new GenerateParameterException(ex);
                        }
                        catch (InstantiationException ex)
                        {
                            // Instantiation and access failures only print a trace, leaving gen
                            // null so the check below turns them into error 600022.
                            ex.printStackTrace();
                        }
                        catch (IllegalAccessException ex)
                        {
                            ex.printStackTrace();
                        }
                        // Also covers a class that implements neither interface, for which gen was
                        // never assigned.
                        if ((gen == null) || (!(gen instanceof ParameterGenerator) && !(gen instanceof ExtParameterGenerator)))
                        {
                            ServiceLogger.logError(1610001, className, 1);
                            throw new GenerateParameterException(600022, new String[] { className }, null);
                        }
                        // Each generator is initialized with the context once, when it is first
                        // created.
                        if(gen instanceof ParameterGenerator)
                        {
                            ((ParameterGenerator)gen).initByReportContext(context);
                            
                        }
                        else 
                        {
                            extGen = (ExtParameterGenerator)gen;
                            extGen.initByReportContext(context);
                        }    
                        genTable.put(className, gen);
                    }
                    if (gen instanceof ParameterGenerator)
                    {                    
                        value = ((ParameterGenerator) gen).getParameterValue(key);
                    }
                    else
                    {   //gen instanceof ExtParameterGenerator
                        extGen = (ExtParameterGenerator)gen;
                        value = extGen.getParameterValue(key);
                    }
                    
                    
                    // A generator must return a non-null value for each key; null stops the whole
                    // call with error 600023, naming the key and the class.
                    if (value == null)
                    {
                        throw new GenerateParameterException(600023, new String[] { key, className }, null);
                    }
                }
                newP.put(key, value);
            }
            if (!genTable.isEmpty())
            {
                // Closes every generator created during this call, after all keys are resolved.
                Enumeration e = genTable.keys();
                String k = null;
                while (e.hasMoreElements())
                {
                    k = (String) e.nextElement();
                    gen = genTable.get(k);
                    if (gen instanceof ParameterGenerator) ((ParameterGenerator) gen).close(); else ((ExtParameterGenerator) gen).close();
                    genTable.remove(k);
                }
            }
        }
        return newP;
    }

    public static Properties getParameterValue(File dyncParam, ServerInfo context) throws GenerateParameterException
    {
        Properties param = loadDyncParamFile(dyncParam);
        return getParameterValue(param, context);
    }

    public static String createParameterFile(File paramFile, ServerInfo context) throws GenerateParameterException
    {
        // Returns null when the path does not name an existing regular file.
        if (paramFile.exists() && paramFile.isFile())
        {
            String regulatedReportFileDir = paramFile.getParent();
            String reportName = CSUtil.getNameWithoutExt(paramFile.getName());
            String fname = reportName + "_";
            Properties param = getParameterValue(paramFile, context);
            try
            {
                // Keys are prefixed before writing. The file is made through
                // SchdTools.createTempFile in the source file's directory, with a name starting
                // "<report name>_" and ending ".param", and JRTUtil's return value is passed back.
                append(param);
                File file = SchdTools.createTempFile(regulatedReportFileDir, fname, ".param");
                return JRTUtil.createParamFile(file, param);
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
                throw new GenerateParameterException(ex);
            }
        }
        return null;
    }

    public static Properties loadDyncParamFile(File dyncParamFile) throws GenerateParameterException
    {
        Properties props = new Properties();
        try
        {
            // Reads standard Properties format; open or read failures are logged and wrapped as
            // GenerateParameterException.
            FileInputStream fis = new FileInputStream(dyncParamFile);
            props.load(fis);
            fis.close();
            return props;
        }
        catch (IOException ex)
        {
            ServiceLogger.logError(ex);
            throw new GenerateParameterException(ex);
        }
    }

    public static String getParamValues(String paramValues, ServerInfo context) throws GenerateParameterException
    {
        Properties param = convertParamValuesToProp(paramValues);
        Properties dynParam = getParameterValue(param, context);
        return toParamString(dynParam);
    }

    public static String getParamValueString(File paramFile, ServerInfo context) throws GenerateParameterException
    {
        Properties param = getParameterValue(paramFile, context);
        return toParamString(param);
    }

    public static Properties convertParamValuesToProp(String paramValues)
    {
        Properties p = new Properties();
        // Each comma-separated token must contain "=" and is split at the first one, so
        // "a=1,b=x=y" gives a=1 and b=x=y; a value cannot hold a comma.
        java.util.StringTokenizer st = new java.util.StringTokenizer(paramValues, ",");
        String keyValue = null;
        while (st.hasMoreTokens())
        {
            keyValue = st.nextToken();
            p.put(keyValue.substring(0, keyValue.indexOf("=")), keyValue.substring(keyValue.indexOf("=") + 1));
        }
        return p;
    }

    private static String toParamString(Properties p)
    {
        // Properties.toString gives "{a=1, b=2}", so stripping the braces yields "a=1, b=2", and
        // null gives "".
        String ret = p == null ? "" : p.toString();
        if (ret.startsWith("{"))
        {
            ret = ret.substring(1);
        }
        if (ret.endsWith("}"))
        {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    private static void append(Properties param)
    {
        Enumeration e = param.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements())
        {
            key = (String) e.nextElement();
            // Renames each unprefixed key while keeping its value, so "Year" becomes
            // "jrs.param$Year"; keys that already have the prefix stay as they are.
            if (!key.startsWith("jrs.param$"))
            {
                value = param.getProperty(key);
                param.remove(key);
                param.put("jrs.param$" + key, value);
            }
        }
    }

}
