/*
 * Abstract base for layout managers that place report results into a container. It holds the
 * shared SpaceManager, the child creators, the current record, the execution environment and the
 * group tree, and leaves finishing, rollback, breaking and space setting to subclasses. By default
 * a manager accepts nothing through add, reports itself finished and embedded, and has no parent,
 * so subclasses override what they support.
 */
package jet.rptengine.layoutManager;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public abstract class LayoutManager {

    public JRVisiableResult currentComp;

    public DSContainer currentResult;

    public SpaceManager spaceManager;

    public ABSCompManager absManager;

    protected ArrayList childCreators = new ArrayList(); // it store all sons of the container

    protected JRecord currentRecord;

    public JetRptPagePanel currentPagePanel;

    protected ExecuteEnv env;

    private int startX, startY;

    private Group groupTree = null;

    public TOCNode currentNode;
    
    private boolean singleRecord = false;
    
    private boolean sonsEmpty = false;

    private boolean suppressEmpty = false;

    public LayoutManager getParent() {
        return null;
    }

    /**
     * Duplicates are not checked; isCreatorHasBeenContained can test first.
     */
    public void addChildLM(AbstractCreator abstractCreator) {
        childCreators.add(abstractCreator);
    }

    public boolean add(JRObjectResult result) {
        return false;
    }

    public boolean isFinished() {
        return true;
    }

    public abstract void finish() throws JRStopEngineException;

    public void setStartPoint(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setCurrentRecord(JRecord record) {
        this.currentRecord = record;
    }

    public abstract void rollback(JRVisiableResult result);

    public abstract void rollback(int x, int yAdd);

    /**
     * Marks all space as used: y moves to the container height and max x to its width.
     */
    public void rollbackAllSpace() {
        spaceManager.setY(spaceManager.getContainerHeight());
        spaceManager.setMaxX(spaceManager.getContainerWidth());
    }

    public abstract void setAvailableSpace(int x, int y, int width, int height);

    public abstract void breaking(boolean breakToSpace) throws UserException, DSException, JRStopEngineException, JRScheduleException;

    public void setCuurentPagePanel(JetRptPagePanel currentPage) {
        this.currentPagePanel = currentPage;
    }

    
	public abstract boolean isUpdateable(JRObjectTemplate  template);

    /**
     * env must be set through setEnv first; the engine comes from it.
     */
    public JReportEngine getEngine() {
        return env.engine;
    }

    public JRecord getCurrentRecord() {
        return currentRecord;
    }

    public Group getGroupTree() {
        return groupTree;
    }

    public void setGroupTree(Group groupTree) {
        this.groupTree = groupTree;
    }

    public boolean breakChildCreatorEnd() {
        if (childCreators.size() == 0) return true;
        else
            return false;
    }

    public void setEnv(ExecuteEnv env) {
        this.env = env;
    }

    public ExecuteEnv getEnv() {
        return env;
    }

    /**
     * The base version prints a stack trace of a new exception, without throwing, and returns
     * null; callers get a position only from an override.
     */
    public int[] getContainerPosition(JRObjectTemplate template) throws UserException, DSException {
        new Exception("This method can't be entered here, sub class will overwirte it!").printStackTrace();

        return null;
    }

    /**
     * Unlike the template overload, this one returns null without printing anything.
     */
    public int[] getContainerPosition(JRObjectResult component) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return null;
    }

    public TOCNode getCurrentNode(JRObjectTemplate template) {
        return currentNode;
    }

	public boolean isSingleRecored() {
		return singleRecord;
	}

	public void setSingleRecord(boolean singleRecored) {
		this.singleRecord = singleRecored;
	}

    /**
     * Null is ignored. Paragraphs leave the flow position alone, other results move it by their
     * height plus yAdd, and max x is pushed to the result's right edge.
     */
    public void rollback(JRVisiableResult result, int yAdd) {
        if (result == null) return;
        if (!(result instanceof DSParagraph)) spaceManager.setFlowPosition(result.getHeight() + yAdd);
        spaceManager.setMaxX(result.getX() + result.getWidth());

    }

    public int getChildCreatorCount() {
        return childCreators.size();
    }

    public boolean isCreatorHasBeenContained(AbstractCreator creator) {
        return childCreators.contains(creator);
    }

    /**
     * Removes only the first occurrence, when present.
     */
    public void removeChildCreator(AbstractCreator creator) {
        if (childCreators.contains(creator)) childCreators.remove(creator);
    }
    
    public boolean isEmbeded()
    {
    	return true;
    }

    public boolean isSonsEmpty() {
        return sonsEmpty;
    }
    
    public void setSonsEmpty(boolean b) {
        sonsEmpty = b;
    }

    public boolean isSuppressEmpty() {
        return suppressEmpty;
    }

    public void setSuppressEmpty(boolean b) {
        suppressEmpty = b;
    }
}
