/*
 * Reads a text file of key=value lines into a HashMap of trimmed keys to untrimmed values. Each
 * line yields at most one entry, and a later line with the same key replaces an earlier one.
 * Within a key, a '=' preceded by two backslashes is kept as part of the key. A value ending in
 * one backslash continues onto the next line, while a value ending in two backslashes keeps one
 * literal backslash. A line without '=' gives its text as key with an empty value, and an empty
 * line gives nothing.
 */
package jet.ie;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ParameterConvertor
{
    public ParameterConvertor()
    {
    }

    public HashMap prepareFileValues(String fileName) throws IOException
    {
        HashMap parameters = new HashMap();

        BufferedReader logReader;
        try
        {
            logReader = new BufferedReader(new FileReader(fileName));
            StringBuffer buffer = new StringBuffer();
            String tailTemp = "";
            // Java literal for two backslash characters; a key token ending with them marks an
            // escaped '='.
            String doubleBackslash="\\\\";
            int quoteCount = 0;
            String line;
            while((line = logReader.readLine()) != null)
            {
                try
                {
                    // StringTokenizer drops empty segments, so "a==b" gives the value "b" and a
                    // leading '=' is lost.
                    StringTokenizer strToken = new StringTokenizer(line, "=");
                    while(strToken.hasMoreTokens())
                    {
                        String key = strToken.nextToken();
                        // For example "a\\=b=c" (two backslashes in the file) gives the tokens
                        // "a\\", "b" and "c", which yield key "a=b" and value "c". If a line ends
                        // while an escaped key is pending, tailTemp carries it into the next
                        // line's key.
                        if( key.endsWith(doubleBackslash) ) //key中转义的'='与下一个token拼接.
                        {
                            key = key.substring(0, key.length() - 2);
                            tailTemp += key + '=';
                            continue;
                        }
                        else
                            key = tailTemp + key;
                        tailTemp = "";

                        buffer.setLength(0);
                        String value;
                        if( strToken.hasMoreTokens() )
                        {
                            buffer.append(strToken.nextToken());
                            while(strToken.hasMoreTokens())
                            {
                                // The remaining tokens are joined back with '=' because only the
                                // first '=' separates key from value.
                                buffer.append('=').append(strToken.nextToken());
                            }

                            int cursor = buffer.length();
                            // One trailing backslash: it is removed and the following lines are
                            // appended after '\n'. For example "k=a\" followed by "b" gives
                            // "a\nb".
                            if( buffer.charAt(cursor-1)=='\\' && buffer.charAt(cursor-2)!='\\')
                            {
                                buffer.setLength(cursor-1);
                                while((line = logReader.readLine()) != null)
                                {
                                    buffer.append('\n').append(line);

                                    cursor = buffer.length();
                                    if( buffer.charAt(cursor-1)=='\\' && buffer.charAt(cursor-2)!='\\')
                                        buffer.setLength(cursor-1);
                                    else if(buffer.charAt(cursor-1)=='\\' && buffer.charAt(cursor-2)=='\\')
                                    {
                                            buffer.setLength(cursor-1);
                                            break;
                                    }
                                    else
                                        break;
                                }
                            }
                            else if(buffer.charAt(cursor-1)=='\\' && buffer.charAt(cursor-2)=='\\')
                            {
                                buffer.setLength(cursor-1);
                            }
                            value = buffer.toString();
                        }
                        else
                            value = buffer.toString();

                        parameters.put(key.trim(), value);

                        // Only the first key on a line is used; the rest of the line has already
                        // become the value.
                        break;
                    }
                }
                catch(NoSuchElementException ex)
                {
                    throw ex;
                }
            }
            logReader.close();
        }
        catch(IOException e)
        {
            // Logs the file name and rethrows, so the caller still sees the IOException.
            JDebug.OUTMSG("Trace info", toString(),
                    "Parameter file name:" + fileName, 1);
            throw e;
        }
        return parameters;
    }
}
