/*
 * Parses a submitted script into one set of report task properties per task. The constructor runs
 * parse, which first cuts the text into named blocks of the form <name>...</name> with parseTasks.
 * Then, for each task block in index order, it inlines referenced blocks with expand and turns the
 * result into Properties with parseTask. Blocks named task are stored as task0, task1 and so on,
 * while other blocks keep their own name so that a <doname> tag inside a task can pull them in. An
 * unclosed block, or a script with no task block, makes the constructor throw; otherwise
 * getResults returns the parsed Properties.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;

public class ScriptFileSubmit
{
    public final static String TASK_START = "task";
    public final static String TASK_END = "/";
    public final static String TAG_START = "<";
    public final static String TAG_END = ">";
    /**
     * Prefix of an include tag: <doemail> stands for the block stored under email.
     */
    public final static String DO_ADD = "do";

    String source = "";
    /**
     * Counts tasks handed to parseTask, so that the error for a bad task carries its 1-based
     * position; parseTasks numbers blocks with its own local counter.
     */
    int taskIndex = 0;
    public final static String COMPART_STR = "/:;,?|";

    /**
     * Block contents keyed by block name, filled by parseTasks and read by buildResults and
     * expand.
     */
    Hashtable tasks = new Hashtable();
    /**
     * Cleared by parseTasks when a block cannot be matched; parse throws when it is false.
     */
    boolean valid = true;

    /**
     * One Properties per task, added in task index order.
     */
    private Vector results = new Vector();




    public ScriptFileSubmit(String doc) throws RptServerException
    {
        source = doc;
        parse();
    }



    private void parse() throws RptServerException
    {
        tasks = parseTasks(source);
        if (valid)
        {
            buildResults(tasks, source);
        }
        else
        {
            throw new RptServerException(610001);
        }
    }


    /**
     * Returns the position of the first '<', or -1 for null or blank input.
     */
    private int indexOfTagStart(String _source)
    {
        if (_source == null || _source.trim().length() < 1)
        {
            return -1;
        }

        int index = _source.indexOf(TAG_START);
        if (index < 0 || index >= _source.trim().length())
        {
            return -1;
        }
        return index;
    }


    private int indexOfTagEnd(String _source)
    {
        if (_source == null || _source.trim().length() < 1)
        {
            return -1;
        }

        int index = _source.indexOf(TAG_END);
        if (index < 0)
        {
            return -1;
        }
        return index;
    }




    /**
     * Scans left to right: each pass takes the first <...> tag in the remaining text and skips
     * past it. Unless it is a do tag, it then stores the text up to the matching closing tag and
     * continues after that block.
     */
    private Hashtable parseTasks(String source)
    {
        Hashtable tasks = new Hashtable();

        String left = source;
        String tag = null;
        String tagValue = null;
        String taskName = null;
        // Local counter that shadows the field: it numbers task blocks from 0, so the first <task>
        // becomes task0 and the second task1.
        int taskIndex = 0;
        int start, end = 0;

        while ( (tag = getTagName(left)) != null)
        {
            start = indexOfTag(left, tag);
            if (start >= 0)
            {
                // Skips the opening tag plus one more character, because <tag> is only
                // tag.length() + 2 long; for '<task>' followed by a newline, the newline is
                // dropped with it.
                left = left.substring(start + tag.length() + 3);
                // A do tag outside any block is only skipped here; expand resolves do tags inside
                // task text.
                if (!tag.startsWith(DO_ADD))
                {
                    int e2 = indexOfTag(left , TASK_END + tag);
                    // An e2 of 0, meaning a closing tag right at the start of the remainder,
                    // counts as unclosed, just like a missing one.
                    if (e2 > 0)
                    {
                        // Drops the character just before the closing tag, matching the character
                        // dropped after the opening one.
                        tagValue = left.substring(0, e2 - 1);
                        if (tag.equalsIgnoreCase (TASK_START) )
                        {
                            // The stored name keeps the tag's case, so <Task> gives Task0.
                            taskName = tag + Integer.toString(taskIndex);
                            taskIndex++;
                        }
                        else
                        {
                            taskName = tag;
                        }
                        // The tags are matched by prefix, so blocks such as <email2> or <mailto>
                        // are rewritten too.
                        if (tag.toLowerCase().startsWith("email") || tag.toLowerCase().startsWith("mail"))
                        {
                            //need to convert all '\n' to '&'
                            tagValue = tagValue.replace('\n', '&');
                            //need to replace all reserved characters with escape sequence
                            tagValue = CSUtil.replWithEsc(tagValue);
                        }
                        // A later block with the same non-task name replaces the earlier one.
                        tasks.put(taskName, tagValue);
                        left = left.substring(e2 + (TASK_END + taskName).length() + 1);
                    }
                    else
                    {
                        // A block without its closing tag ends the parse and marks the script
                        // invalid.
                        left = null;
                        valid = false;
                    }
                }
            }
            else
            {
                // The tag name was read, but the case-insensitive search did not find '<tag>';
                // this also ends the parse as invalid.
                left = null;
                valid = false;
            }
        }

        return tasks;
    }



    /**
     * Case-insensitive position of '<' + tag + '>', or -1 when it is absent.
     */
    private int indexOfTag(String _source, String _tag)
    {
        int index = -1;
        if (_source.toLowerCase().indexOf( (TAG_START + _tag + TAG_END).toLowerCase() ) >= 0)
        {
            index = _source.toLowerCase().indexOf( (TAG_START + _tag + TAG_END).toLowerCase() );
        }
        return index;
    }



    /**
     * Returns the text between the first '<' and the next '>', or null when there is none. An end
     * of 0, as in '<>', also gives null. The result may be a closing name such as /task.
     */
    private String getTagName(String str)
    {
        String tag = null;
        if (str == null || str.trim().length() <= 0)
        {
            return tag;
        }

        int start = indexOfTagStart(str);
        int end = -1;
        String construct = null;
        if (start >= 0)
        {
            construct = str.substring(start + TAG_START.length());
            end = indexOfTagEnd(construct);
            if (end <= 0 || end > construct.length())
            {
                return tag;
            }
            else
            {
                tag = construct.substring(0, end);
                return tag;
            }
        }
        else
        {
            return tag;
        }

    }


    //will use the tags found to build results
    private void buildResults(Hashtable tasks, String source) throws RptServerException
    {
        // index drives the lookup: each task-named key only counts one result, and the value
        // fetched is task + index, so results come out as task0, task1, and so on, whatever order
        // the Hashtable enumerates its keys in.
        int index = 0;
        String s = source;

        Enumeration elements = tasks.keys();
        String taskId = null;
        String task = null;
        String tmp = null;

        boolean found = false;

        while (elements.hasMoreElements())
        {
            taskId = (String) elements.nextElement();
            if (taskId.toLowerCase().startsWith(TASK_START.toLowerCase()))
            {
                found = true;
                // Example: if the keys are enumerated as task1, email, task0, the results are
                // task0 and then task1, and email is passed over.
                task = expand(tasks ,(String) tasks.get(taskId.substring(0,TASK_START.length() ) + Integer.toString(index)));
                tmp = task;
                results.add(parseTask(tmp));
                index++;
            }
        }
        // A script with no task block gets the same error code as an invalid script.
        if (!found)
        {
            throw new RptServerException(610001);
        }

    }



    //able to get results, after calling parse method
    public Vector getResults()
    {
        return results;
    }



    /**
     * Rebuilds the task text, keeping everything outside tags, replacing each <doX> with the block
     * stored under X and dropping any other tag. Example: 'a=1' followed by a newline and
     * '<doemail>b=2', with email stored as 'm=x', becomes 'a=1', a newline, then 'm=xb=2'.
     */
    private String expand(Hashtable tasks, String task)
    {
        String str = null;
        String tag = null;
        String target = null;
        String s = task;
        int index = -1;

        // Null or blank task text gives null.
        if (s == null || s.trim().length() < 1)
        {
            return null;
        }

        while ( getTagName(s) != null)
        {
            tag = getTagName(s);
            int pos = indexOfTag(s, tag);
            if (s.substring(0, pos) != null)
            {
                if (str != null)
                {
                    str = str + s.substring(0, pos);
                }
                else
                {
                    str = s.substring(0, pos);
                }
            }
            // Skips exactly '<tag>', unlike parseTasks, which also drops the character that
            // follows.
            s = s.substring(pos + tag.length() + 2);
            if ( tag.toLowerCase().startsWith(DO_ADD.toLowerCase()) )
            {
                //means that can be expanded
                target = tag.substring(DO_ADD.length() );
                // The lookup is case-sensitive, and a do tag naming no stored block simply
                // disappears from the text.
                if ( (String) tasks.get(target) != null )
                {
                    str = str + (String) tasks.get(target);
                }
            }
        }

        if (s != null)
        {
            if (str != null)
            {
                str = str + s;
            }
            else
            {
                str = s;
            }
        }

        return str;
    }




    //will parse one task into its properties
    private Properties parseTask(String task) throws RptServerException
    {
        // Counts this task before validation, so a thrown error carries its 1-based number.
        taskIndex++;
        String tasksources = null;
        Properties taskProps = new Properties();
        // The task text is split at the characters of CSUtil.LINE and read as tag=value pairs.
        taskProps = parseQueryWithTag(task, CSUtil.LINE);

        // Any task id given in the script is discarded.
        taskProps.remove("jrs.task_id");

        String taskClass = (String) taskProps.get("jrs.task_class");
        String taskMode = (String) taskProps.get("jrs.launch_type");
        String user = null;
        String passwd = null;

        //a report path not starting with "/" is taken relative to the catalog directory
        String rptName = (String) taskProps.get("jrs.report");
        // Example: catalog /rpt/sales/s.cat with report a.cls gives /rpt/sales/a.cls; a catalog
        // without '/' adds nothing, and no catalog gives /a.cls.
        if ((rptName != null) && !rptName.startsWith("/"))
        {
            String rptCatalog = (String) taskProps.get("jrs.catalog");
            if (rptCatalog != null)
            {
                rptName = rptCatalog.substring(0, rptCatalog.lastIndexOf("/") + 1) + rptName;
            }
            else
            {
                rptName = "/" + rptName;
            }
        }

        // A task must name its class, report and launch type; otherwise error 610002 reports the
        // task by its number.
        if (taskClass != null && taskClass.trim().length() > 0 &&
                rptName != null && rptName.trim().length() > 0
                && taskMode != null && taskMode.trim().length() > 0)
        {
            return taskProps;
        }
        else
        {
            throw new RptServerException(610002, new Object[]
                                         {(new Integer(taskIndex))}, null);
        }
    }





    /**
     * Parse report server API query string and return tags and values
     */
    public static Properties parseQueryWithTag(String query, String compartStr)
    {
        Properties props = new Properties();

        if (query == null)
        {
            return props;
        }

        query = query.trim();

        if (query.length() <= 0)
        {
            return props;
        }

        // Each character of compartStr is a separator, and StringTokenizer skips the empty pieces
        // between adjacent separators.
        StringTokenizer st = new StringTokenizer(query, compartStr, false);

        String line = null;
        String tag = null;
        String value = null;
        String subStr = null;

        int pos = 0;

        while (st.hasMoreTokens())
        {
            String str = st.nextToken();

            //if last char is \ add the next token
            StringBuffer sb = new StringBuffer();
            // A piece ending in a backslash continues into the next piece: the backslash is
            // removed and CSUtil.LINE joins the two.
            while (str.endsWith("\\") && st.hasMoreElements())
            {
                sb.append(str.substring(0, str.length() - 1)).append(CSUtil.LINE);
                str = st.nextToken();
            }
            sb.append(str);
            line = sb.toString();

            pos = line.indexOf('=');
            try
            {
                // Pieces with no '=' or starting with '=' are ignored; only the first '=' splits,
                // so a value may itself contain '='.
                if (pos >= 0 && pos > 0)
                {
                    tag = convertEscapes(line.substring(0, pos));
                    if(pos > line.length() - 1)
                    {
                    	value = null;
                	}
                    else 
                    {
                    	if(tag.startsWith("jrs.jrmail") || tag.startsWith("jrs.ftp") || tag.startsWith("jrs.nonbursting$jrs.jrmail")
                    			|| tag.startsWith("jrs.nonbursting$jrs.ftp"))
                    	{
                    		//jrs.jrmail and jrs.ftp values are kept without converting escapes
                    		value = line.substring(pos+1);
                    	}
                    	else
                    	{
                    		value = convertEscapes(line.substring(pos+1));
                    	}
                    }
                    if (value != null)
                    {
                        // A repeated tag keeps its last value.
                        props.put(tag, value);
                    }
                }
            }
            catch (Exception e)
            {
                // A piece whose conversion throws is logged and skipped, and the remaining pieces
                // are still parsed.
                ServiceLogger.logError(e, 3);
            }
        }

        return props;
    }


    /**
     * Decodes each %XX hex pair into one byte and copies every other character as its low 8 bits,
     * then builds the string from those bytes with the platform default charset. For example,
     * 'a%20b' gives 'a b'. Null or blank input is returned unchanged.
     */
    public static String convertEscapes(String src)
    {
        if (src == null || src.trim().length() == 0)
        {
            return src;
        }

        int len = src.length();
        // The output can only be shorter than the input, so the input length is enough.
        byte[] dest = new byte[len];

        int pos = 0;
        int i = 0;
        int right = 0;

        for (i = 0; i < len; i++)
        {
            char theChar = src.charAt(i);

            // A '%' needs two more characters after it to be decoded; in 'ab%4' the '%' is kept
            // literally.
            if (theChar == '%')
            {
                //need to check boundry
                if (i + 2 < len)
                {
                    try
                    {
                        dest[pos] = (byte) Integer.parseInt(src.substring(i + 1, i + 3), 16);
                        pos++;
                        // Skips the two hex digits just consumed.
                        i = i + 2;
                    }
                    catch (Exception e)
                    {
                        //invalid, so simply add char as is
                        dest[pos] = (byte) '%';
                        pos++;
                    }
                }
                else
                {
                    //if there is no more to get, add char as is
                    dest[pos] = (byte) '%';
                    pos++;
                }
                continue;
            }
            dest[pos] = (byte) theChar;
            pos++;
        }

        byte[] finalDest = new byte[pos];
        for (i = 0; i < pos; i++)
        {
            finalDest[i] = dest[i];
        }

        return new String(finalDest);
    }



}
