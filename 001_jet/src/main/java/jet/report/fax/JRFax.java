package jet.report.fax;

import com.peltanor.rfax.FaxModem;
import com.peltanor.rfax.FaxProducer;
import com.peltanor.rfax.FaxStatusListener;

import java.awt.Image;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
* if you want send a .jre format fax,you can use this class,in
* this class,you can specifi the port,init string,line speed and
* other parameters.
*/ 
public class JRFax implements FaxStatusListener, FaxProducer{
	
	/**
	 * In the constructors that take a Communicator, this is what initImageProducer turns into the
	 * image producer.
	 */
	private Communicator communicator;		// report commination
	
	private int numPages;      // fax number of pages
	private FaxModem modem;
	
	// fax cover information
	private String faxnum="";
	private String from="";
	private String to="";
	private String company="";
	private String phone="";
	private String date="";
	private String re="";
	private String comments="";
	private boolean directbitorder;
	private boolean err;
	private boolean faxclass;
	private boolean flowcontrol;
	private boolean addCover;
	
	// modem parameters
	private String initString="";
	private String portStr="";
	private String flowCommand="";
	private String status="";
	private boolean isSuc;
	private int dialing;
	private int classF;
	private int flowC;
	private int txtTimeout;
	private int txtRetries;
	
	private Image coverImage;
	private Image image;
	
	//the images vector.
	Vector images;
	
	//the current sending page number.
	int curPage;
	
	// output log.file for debug
	public boolean log=false;
	
	//rasterized size
	private int dpi = 196;  

	
	private JRImageProducer jrImageProducer;
	private EngineErrorListener[] listeners;
	
	/**Construct the JRFax class*/
	public JRFax(){}
	
	/**
	* Constructor of <strong>JRFax</strong>.
	* @param com the report con
	* @param portstr the fax port used 
	* @param initstr the init string
	* @param raising whether there is a dialing tone
	* @param flowC the flow control method
	* @param fCommand the flow command string
	* @param classf the fax class
	* @param timeout the timeout
	* @param retries the retries
	* @param dirOrder whether is bit order;
	* @param noRing whether is set no ring
	* @param hDown whether is vertical down
	* @param isAdd whether has a cover page
	* @param fax the receiver's fax number
	* @param from the sender
	* @param to the receiver
	* @param pany the sender companey
	* @param phone the sender's phone number
	* @param date the date of fax 
	* @param re selfdiscribe
	* @param comment the comments
	*/
	public JRFax(Communicator com, String portstr,String initstr, int raising,
				int flowC, String fCommand, int classf, int timeout, int retries,
				boolean dirOrder,boolean noRing, boolean hDown,boolean isAdd,String fax,
				String from,String to, String pany, String phone, String date,
				String re, String comment,boolean directbitorder,boolean err,boolean faxclass,
			boolean flowcontrol){
		communicator=com;
		initString=initstr;
		portStr=portstr;
		dialing=raising;
		classF=classf;
		flowCommand=fCommand;
		this.flowC=flowC;
		txtTimeout=timeout;
		txtRetries=retries;
		addCover=isAdd;
		// cover information
		faxnum=fax;
		this.from=from;
		this.to=to;
		this.company=pany;
		this.phone=phone;
		this.date=date;
		this.re=re;
		this.comments=comment;
		// other parameters
		this.directbitorder=directbitorder;
		this.err=err;
		this.faxclass=faxclass;
		this.flowcontrol=flowcontrol;
		
		// create the image producer
		initImageProducer();
		
		// count the number of pages and create an array to hold them
		countPages();
		
		//create the modem to use
		setModem();
	}
	
	/**construct method using JRImageProducer*/
	public JRFax(JRImageProducer producer,String portstr,String initstr, int raising,
			int flowC, String fCommand, int classf, int timeout, int retries,
			boolean dirOrder,boolean noRing, boolean hDown,boolean isAdd,String fax,
			String from,String to, String pany, String phone, String date,
			String re, String comment,boolean directbitorder,boolean err,boolean faxclass,
		boolean flowcontrol){
	
		this.jrImageProducer = producer;
		this.initString=initstr;
		this.portStr=portstr;
		this.dialing=raising;
		this.classF=classf;
		this.flowCommand=fCommand;
		this.flowC=flowC;
		this.txtTimeout=timeout;
		this.txtRetries=retries;
		this.addCover=isAdd;
		// cover information
		this.faxnum=fax;
		this.from=from;
		this.to=to;
		this.company=pany;
		this.phone=phone;
		this.date=date;
		this.re=re;
		this.comments=comment;
		// other parameters
		this.directbitorder=directbitorder;
		this.err=err;
		this.faxclass=faxclass;
		this.flowcontrol=flowcontrol;
		
		// count the number of pages and create an array to hold them
		countPages();
		
		//create the modem to use
		setModem();
	}
	
	
	
	/**construct method using JRImageProducer
	 * using defaults parameter
	 */
	public JRFax(JRImageProducer producer,String portstr,String initstr, int raising,
		int flowC,String fCommand, int classf, int timeout, int retries,
			boolean dirOrder,boolean noRing, boolean hDown,boolean isAdd,String fax){
		this.jrImageProducer = producer;
		this.initString=initstr;
		this.portStr=portstr;
		this.dialing=raising;
		this.classF=classf;
		this.flowCommand=fCommand;
		this.flowC=flowC;
		this.txtTimeout=timeout;
		this.txtRetries=retries;
		this.addCover=isAdd;
		
		this.faxnum=fax;
		// count the number of pages and create an array to hold them
		countPages();
		
		//create the modem to use
		setModem();
	}
	
	/**construct method using Communicator
	 * using defaults parameter
	 */
	public JRFax(Communicator com,String portstr,String initstr, int raising,
		int flowC,String fCommand, int classf, int timeout, int retries,
			boolean dirOrder,boolean noRing, boolean hDown,boolean isAdd,String fax){
		
		this.communicator=com;
		this.initString=initstr;
		this.portStr=portstr;
		this.dialing=raising;
		this.classF=classf;
		this.flowCommand=fCommand;
		this.flowC=flowC;
		this.txtTimeout=timeout;
		this.txtRetries=retries;
		this.addCover=isAdd;
		
		this.faxnum=fax;
		
		initImageProducer();
		
		// count the number of pages and create an array to hold them
		countPages();
		
		//create the modem to use
		setModem();
	}
	
	
	/**
	* initialize image producer, this method is responsible for creating the image
	* producer.So,that it may prepare the images for sending by fax.
	*/
	void initImageProducer(){
		if(communicator!=null){
			ExportToImage export2image=new ExportToImage(communicator);
			export2image.setDPI(dpi);
			jrImageProducer=export2image;
		}
	}
	
	/**
	* responsible for counting the number of pages in a report.
	*/
	void countPages(){
		if(addCover){
			// With a cover, page 0 is the cover and the report pages move up by one.
			numPages=jrImageProducer.getPageNumber()+1;
		}
		else{
			numPages=jrImageProducer.getPageNumber();
		}
	}
	
	/**
	* create the cover page
	*/
	private void addCoverPage(){
		if(addCover){
			CoverImage CI=new CoverImage(faxnum,from,to,company,phone,date,re,comments,
					directbitorder,err,faxclass,flowcontrol,jrImageProducer.getPageNumber());
			coverImage=CI.getCoverImage();
		}
	}
	
	/**
	* create the fax modem to use.this method set all attributes.
	*/
	public void setModem(){
		modem=new FaxModem();
		// These fixed values are set first, and the caller's timeout and retries replace them
		// below.
		modem.resolution=1;
		modem.bitRate=4;
		modem.timeout=60;
		modem.debug=false;
		modem.directBitOrder=true;
		modem.setPortName(portStr);
		modem.setInitString(initString);
		
		//set the timeout and retry count.
		if(txtTimeout!=modem.timeout)
			modem.timeout=txtTimeout;
		
		if(txtRetries!=modem.maxRetries)
			modem.maxRetries=txtRetries;
		
		// classF 0, 1 and 2 select modem fax classes 1, 2 and 20; any other value keeps the modem
		// default.
		switch(classF){
			case 0:
				modem.faxClass=1;
				break;
			case 1:
				modem.faxClass=2;
				break;
			case 2:
				modem.faxClass=20;
				break;
		}
		
		// flowC 0, 1 and 2 select RTS/CTS, XON/XOFF or no flow control, and the flow command goes
		// into the matching AT field; other values change nothing.
		if(flowC==0){
			modem.flowControl=2;
			modem.ATFlowControlRTSCTS=flowCommand;
		}
		
		if(flowC==1){
			modem.flowControl=1;
			modem.ATFlowControlXONXOFF=flowCommand;
		}
		
		if(flowC==2){
			modem.flowControl=0;
			modem.ATFlowControlNone=flowCommand;
		}
		// dialing 0 turns the dial tone on and 1 turns it off; other values keep the modem
		// default.
		if(dialing==0)
			modem.dialTone=true;
		if(dialing==1)
			modem.dialTone=false;
	}
	
	/**Get address page from images*/
	@Override
	public Image getFaxPage(int pageNum){
		// The modem asks for pages in turn, and null marks the end, so numPages has to match the
		// producer.
		if(pageNum>=numPages){
			return null;
		}
		else{
			if(addCover){
				if(pageNum==0){
					return getCoverImage();
				}
				else if(pageNum==(jrImageProducer.getPageNumber()+1)){
					return null;
				}
				else{
					// A page the producer cannot supply gives null, which also ends the fax at
					// that page.
					if(jrImageProducer.getImage(pageNum-1)==null){
						return null;
					}
					return jrImageProducer.getImage(pageNum-1);
				}
			}
			else {
				if(pageNum==jrImageProducer.getPageNumber()){
					return null;
				}
				else{
					if(jrImageProducer.getImage(pageNum)==null){
						return null;
					}
					return jrImageProducer.getImage(pageNum);
				}
			}
		}
	}
	
	/**
	* receive the error listeners node.
	*/
	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	/**Send fax*/
	public synchronized void send() throws FaxException{
		
		try{
			// The port is checked before any modem work, so an unknown port fails before the cover
			// is built or the modem is opened.
			CommPortIdentifier.getPortIdentifier(portStr);
		}
		catch(NoSuchPortException e){
			throw new FaxException("couldn't find port "+portStr);
		}
		
		isSuc=false;
		
		//if there are several fax numbers.
		if(faxnum.indexOf(";")>0){
			StringTokenizer stk=new StringTokenizer(faxnum,";");
			boolean allSuc=true;
			while(stk.hasMoreTokens()){
				// faxnum is overwritten with each entry, so after a multi-number send it holds
				// only the last number.
				faxnum=stk.nextToken();
				faxnum=faxnum.trim();
				
				//add cover page every cycle.
				if(addCover){
					// The cover is rebuilt for each number because faxnum is part of the cover
					// content.
					addCoverPage();
				}
		
				try{
					modem.open(this);
				}
				catch(Exception oe){
					try{
						modem.close();
					}
					catch(Exception e){}
					
					throw new FaxException(oe.getMessage());
				}
				
				// isSuc is true only when this number and every earlier one were sent.
				isSuc=false;
				try{
					// The modem is opened and closed again for each number; an exception stops the
					// remaining numbers.
					if(modem.sendFax(faxnum)&&allSuc) isSuc=true;
					allSuc=isSuc;
				}
				catch(Exception oe){
					try{
						modem.close();
					}
					catch(Exception e){}
					throw new FaxException(oe.getMessage());
				}
		
				try{
					modem.close();
				}
				catch(Exception oe){
					throw new FaxException(oe.getMessage());
				}
			}
		}
		else{
			//add cover page every cycle.
			if(addCover){
				addCoverPage();
			}
			
			try{
				modem.open(this);
			}
			catch(Exception oe){
				try{
					modem.close();
				}
				catch(Exception e){}
				throw new FaxException(oe.getMessage());
			}
			
			try{
				if(modem.sendFax(faxnum)) isSuc=true;
			}
			catch(Exception oe){
				try{
					modem.close();
				}
				catch(Exception e){}
				throw new FaxException(oe.getMessage());
			}
	
			try{
				modem.close();
			}
			catch(Exception oe){
				throw new FaxException(oe.getMessage());
			}
		}
		writeLog();
	}
	
	/** clear all buffer*/
	private void clear(){
		if(communicator!=null){
			ExportToImage ei=(ExportToImage)jrImageProducer;
			ei.clear();
		}
	}
	
	/**Record the status of fax send and the current page*/
	@Override
	public void faxProgress(int progress,int curPage) {
		if(progress==5) status="Closing...";
		if(progress==3) status="Dialing...";
		if(progress==6) status="Converting fax files...";
		if(progress==2) status="Initializing modem...";
		if(progress==1) status="Opening port...";
		if(progress==4) status="Sending page ";
		this.curPage=curPage;
	}
	
	/**Get status*/
	public String getStatus(){
		return status;
	}
	
	/**Get success flag*/
	public boolean getFlag(){
		return isSuc;
	}
	
	/**Get images*/
	public Vector getImages(){
		return images;
	}
	
	/**Get coverIamge*/
	public Image getCoverImage(){
		return coverImage;
	}
	
	/**Set coverIamge*/
	public void setCoverImage(Image image){
		coverImage=image;
	}
	
	/**Set images*/
	public void setImages(Vector images){
		this.images=images;
	}
	
	/**Set page numbers*/
	public void setNumPage(int pages){
		this.numPages=pages;
	}
	
	/**Get current page number*/
	public int getCurPage(){
		return curPage;
	}
	
	/**Set receiver's fax number*/
	public void setFaxnum(String faxnum){
		this.faxnum=faxnum;
	}
	
	/**Method setPortStr*/
	public void setPortStr(String str){
		this.portStr=str;
	}
	
	/**Method setInitStr*/
	public void setInitStr(String str){
		this.initString=str;
	}
	
	/**Method setDialing*/
	public void setDialing(int item){
		this.dialing=item;
	}
	
	/**Method setFlowControl*/
	public void setFlowControl(int item){
		this.flowC=item;
	}
	
	/**Method setFlowCommand*/
	public void setFlowCommand(String str){
		this.flowCommand=str;
	}
	
	/**Method setClass*/
	public void setClass(int item){
		this.classF=item;
	}
	
	/**Method setIsAddCover*/
	public void setIsAddCover(boolean isAdd){
		this.addCover=isAdd;
	}
	
	/**Method setFrom*/
	public void setFrom(String str){
		this.from=str;
	}
	
	/**Method setTo*/
	public void setTo(String str){
		this.to=str;
	}
	
	/**Method setCompany*/
	public void setCompany(String str){
		this.company=str;
	}
	
	/**Method setPhone*/
	public void setPhone(String str){
		this.phone=str;
	}
	
	/**Method setDate*/
	public void setDate(String str){
		this.date=str;
	}
	
	/**Method setRe*/
	public void setRe(String str){
		this.re=str;
	}
	
	/**Method setComments*/
	public void setComments(String str){
		this.comments=str;
	}
	
	/**Method getOwnId*/
	public String getOwnId(){
		return modem.ownId;
	}
	
	/**Method setTxtTimeOut*/
	public void setTxtTimeOut(int value){
		this.txtTimeout=value;
	}
	
	/**Method getTxtTimeOut*/
	public int getTxtTimeOut(){
		return txtTimeout;
	}
	
	/**Method setTxtRetries*/
	public void setTxtRetries(int value){
		this.txtRetries=value;
	}
	
	/**Method getTxtRetries*/
	public int getTxtRetries(){
		return txtRetries;
	}
	
	/**Set image.*/
	public void setImage(Image image,int idx){
		this.image=image;
	}
	
	/**Get image.*/
	public Image getImage(){
		return image;
	}
	
	/**Set jrImageProducer*/
	public void setImageProducer(JRImageProducer imageProducer) {
		this.jrImageProducer=imageProducer;
	}
	
	//write lastError into log file.
	private void writeLog(){
		if(log){
			try{
				FileOutputStream out1=new FileOutputStream(ReportEnv.homePath+"faxlog.txt");
				byte bytes[]=modem.lastError.toString().getBytes();
				// The byte count is the string's length, not the number of encoded bytes, so text
				// outside single-byte characters may be cut off.
				out1.write(bytes,0,modem.lastError.length());
				out1.close();
			}
			catch(Exception e){
				System.err.println("Error writing to file "+e.getMessage());
			}
		}
	}
}
