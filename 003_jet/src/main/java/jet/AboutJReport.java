package jet;

import guitools.MsgBox;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import jet.util.SystemTools;

/**
 * 显示公司有关信息的对话框，包括版权，同时显示license的有关信息。<br>
 */
public class AboutJReport extends Dialog implements ActionListener, MouseListener {
  Cursor cursor;
  /**
   * Last browser process started by mouseReleased; destroyed before another is started and when
   * the dialog closes.
   */
  Process process=null;

  Button okButton =new Button("OK");
  Label companyLabel= new Label(JResource.getMessage("company"));
  
  public AboutJReport(Frame frame){
    super(frame);
      init();
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }
  private void init(){
	  String year;
      switch(ReportEnv.productid){
          case 7:
          case 8:
          case 9:
		  year = "2000,2006 ";
              break;
          default:
		  year = "1998,2006 ";
              break;
      }
	  String title=ReportEnv.getProductionName()
		 			+" "+9
	  				+"."+0
		 			+"."+0;
      // Rows 0-4 are fixed and license lines fill from index 5; at most 30 labels fit.
      Label []desc=new Label[30];
      desc[0]=new Label(title,Label.LEFT);
      desc[1]=new Label("Build 900",Label.LEFT);
      desc[2]=new Label("Copyright"+ '\u00A9' + " "+year+companyLabel.getText(),Label.LEFT);
      desc[3]=new Label("All Rights Reserved.",Label.LEFT);
      desc[4]=new Label("This product is licensed to:",Label.LEFT);
      String Delims="\n\r";
      String lic=ReportEnv.getProductLicense(Delims);
      // Either character ends a line, and empty tokens are skipped.
      StringTokenizer aboutContent=new StringTokenizer(lic,Delims);
      int j=5;
      int i1;
      String tmpstr;
      while(aboutContent.hasMoreTokens()){
    	  tmpstr = aboutContent.nextToken();
    	  if(tmpstr.startsWith("RestrictID")){
    		  // 以"Server"为界拆成两行，没有"Server"的行不显示
    		  i1=tmpstr.indexOf("Server");
    		  if(i1 != -1){
    			  // substring(0, i1-1) drops the character just before "Server", so 'RestrictID=5
    			  // Server=2' becomes 'RestrictID=5' on the left and 'Server=2' right-aligned.
    			  desc[j]=new Label(tmpstr.substring(0, i1-1),Label.LEFT);
    			  j++;
    			  desc[j]=new Label(tmpstr.substring(i1),Label.RIGHT);
    			  j++;
    		  }
		  }else{
    	  desc[j]=new Label(tmpstr,Label.LEFT);
    	  j++;
          	}
      }
      setTitle("About "+ReportEnv.getProductionName());

      setLayout(null);
      setVisible(true);
      add(companyLabel);
      Font f;

		   if(Env.isSolaris)
         {
                f = new Font("Dialog", Font.PLAIN, 13);
         }
	     else
	       {
		        f = new Font("Dialog", Font.PLAIN, 11);
	       }
      setFont(f);
      FontMetrics fm=getFontMetrics(f);
      int dlgWidth,dlgHeight,step=0;
      dlgHeight=fm.getHeight();
      // Width follows the text of row 6, the second license line, plus 54 pixels; that row must
      // exist or this dereferences null.
      dlgWidth=fm.stringWidth(desc[6].getText())+54;

      // Rows start one line height plus 24 pixels down. The total height adds 8 spare lines for
      // product ids 2 and 7 and 6 for the others, covering the extra gap, the OK button and the
      // bottom margin.
      int startY=dlgHeight+4*6;
      if(ReportEnv.productid==2||ReportEnv.productid==7){
      dlgHeight=startY+(j+8)*dlgHeight;
      }else dlgHeight=startY+(j+6)*dlgHeight;
      Dimension scrSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
      setBounds((scrSize.width-dlgWidth)/2,(scrSize.height-dlgHeight)/2,dlgWidth,dlgHeight);
      int h=fm.getHeight();
      for(i1=0;i1<j;i1++){
         // Null slots are skipped; every label gets this mouse listener, though the handlers react
         // only to companyLabel.
         if(desc[i1]==null)continue;
               if(i1==4)startY+=h;//double height space
               desc[i1].setBounds(24,startY,dlgWidth-40,h);
               desc[i1].addMouseListener(this);
               add(desc[i1]);
               startY+=h;
         }
        // The OK button is 96 by 20, centred, with its top four line heights above the dialog
        // bottom.
        okButton.setBounds(dlgWidth/2-96/2,dlgHeight-4*h,96,20);
        okButton.addActionListener(this);
        add(okButton);

        companyLabel.setForeground(Color.blue);

        Rectangle rect=desc[2].getBounds();
        companyLabel.setBounds(rect.x+fm.stringWidth("Copyright\u00A9 "+year),(int)rect.getY(),fm.stringWidth(companyLabel.getText()),h);
        companyLabel.addMouseListener(this);
        this.setResizable(false);
    }

  public void processWindowEvent(WindowEvent e){
      if(e.getID()==WindowEvent.WINDOW_CLOSING)
	  close();
  }
  public void actionPerformed(ActionEvent e){
      close();
  }
  public void mouseClicked(MouseEvent e){}
  public void mousePressed(MouseEvent e){}
  /**
   * 点击公司名称时打开公司网址
   */
  public void mouseReleased(MouseEvent e){
		String url = JResource.getMessage("companyURL");
		if(e.getSource()==companyLabel)
		{
			try{
				if(process!=null)process.destroy();
				// On Windows NT the start command runs through cmd; elsewhere "start" is executed
				// directly.
				if(SystemTools.isWinNT)process=Runtime.getRuntime().exec("cmd /k start "+url);//打开WEB
				else process=Runtime.getRuntime().exec("start "+url);//打开WEB
			}catch(Exception ex){//无法打开WEB浏览器
				// Walks up to the nearest Frame ancestor for the error box; if none is found the
				// cast receives null.
				Container parent=getParent();
				while(parent!=null) {
					if(parent instanceof Frame)
						break;
						parent=parent.getParent();
					}
					MsgBox.promptError((Frame)parent,JResource.getMessage("DLG_8"));
				}
			}
  }
  /**
   * 光标移动到链接，显示手形光标
   */
  public void mouseEntered(MouseEvent e){
		if(e.getSource()==companyLabel){
			// Saves the current cursor so mouseExited can restore it.
			cursor=getCursor();
			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}
  public void mouseExited(MouseEvent e){
		if(e.getSource()==companyLabel)
			setCursor(cursor);
		}
  private void close(){
	  if(process!=null)
		process.destroy();
      dispose();
  }
  public static void main(String []args)
		{
      Env.checkEnv(null);
			new AboutJReport(new Frame()).show();
		}
}
