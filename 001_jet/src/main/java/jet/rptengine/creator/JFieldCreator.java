/*
 * Builds the laid-out result for one report field and fits it into the space its layout manager
 * offers, splitting it down the page when it is too tall. The constructor wires a JFieldCreater
 * with NLS and encoding settings taken from the engine's communicator. init must run before
 * doLayout, because it supplies the record source and resets the first-creation flag. doLayout
 * creates the DSField once and keeps it, along with its still unplaced height, across calls; each
 * later call places it whole or hands out the next page slice. Every result also gets the index of
 * its form, looked up and cached through the communicator's FormCreator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JCommunicator;
import jet.rptengine.JFieldCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.SplittableDSField;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;

/**
 * stateCode carries the outcome to the caller: 0 when the field is done or absent, 3 when it does
 * not fit the restricted space.
 */
public class JFieldCreator extends ContainerCreator {

	private LayoutManager layoutSource = null;

	private JetRptField rptField = null;

	private JFieldCreater fieldCreater = null;
	
	private DSField dsField = null;

	private JReportEngine reportEngine = null;

	//is first create JRObjectResult;
	private boolean firstCreate = true;
	private boolean absolute = false;
	private Integer splitState = null;

	/**
	 * Store current free layout height.
	 */
	private int remainHeight = 0; 

	private boolean formIndexEnabled = true;

	private JFieldValueNLSManager nlsManager = null;

	private NLSBundleInfo nlsBundle = null;
	
	private boolean skipRestrictCheck = false;
	
	public JFieldCreator(JRObjectTemplate cField, ExecuteEnv env) {
		this.rptField = ((JetRptField) cField);
		this.fieldCreater = new JFieldCreater(rptField);
		fieldCreater.setBeSave(true);
		this.env = env;
		this.reportEngine = env.engine;
		this.layoutManager = new BasicFlowLayoutManager();
		fieldCreater.setHighPrecision(env.isHighPrecision());

		// An NLS bundle from the communicator takes priority; the DataMappingFile property is
		// consulted only when no bundle is present.
		this.nlsBundle = reportEngine.communicator.getNlsBundle();
		if (this.nlsBundle != null) {

			this.nlsManager = reportEngine.communicator
					.getFieldNLSManager();
			this.fieldCreater.setNlsManager(nlsManager);

			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300051, nlsBundle);

			// The bundle is passed on only when bit 0x200 (512) of its usage mask is set; the NLS
			// manager is attached either way.
			if ((this.nlsBundle.getBundleUsage() & 0x200) == 512) {

				this.fieldCreater.setNlsBundle(nlsBundle);
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300052);
			}
			
		} else {
			Propertiable po = null;
			po = cField.getPropertyByName("DataMappingFile");
			// If the property exists but its path is empty, neither branch touches the NLS
			// manager, so it keeps whatever JFieldCreater already holds.
			if (po != null && env.isNeedNLS()) {
				JetString f = (JetString)po;
				String filePath = (String)f.getObject();
				if (filePath != null && filePath.length() != 0) {
					
					this.nlsManager = reportEngine.communicator
							.getFieldNLSManager();
					this.fieldCreater.setNlsManager(nlsManager);				
				}
			} else {

				this.fieldCreater.setNlsManager(null);
				
			}
			
		}
		this.fieldCreater.setFromEncoding(this.reportEngine.communicator.getFromEncoding());
		this.fieldCreater.setToEncoding(this.reportEngine.communicator.getToEncoding());
		
	}

	@Override
	public JRVisiableResult doLayout(boolean restrict) throws JRStopEngineException {
		JRecord rds = layoutSource.getCurrentRecord();
		int ret = 0;
		int consumeThread = 0;
		
		int width = layoutManager.spaceManager.getContainerWidth();
		int height = layoutManager.spaceManager.getContainerHeight();
		if(this.rptField.getParent() instanceof JetRptParaReplaceElement){
			//set height to MaxValue, dsField's size is equal to field of OriginalRpt. convert to string will be wrong.
			height=Integer.MAX_VALUE;
		}
		absolute = FlowPropertyProcessor.isAbsolute(rptField);
		if (firstCreate) {
			// The field is built once per init with recordNo -1 and the container width; later
			// calls reuse this same DSField.
			dsField = (DSField)createJRObjectResult(reportEngine,rds,
					-1, width);
			if (dsField == null) {
				stateCode = 0;
				return null;
			}
			// firstCreate stays true on this early return, so the next call builds the field again
			// for the new space.
			if (restrict && dsField.getHeight() > height) {
				stateCode = 3;
				return null;
			}
			firstCreate = false;
			// remainHeight starts at the full field height and is reduced by each slice handed out
			// below.
			remainHeight = dsField.getHeight();
		}
		
		if (dsField == null) {
			stateCode = 0;
			return null;
		}
		int offsetX = 0;
		int locationX = layoutManager.spaceManager.getX();
		int locationY = layoutManager.spaceManager.getY();
		
		if (splitState != null && (splitState
				.intValue() != 0 || offsetX != 0)) {
			dsField.setX(locationX);
			dsField.setY(locationY);
			// An absolutely placed field is returned without checking it against the container
			// size.
			if (absolute) {
				this.stateCode = 0;
				return dsField;
			}
			
			if (width < dsField.getWidth()
					|| height < dsField.getHeight()) {
				this.stateCode = 3;
				return null;
			}	
			this.stateCode = 0;
			return dsField;
		}
		
		return createVerticalSplitDSObject(dsField,
				height, restrict, locationX, locationY);
	}
	/**
	 * Returns the whole field when it fits and no slice has been handed out yet; otherwise splits
	 * it for the current page and returns that page's part.
	 */
	public DSField createVerticalSplitDSObject(DSField splitField,
			int height, boolean restrict, int locationX, int locationY) throws JRStopEngineException {
		// Both tests are needed: a field that fits but has already been partly placed must still
		// go through the split path.
		if (splitField.getHeight() <= height
				&& (this.remainHeight == splitField.getHeight())) {
			stateCode = 0;
			splitField.setX(locationX);
			splitField.setY(locationY);
			return splitField;
		}
		
		// Slices are keyed by page number, so the same field yields a different part on each page.
		int page = ((JCommunicator) reportEngine.getCommunicator()).getCurPage()
				.getPageNum();
		// Split failures are only reported to the listener if one is set, and the page part is
		// fetched regardless.
		try {
			try {
				((SplittableDSField) splitField).split(page, height,
						restrict);
			} catch (DSException e) {
				if(env.getRptListener()!=null){
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
			} catch (JRScheduleException e) {
				if(env.getRptListener()!=null){
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
			}
		} catch (UserException e) {
			if(env.getRptListener()!=null){
				env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
			}
		}
		
		DSField splittedRptLogic = (DSField) ((SplittableDSField) splitField)
				.getSplittedComponentInPage(page);
		// A zero-height slice takes the smaller of the available height and what remains, e.g.
		// height 200 with 350 left gives 200.
		if(splittedRptLogic.getHeight()==0)
			splittedRptLogic.setHeight(Math.min(height, this.remainHeight));
		
		if(splittedRptLogic.getHeight()==0)
			splittedRptLogic.setHeight(Math.min(height, this.remainHeight));
		
		splittedRptLogic.setLink(splitField.getLinkComm(),
				splitField.getLinkPage(), splitField
						.getLinkCondition());
		splittedRptLogic.setX(locationX);
		splittedRptLogic.setY(locationY);
		// For example, a 500-high field in 200-high space leaves 300 after the first page, 100
		// after the second, and 0 after the third, which is 100 high.
		this.remainHeight -= splittedRptLogic.getHeight();
		
		// While height remains, stateCode is left as it was, so the caller sees that more pages
		// are needed.
		if (this.remainHeight <= 0) {			
			this.stateCode = 0;
		}
		return splittedRptLogic;
	}

	@Override
	public void init(LayoutManager layoutSource) throws JRScheduleException {
		this.layoutSource = layoutSource;
		// Resetting firstCreate makes the next doLayout build a fresh DSField and reset
		// remainHeight.
		this.firstCreate = true;
	}

	

	/**
	 * @return Returns the field creater.
	 */
	public JFieldCreater getJFeildCreater() {
		return fieldCreater;
	}

	/**
	 * Passes -1 as the default width, unlike the four-argument overload used by doLayout.
	 */
	public final JRObjectResult createJRObjectResult(JReportEngine engine, JRecord rds,
			int recordNo) throws JRStopEngineException {
		JRObjectResult dsRptLogic = fieldCreater.createJRObjectResult(engine,
				env, rds, recordNo,-1);
		setLinkReport((JRVisiableResult) dsRptLogic, env, rds);
		return attachFormIndex(dsRptLogic,engine.communicator);
		

	}
	/**
	 * The form lookup is cached in the FormCreator; the first time no form is found, lookups stop
	 * for good for this creator.
	 */
	private JRObjectResult attachFormIndex(JRObjectResult dsRptLogic,JCommunicator communicator) {
		int formIndex = -1;	
		if (formIndexEnabled) {			
			FormCreator creator = communicator.getFormCreator();
			if (creator.isContainRpt(rptField)) {				
				formIndex = creator.getDSFormIndex(rptField);
			} else {
				JetRptForm newForm = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(rptField);
				if (newForm == null) {
					formIndexEnabled = false;
				} else {
					creator.addRpt(rptField, newForm);
					// Gives -1 when the form has no DSForm registered yet, in which case no index
					// is set.
					formIndex = creator.getDSFormIndex(newForm);
				}
			}
			
			if (formIndex != -1) {
				if (dsRptLogic != null) {					
					((DSField)dsRptLogic).setFormIndex(formIndex);					
				}
			}
			
		}
		return dsRptLogic;		
	}
	/**
	 * Treats the record as a JRecord and always uses record number 0.
	 */
	public final JRObjectResult createJRObjectResult(JReportEngine engine, Record rds)
	throws JRStopEngineException {
		return 	createJRObjectResult(engine, (JRecord)rds, 0);	
	}	

	@Override
	public  JRObjectTemplate getTemplate() {
		return rptField;
	}
	
	public void initField() {
	}	
		
	@Override
	public TOCNode getTOCNode() {
		return fieldCreater.getTOCNode();
	}

	public void setBeSave(boolean beSave) {
		 fieldCreater.setBeSave(beSave);
	}
	
	public final JRObjectResult createJRObjectResult(JReportEngine engine, JRecord rds, int rdsPointer, int defaultWidth) throws JRStopEngineException{
		JRObjectResult dsRptLogic = fieldCreater.createJRObjectResult(engine, env, rds, rdsPointer, defaultWidth);
		setLinkReport((JRVisiableResult) dsRptLogic, env, rds);
		return attachFormIndex(dsRptLogic,engine.communicator);
	}

	public void setNoBuffer(boolean noBuffer) {
		this.fieldCreater.setNoBuffer(noBuffer);
	}

	public boolean getNoBuffer() {
		return this.fieldCreater.getNoBuffer();
	}
	public boolean canBeSaveDbValue(){
		return this.fieldCreater.canBeSavedDbValue();
	}

	public boolean canBeSaved() {
		return this.fieldCreater.canBeSaved();
	}

	/**
	 * Map-area labels get the same link and form-index handling as ordinary field results.
	 */
	public JRObjectResult createMapAreaLabel(JReportEngine communicator,JRecord rds, int recordNo,
			int number, String string) throws JRStopEngineException {
		JRObjectResult objResult= fieldCreater.createMapAreaLabel(communicator,env,rds,recordNo,number,string);
		setLinkReport((JRVisiableResult) objResult, env, rds);
		return attachFormIndex(objResult,communicator.communicator);

	}

	
	
	
}
