package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class ScriptFileSubmitView {

    /**
     * Begining tag of task.
     */
    public static final String TASK_START = "task";

    /**
     * Closing tag of task.
     */
    public static final String TASK_END = "/";

    /**
     * The tag character for subtag.
     */
    public static final String TAG_START = "<",

    /**
     * The tag character for subtag.
     */
                               TAG_END   = ">";

    /**
     * Prefix of a tag that refers to the content of another tag.
     */
    public static final String DO_ADD    = "do";

    /**
     * Separator characters.
     */
    public static final String COMPART_STR = "/:;,?|";

    /**
     * The content stored from script file selected.
     */
    private static String        fileContent = "";

    int           taskCount    = 0;

    // The server base URL
    String serverUrl = null;
    String userName = null;
    String outMessage = null;   // the messages after submiting task
    String filePath = null;   // the file path containing task messages
    boolean success = true;   // the result of parsing the script file

    /**
     * Reads the script file, parses its tasks and submits them.
     * @param f  File  the script file
     * @param uName  String  the user the tasks are submitted for
     * @param url  String  the server URL
     */
    public ScriptFileSubmitView(File f, String uName, String url)
    {
        serverUrl = url;
        if(!url.endsWith("/"))
            serverUrl = url + "/";

        userName = uName;
        filePath = f.toString();
        Hashtable roots = new Hashtable();

        // Stored in a static field, so the last file read by any instance replaces it.
        fileContent = readFile(f);
        roots = parseTasks(fileContent);
        if(success)
            collectTasks(roots, fileContent);
        else
            outMessage = JCliResource.getMessage("CS_MSG_177");
    }

    /**
     * Get the content of the script file
     * @param   f
     * @return String String  the content of the script file.
     */
    private String readFile(File f)
    {
        // Reads one byte at a time and maps each byte to a char, so multi-byte characters are not
        // decoded. Reading stops at end of file or at the first zero byte.
        String content = "";
        int buffer;
        FileInputStream reader;
        try
        {
            reader = new FileInputStream(f);
            buffer = reader.read();
            while(buffer > 0 )
            {
                content += (char)buffer;
                buffer = reader.read();
            }
        }
        catch(IOException e)
        {
            // A read failure is only logged; whatever was read so far is returned and parsed.
            JDebug.WARNING(e);
        }
        return content;
    }

    /**
     * Get the position of the starting tag characters.
     * @param   content
     * @return int The position of the starting tag character.
     */
    private int indexOfTagStart(String content)
    {
        String blank = "";
        if(content == null || content.trim().length() < 1)
            return -1;

        int start = content.indexOf(TAG_START);
        if(start < 0 || start >= content.length())
            return -1;
        else
            return start;
    }

    /**
     * Get the position of the ending tag characters.
     * @param   content
     * @return int The position of the ending tag characters
     */
    private int indexOfTagEnd(String content)
    {
        String blank = "";
        if(content == null || content.trim().length() < 1)
            return -1;

        int end = content.indexOf(TAG_END);
        if(end < 0)
            return -1;
        else
            return end;
    }

    /**
     * Parser the task and store them in Hashtable.
     * @param   content
     * @return Hashtable Hashtable The hastable including the key and value of tasks.
     */
    private Hashtable parseTasks(String content)
    {
        boolean isMultiEmail = false;
        int taskNum = 0, complete = 0;
        String tagName = null;
        String tContent = content;

        Hashtable roots = new Hashtable();
        // A tag runs from the first "<" to the next ">". Parsing ends when no such pair is left,
        // or when tContent is set to null on failure.
        while(nextTagName(tContent) != null)
        {
            String rootName = nextTagName(tContent);
            int pos = indexOfTag(tContent, rootName);
            if(pos >=0 )
            {
                // Skips the opening tag plus one more character, normally the line break after it.
                // For "<task>\nX" at pos 0 this is 0 + 4 + 1 + 1 + 1 = 7, leaving "X".
                tContent = tContent.substring(pos + rootName.trim().length() + TAG_START.length() + TAG_END.length() + 1);
                // Tags starting with "do" store no value here. Their opening tag is consumed and
                // parsing goes on after it.
                if(!rootName.startsWith(DO_ADD)) // Tags not starting with "do" hold a value up to their closing tag.
                {
                   int index = 0;
                   // The closing tag is searched case-insensitively as "</name>". If it is missing
                   // or sits at position 0, the file is marked as failed.
                   pos = indexOfTag(tContent, TASK_END + rootName);
                   if(pos > 0)
                   {
                       // Drops the character just before the closing tag, normally the line break.
                       String value = tContent.substring(0, pos - 1);
                       if( rootName.equalsIgnoreCase(TASK_START) )
                       {
                           // Each "task" tag is stored as task0, task1, ... in file order, so
                           // several tasks can coexist in the table. Any other repeated tag
                           // replaces the earlier value.
                           rootName += Integer.toString(taskNum);
                           taskNum++;
                       }
                       if( rootName.toLowerCase().startsWith("email") ||
                           rootName.toLowerCase().startsWith("mail") )
                          // Provide tag for delimit 'multi' email address in to field.
                          value = value.replace('\n', '&');
                       roots.put(rootName, value);
                       // Moves past the closing tag so the next search starts after it.
                       tContent = tContent.substring( pos + (TASK_END+ rootName).length() + TAG_START.length());
                   }
                   else
                     success = false;
                }
            }
            else
            {
                tContent = null;
                success = false;
            }
        }
        return roots;
    }

    /**
     * Get the task's starting tag.
     * @param   content String
     * @param   tagName String The name of sub tag.
     * @return int Int The starting number of tag.
     */
    private int indexOfTag(String content, String tagName)
    {
        int pos = -1;

        if(content.toLowerCase().indexOf((TAG_START + tagName + TAG_END).toLowerCase()) >= 0)
        {
            pos = content.toLowerCase().indexOf((TAG_START + tagName + TAG_END).toLowerCase());
        }
        return pos;
    }

    /**
     * Get the task's name.
     * @param   content String
     * @return String The name of the task.
     */
    private String nextTagName(String content)
    {
        String tag = null;
        if(content != null && content.trim().length() > 0)
        {
            int pos = indexOfTagStart(content);
            if(pos >= 0)
            {
                content = content.substring(pos + (TAG_START).length());
                int end = indexOfTagEnd(content);
                if(end > 0 && end <= content.length())
                {
                    tag = content.substring(0, end);
                }
            }
        }
        return tag;
    }

    /**
     * Run task one by one.
     * @param   root Hashtable The parsed tags and their values
     * @param   content String The content of the script file
     */
    private void collectTasks(Hashtable root, String content)
    {
        int tNum = 0, pos;
        String rootName = null;
        String rootContent = null;

        // Hashtable keys come back in no fixed order, so the order of the enumeration is not used.
        // Only the count of task keys matters here.
        Enumeration roots = root.keys();
        boolean hasTask = false;
        while(roots.hasMoreElements())
        {
            rootName = (String) roots.nextElement();
            if(rootName.toLowerCase().startsWith(TASK_START.toLowerCase()))
            {
                hasTask = true;
                // Rebuilds the key from the counter so tasks run as task0, task1, ... in the order
                // they appeared in the file.
                rootName = rootName.substring(0, TASK_START.length()) + Integer.toString(tNum);
                // The task's text has its "do" tags resolved before it is run.
                String str = getMessage(root, (String)root.get(rootName));
                runTask(str);
                tNum++;
            }
        }
        // A file without any task tag reports the same message as a parse failure.
        if(!hasTask)
            outMessage = JCliResource.getMessage("CS_MSG_177");
    }

    /**
     * Removes the tags from the content and puts the stored value of the
     * referred tag in place of each tag starting with "do".
     * @param   root Hashtable The parsed tags and their values
     * @param   content String
     * @return String The content with the tags resolved
     */
    private String getMessage(Hashtable root, String content)
    {
        String tContent = content;
        String retMessage = null;
        String rootName = null;
        int overPos = -1;
        if(tContent == null || tContent.trim().length() < 1)
            return null;
        else
        {
            // Text outside tags is copied through unchanged. The tags themselves are dropped.
            while(nextTagName(tContent) != null)
            {
                rootName = nextTagName(tContent);
                int pos = indexOfTag(tContent, rootName);
                if(tContent.substring(0, pos) != null)
                {
                    if (retMessage != null)
                      retMessage += tContent.substring(0, pos);
                    else
                      retMessage = tContent.substring(0, pos);
                }
                // Unlike parseTasks, this skips only the tag itself, so the character after it is
                // kept.
                tContent = tContent.substring( pos + rootName.trim().length() + TAG_START.length() + TAG_END.length());
                // A tag such as "<doX>" is replaced by the value stored under "X". If no value
                // exists for "X", the tag is removed and nothing is inserted.
                if(rootName.toLowerCase().startsWith(DO_ADD.toLowerCase()) &&
                    root.get(rootName.substring(DO_ADD.length())) != null)
                {
                  if (retMessage != null)
                    retMessage += (String)root.get(rootName.substring(DO_ADD.length()));
                  else
                    retMessage = (String)root.get(rootName.substring(DO_ADD.length()));
                }
            }
            // Appends whatever follows the last tag.
            if(tContent != null)
            {
              if (retMessage != null)
                  retMessage += tContent;
              else
                  retMessage = tContent;
            }

        } // end if
        return retMessage;
    }

    /**
     * Do task and show results.
     * @param   taskstr String
     */
    private void runTask(String taskstr)
    {
        taskCount++;
        String printSetstr = null,  catalog = null, report = null;
        int len = 0;

        Properties taskProps = new Properties();

        taskProps = CSUtil.parseQueryWithTag(taskstr, CSUtil.LINE);
        // The script's task id is not sent with the submission.
        taskProps.remove("jrs.task_id");  // remove the task id
        // The task always runs as the user given to the constructor, whatever the script says.
        taskProps.put("jrs.uid",userName);
        String taskClass = (String)taskProps.get("jrs.task_class");
        catalog = (String)taskProps.get("jrs.catalog");
        // Spaces are encoded because catalog and report become part of the submit URL.
        catalog = CSUtil.replaceSubstrings(catalog, " ", "%20" );
        report = (String)taskProps.get("jrs.report");
        report = CSUtil.replaceSubstrings(report," ", "%20" );

        String launchType = (String)taskProps.get("jrs.launch_type");

        // A task without a class, catalog, report or launch type is not submitted. Its number is
        // reported with the failure message.
        if(taskClass == null ||
           taskClass.trim().length() <= 0 ||
           catalog == null || catalog.trim().length() <= 0  ||
           report == null || report.trim().length() <= 0 ||
           launchType == null || launchType.trim().length() <= 0)
           outMessage = (outMessage==null) ?
                        "Task[" + taskCount + "] " + JCliResource.getMessage("CS_MSG_177") + "\n" :
                        outMessage + "Task[" + taskCount + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
        else
        {
              // Only these task classes, compared case-insensitively, are submitted. Any other
              // class gets the failure message.
              if(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask") ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask") ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask") ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask") ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask") ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendMailTask")  ||
                 taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask"))
              {
                 boolean hasPermission;
                 try{
                   // An error while checking permission is treated as no permission.
                   hasPermission = JRClient.hasPermissionOk(null, serverUrl, catalog, report);
                 }
                 catch(Exception e)
                 {
                   hasPermission = false;
                 }
                 if(hasPermission)
                 {
                   try{
                     // Ensures a slash between catalog and report in the URL, e.g. "a/b.cat" + "/"
                     // + "r.cls".
                     if(!catalog.endsWith("/"))
                         catalog += "/";
                     String taskId = JRClient.submitTask(null, serverUrl+catalog+report,taskProps);
                     if(outMessage == null)
                       outMessage = "Task[" + taskCount + "] Task ID:" + taskId + "\n";
                     else
                       outMessage = outMessage + "Task[" + taskCount + "] Task ID:" + taskId + "\n";
                     // An empty task id counts as not loaded, even though no exception occurred.
                     if(taskId.trim().length() > 0)
                     outMessage = outMessage + "Task[" + taskCount + "] in " + filePath + " has been loaded successful.\n";
                     else
                     outMessage = outMessage + "Task[" + taskCount + "] in " + filePath + " has not been loaded .\n";
                   }
                   catch(Exception r)
                   {
                     if(outMessage == null)
                       outMessage = "Task[" + taskCount + "] in " + filePath + " has not been loaded .\n";
                     else
                       outMessage = outMessage + "Task[" + taskCount + "] in " + filePath + " has not been loaded .\n";
                   }
                 }
                 else
                 {
                     if(outMessage == null)
                     {
                       outMessage = "Task[" + taskCount + "] in " + filePath + "\n";
                       outMessage = outMessage + JCliResource.getMessage("CS_MSG_178") + "\n";
                     }
                     else
                     {
                       outMessage = outMessage + "Task[" + taskCount + "] in " + filePath + "\n";
                       outMessage = outMessage + JCliResource.getMessage("CS_MSG_178") + "\n";
                     }
                 }
              }
              else
                   outMessage = (outMessage == null) ?
                                "Task[" + taskCount + "] " + JCliResource.getMessage("CS_MSG_177") + "\n" :
                                outMessage + "Task[" + taskCount + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
        }
    }

    /**
     * Return the messages .
     * @return String
     */
    public String getOutMessage() {
        return outMessage;
    }

}
