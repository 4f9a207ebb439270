/*
 * Records what changes while a TopableContainer is hidden. init stores the parent frame and the
 * always-on-top flag at hiding time. setCurrentFrame tracks later parent switches, and
 * markFrameChanged flags content changes per frame. On showing, the container reads these queries
 * and then calls clear.
 */
package guitools;

import java.awt.Frame;
import java.util.Hashtable;

import jet.log.JRLogger;

class ParentFrameStatus{
    private Frame initialFrame;
    private boolean alwaysOnTop;
    private Hashtable frameChanged= new Hashtable();
    private Frame currentFrame = null;
    private boolean cleared=true;
    private static JRLogger logger = JRLogger.getLogger(ParentFrameStatus.class.getName());
    
    void init(Frame fr, boolean alwaysOnTopChk){
        cleared=false;
        initialFrame= fr;
        alwaysOnTop= alwaysOnTopChk;
        currentFrame= initialFrame;
        // The starting frame is registered as unmarked, because markFrameChanged only flags frames
        // already in the table.
        frameChanged.put(initialFrame, Boolean.FALSE);
    }

    void setCurrentFrame(Frame fr){
        if(fr != currentFrame){
            currentFrame= fr;
            if(!frameChanged.containsKey(fr)){
                frameChanged.put(fr, Boolean.FALSE);
            }
        }
    }

    void markFrameChanged(Frame fr){
        // Frames that were never registered are ignored.
        if(frameChanged.containsKey(fr)){
            frameChanged.put(fr, Boolean.TRUE);
        }
    }

    boolean hasFrameChanged(){
        return (currentFrame != initialFrame);
    }

    boolean isCurrentFrameMarked(){
        // A switched parent counts as marked without its flag being checked.
        if(currentFrame !=initialFrame){
            return true;
        }
        return ((Boolean)frameChanged.get(currentFrame)).booleanValue();
    }

    boolean differsFromAlwaysOnTop(boolean alwaysOnTopChk){
      return (alwaysOnTop != alwaysOnTopChk);
    }

    boolean isCleared(){
        return cleared;
    }

    void clear(){
        cleared=true;
        initialFrame=null;
        currentFrame=null;
        frameChanged.clear();
    }
}
