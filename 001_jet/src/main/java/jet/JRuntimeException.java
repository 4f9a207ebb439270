/*
 * Unchecked exception that can walk its own cause chain, either listing the throwables and their
 * messages or sending those messages to a logger.
 */
package jet;

import com.mirevo.util.BLogger;
import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.ArrayList;

public class JRuntimeException extends java.lang.RuntimeException {
    /**
     * Each instance fetches the logger registered under JRLog's class name; logTrace uses it when
     * given no logger.
     */
    BLogger logger = JRLoggerReg.getLogger(JRLog.class.getName());

    public JRuntimeException() {
    }

    public JRuntimeException(String message,Throwable cause) {
        super(message,cause);
    }

    public JRuntimeException(String message) {
        super(message);
    }

    public JRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * With printtop, logs only this exception's message and stack. Otherwise logs each message in
     * the chain without a stack, skipping any message equal to the one just before it: A, A, B, A
     * logs A, B, A.
     */
    public void logTrace(int level, BLogger alogger, boolean printtop) {
        if (alogger == null) {
            alogger = logger;
        }
        Object aobjlist [] = getThrowables();
        String curmsg = null;
        String lastmsg = null;            
        for (int i = 0; i < aobjlist.length; i++) {
            Throwable t = (Throwable) aobjlist[i];
            if (printtop) {
                alogger.getLog().error(t.getMessage(), t, level);
                break;
            }else {
                curmsg = t.getMessage();
                if(lastmsg == null || !lastmsg.equals(curmsg)){
                	alogger.getLog().error(curmsg, null, level);
                }
                lastmsg = curmsg;               
            }
        }
    }    

    /**
     * Lists this exception first, then each cause in turn, until getCause returns null.
     */
    public Object[] getThrowables(){
        ArrayList thrablist = new ArrayList();
        thrablist.add(this);
        Throwable e = this;
        while((e = e.getCause()) != null){
            thrablist.add(e);
        }
        return thrablist.toArray();
    }

    /**
     * Returns the messages in the same order as getThrowables; an entry is null where a throwable
     * has no message.
     */
    public String [] getMessages(){
        Object aobj[] = getThrowables();
        String [] retlist = new String[aobj.length];
        for(int i=0;i<aobj.length;i++){
             Throwable t = (Throwable)aobj[i];
             retlist[i] = t.getMessage();
        }
        return retlist;
    }

}
