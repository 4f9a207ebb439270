/*
 * Shows a modal AWT dialog holding a wrapped message and one of five button sets, and reports
 * which button closed it. The static prompt helpers build a MsgBox with a localized title. The
 * public constructor stores the text and calls setVisible(true), which reaches the overridden
 * show(). There ContentPane.layoutButtons sizes the dialog through computeSize and
 * computeButtonSize, places the buttons and sets a default result. Because the dialog is modal the
 * call blocks until a button or the window close disposes it, and getRetCode then reads the result
 * field shared with ContentPane.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

/**
*<PRE>
*消息窗
*可以提示消息，提示错误（包括错误code和错误信息），询问消息，显示警告等，并且提供几种按钮的选择。
*</PRE>
*/
public class MsgBox extends Dialog
{
	/**
	 * Button-set selectors passed as buttonType; any other value is shown as a single OK button.
	 */
	public final static int OK = 0;
	public final static int YESNO = 1;
	public final static int OKCANCEL = 2;
	public final static int YESNOCANCEL = 3;
	public final static int ABORTRETRYIGNORE = 4;
	
	/**
	 * Return codes read through getRetCode after the dialog has closed.
	 */
	public final static int ID_YES = 0;
	public final static int ID_NO = 1;
	public final static int ID_OK = 2;
	public final static int ID_CANCEL = 3;
	public final static int ID_ABORT = 4;
	public final static int ID_RETRY = 5;
	public final static int ID_IGNORE = 6;
	public final static int ID_YESTOALL = 7;
	public final static int ID_NOTOALL= 8;

	/**
	 * Localized button captions, fetched once at class load. actionPerformed tells buttons apart
	 * by comparing the action command with these strings, so two captions with the same text would
	 * both map to the earlier branch there.
	 */
	private static final String yesLabel =JResource.getDlgText("MsgBox", "Yes");
	private static final String noLabel = JResource.getDlgText("MsgBox", "No");
	private static final String okLabel = JResource.getDlgText("Public", "ok");
	private static final String cancelLabel = JResource.getDlgText("Public", "cancel");
	private static final String abortLabel = JResource.getDlgText("MsgBox", "Abort");
	private static final String retryLabel = JResource.getDlgText("MsgBox", "Retry");
	private static final String ignoreLabel = JResource.getDlgText("MsgBox", "Ignore");

	

	private String message = null;
	/**
	 * result is written by layoutButtons (the default) and by ContentPane.actionPerformed, and
	 * read by getRetCode; buttonType picks the button set.
	 */
	private int result,buttonType;
	/**
	 * Screen-derived sizes shared by every instance and computed once in the static block below.
	 */
	private static int minWidth, maxWidth, descent;
	/**
	 * Area the message is painted into, set by computeSize and read by ContentPane.update.
	 */
	private Rectangle messageBounds = null;
	private ContentPane contentPane = null;
	

	static {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = toolkit.getScreenSize();

		// The dialog is never narrower than one third of the screen, and text is wrapped within
		// two thirds minus margins; a 1200-pixel screen gives 400 and 800.
		minWidth = d.width / 3;
		maxWidth = d.width * 2 / 3;
		// Passed as descent to Painter for both text layout and drawing; twice the control font's
		// maximum descent.
		descent =
			toolkit.getFontMetrics(UIResource.getFont("Control Font")).getMaxDescent() * 2;
    }
	/**
	 * 消息窗的内容面版
	 * 主要负责窗口的Layout和事件处理
	 */
	private class ContentPane extends Panel implements ActionListener
	{
		/**
		 * Null layout: each button gets absolute bounds in layoutButtons, and the panel's size
		 * comes from setSize there, which getPreferredSize returns.
		 */
		ContentPane()
		{
			setLayout(null);
		}

		/**
		 * 计算按钮尺寸
		 */
		Dimension computeButtonSize()
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			FontMetrics fontMetrics = toolkit.getFontMetrics(getFont());
			int width = 0, height = 0;
			// Button height is 1.6 times the font line height, and width starts as the widest
			// caption in the chosen set; the single-OK fallback triples the OK caption width.
			height = (int) (fontMetrics.getHeight() * 1.6);
		
			if (buttonType == YESNO)
				width =
					Math.max(
						fontMetrics.stringWidth(yesLabel),
						fontMetrics.stringWidth(noLabel));
			else if (buttonType == OKCANCEL)
				width =
					Math.max(
						fontMetrics.stringWidth(okLabel),
						fontMetrics.stringWidth(cancelLabel));
			else if (buttonType == YESNOCANCEL)
				width =
					Math.max(
						fontMetrics.stringWidth(yesLabel),
						Math.max(fontMetrics.stringWidth(noLabel),
						fontMetrics.stringWidth(cancelLabel)));
			else if (buttonType == ABORTRETRYIGNORE)
				width =
					Math.max(
						fontMetrics.stringWidth(abortLabel),
						Math.max(fontMetrics.stringWidth(retryLabel),
						fontMetrics.stringWidth(ignoreLabel)));
			else
				width = fontMetrics.stringWidth(okLabel) * 3;
			// Doubles the caption width but never goes below 2.5 heights; a 15-pixel line gives
			// height 24, and a 20-pixel widest caption gives max(40, 60) = 60.
			width = Math.max(width * 2, (int) (height * 2.5));
			return new Dimension(width, height);
		}

		/**
		 * 创建按钮
		 */
		void layoutButtons()
		{
			//计算Dialog的宽度和高度
			Dimension size = computeSize();
			// The panel takes the whole computed size, so width / 2 below is the dialog's
			// horizontal centre.
			setSize(size);
			int width = size.width, height = size.height;
			Dimension bs = computeButtonSize();
			int buttonWidth = bs.width, buttonHeight = bs.height;
			// add buttons
			int textWidth = width / 2;
			// Every branch puts the button bottoms 20 pixels above the panel edge and presets
			// result. That preset is what getRetCode returns if the window is closed without
			// pressing a button.
			if (buttonType == YESNO) {
				// Yes No
				int spacing = buttonWidth / 3;
				// Yes button
				Button ok = new Button(yesLabel);
				ok.addActionListener(this);
				// Two buttons sit on either side of the centre with a gap of two spacings; with
				// width 400 and buttonWidth 60, spacing is 20, so Yes spans 120-180 and No spans
				// 220-280.
				ok.setBounds(
					textWidth - spacing - buttonWidth,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(ok);
				// No button
				Button nb = new Button(noLabel);
				nb.addActionListener(this);
				nb.setBounds(
					textWidth + spacing,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(nb);
				// Result
				result = ID_NO;
				// Focus
				nb.requestFocus();
			} else if (buttonType == OKCANCEL) {
				// OK Cancel
				int spacing = buttonWidth / 3;
				Button ok = new Button(okLabel);
				ok.addActionListener(this);
				ok.setBounds(
					textWidth - spacing - buttonWidth,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(ok);
				Button nb = new Button(cancelLabel);
				nb.addActionListener(this);
				nb.setBounds(
					textWidth + spacing,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(nb);
				// Result
				result = ID_CANCEL;
				// Focus
				nb.requestFocus();            
			} else if (buttonType == YESNOCANCEL) {
				// Yes No Cancel
				int spacing = buttonWidth / 3;
				Button b = new Button(yesLabel);
				b.addActionListener(this);
				// Three buttons: the middle one is centred and the outer ones sit one spacing away
				// from it, so with centre 200, buttonWidth 60 and spacing 20 they start at 90, 170
				// and 250.
				b.setBounds(
					textWidth - spacing - buttonWidth * 3 / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				b = new Button(noLabel);
				b.addActionListener(this);
				b.setBounds(
					textWidth - buttonWidth / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				// Focus
				b.requestFocus();
				b = new Button(cancelLabel);
				b.addActionListener(this);
				b.setBounds(
					textWidth + spacing + buttonWidth / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				// Result
				result = ID_CANCEL;           
			} else if (buttonType == ABORTRETRYIGNORE) {
				// Abort Retry Ignore
				int spacing = buttonWidth / 3;
				Button b = new Button(abortLabel);
				b.addActionListener(this);
				b.setBounds(
					textWidth - spacing - buttonWidth * 3 / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				b = new Button(retryLabel);
				b.addActionListener(this);
				b.setBounds(
					textWidth - buttonWidth / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				// Focus
				b.requestFocus();
				b = new Button(ignoreLabel);
				b.addActionListener(this);
				b.setBounds(
					textWidth + spacing + buttonWidth / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(b);
				// Result
				result = ID_RETRY;           
			} else {	//显示错误框
				// OK
				buttonType=OK;
				// buttonType is rewritten to OK so later code sees a known value; the single
				// button is centred.
				Button ok = new Button(okLabel);
				ok.addActionListener(this);
				ok.setBounds(
					textWidth - buttonWidth / 2,
					height - 20 - buttonHeight,
					buttonWidth,
					buttonHeight);
				add(ok);
				// Result
				result = ID_OK;
				// Focus
				ok.requestFocus();
			}
		}

		/**
		 * A layout asking this panel for its preferred size gets the size set in layoutButtons.
		 */
		public Dimension getPreferredSize()
		{
			return getSize();
		}

		/**
		 * 点击对话框上按钮事件处理
		 */
		public void actionPerformed(ActionEvent ae)
		{

			// An AWT Button's action command defaults to its label, so the pressed button is
			// identified by its caption.
			String label = ae.getActionCommand();
			// The constants assigned here have the same values as the ID_ codes of the pressed
			// button: OK is 0 like ID_YES, YESNO 1 like ID_NO, OKCANCEL 2 like ID_OK, YESNOCANCEL
			// 3 like ID_CANCEL and ABORTRETRYIGNORE 4 like ID_ABORT.
			if (label.equals(yesLabel))
				result = OK;
			else if (label.equals(noLabel))
				result = YESNO;
			else if (label.equals(okLabel))
				result = OKCANCEL;
			else if (label.equals(cancelLabel))
				result = YESNOCANCEL;
			else if (label.equals(abortLabel))
				result = ABORTRETRYIGNORE;
			else if (label.equals(retryLabel))
				result = ID_RETRY;
			else if (label.equals(ignoreLabel))
				result = ID_IGNORE;
			// Panel has no dispose, so this disposes the enclosing dialog, which ends the modal
			// show and lets the constructor return.
			dispose();
		}


		/*
		 * @see Component#update(Graphics)
		 */
		public void update(Graphics g)
		{
			// Draws only the message text into messageBounds; the buttons are child components
			// painted by AWT.
			Painter.drawText(
				g,
				messageBounds,
				descent,
				message,
				getFont(),
				getForeground(),
				true,
				false,
				false,
				1);
		}       

		/*
		 * @see Component#paint(Graphics)
		 */
                public void paint(Graphics g)
                {
			// paint and update both lead to the same text drawing.
			update(g);
		}
    }

	/**
	 * 消息窗构造函数
	 */
	public MsgBox(Component parent, String title, String text, int buttonType)
	{
		// Blocks inside setVisible until the modal dialog is disposed, so callers can read
		// getRetCode right after construction. The message must be set first because computeSize
		// lays it out during show.
		this(parent, title, buttonType); 
		setMessage(text);
		setVisible(true);
	}


	MsgBox(Component parent, String title, int buttonType)
	{
		// The third argument true makes the dialog modal.
		super(UIResource.getFrame(parent), title, true);

		setLayout(new BorderLayout());

		contentPane = new ContentPane();
		contentPane.setBackground(UIResource.getColor("Control Background"));
		contentPane.setForeground(UIResource.getColor("Control Foreground"));
		contentPane.setFont(UIResource.getFont("Control Font"));

		add(contentPane, BorderLayout.CENTER);
		// Stored before show runs, since layoutButtons and computeSize branch on it.
		this.buttonType = buttonType;
		// Closing the window disposes without touching result, leaving the default chosen in
		// layoutButtons.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)
			{
				((Window) we.getSource()).dispose();
			}
		});

	}

	/**
	 * 显示警告消息框
	 */
	public static int promptWarning(Component comp,String s,int type)
	{
		// Shows a modal warning, then returns focus to comp; comp must not be null since
		// requestFocus is called on it.
		MsgBox 
			msgBox=new MsgBox(comp,JResource.getDlgText("MsgBox","Warning"),s,type);
		int result=msgBox.getRetCode();
		comp.requestFocus();
		msgBox=null;
		return result;
	}
	/**
	 * 显示警告消息框
	 */
	public static int promptWarning(Component comp,String s)
	{
		return promptWarning(comp,s,OK);
	}
	/**
	 * 显示错误消息框
	 */
	public static int promptError(Component comp,Throwable e)
	{
		return promptError(comp,null,e,OK);
	}
	/**
	 * 显示错误消息框
	 */
	public static int promptError(Component comp,String message,Throwable e)
	{
		return promptError(comp,message,e,OK);
	}
	/**
	 * 显示错误消息框
	 */
	public static int promptError(
		Component comp,
		String message,
		Throwable e,
		int type)
	{
		String add="";
		
		if(message!=null&&!message.equals(""))
			add=message+", ";
		// From message 'Load failed' and an IOException with message 'no file' this builds 'Load
		// failed,  - java.io.IOException : 'no file''. A null or empty message leaves ' - ' plus
		// the class name, and e must not be null.
		String s=add+" - "+e.getClass().getName();
		if(e.getMessage()!=null&&!(e.getMessage()).equals("") )
			s+=" : '"+e.getMessage()+"'";
		return promptError(comp, s, type);
	}
	/**
	 * 显示错误消息框
	 */
	public static int promptError(Component comp,String message,int type)
	{
		MsgBox msgBox=new MsgBox(comp,JResource.getDlgText("MsgBox","Error"),message,type);
		int result=msgBox.getRetCode();
		comp.requestFocus();
		msgBox=null;
		return result;
	}
	/**
	 * 显示错误消息框
	 */
	public static int promptError(Component comp,String message)
	{
		return promptError(comp, message,OK);
	}
	
	/**
	 * 显示普通消息框
	 */
	public static int promptMessage(Component comp,String s,int type)
	{
		// Same as the other prompts but with the Message title. Focus is requested after the modal
		// dialog has already closed, so reading the result afterwards sees the same value.
		MsgBox msgBox=new MsgBox(comp,JResource.getDlgText("MsgBox","Message"),s,type);
		comp.requestFocus();
		int result=msgBox.getRetCode();
		msgBox=null;
		return result;
	}

	/**
	 * 设定消息的内容
	 */
	void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * 计算窗口的大小
	 */
	Dimension computeSize()
	{
		// Lays the text out in the width left after 40-pixel side margins. Its height is then
		// capped so the text, 20-pixel top and bottom margins, the button row and 60 pixels of
		// padding fit on screen.
		Font font = contentPane.getFont();
    	Dimension dim =
			Painter.layoutText(
				null,
				message,
				descent,
				maxWidth - (40 + 40),
				font);
		int buttonHeight =
			Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight() * 2;
		int maxHeight =	Toolkit.getDefaultToolkit().getScreenSize().height - buttonHeight - 60;
		if (dim.height > maxHeight-20*2)
			dim.height = maxHeight-20*2; 
		// The text area starts at (40, 20) and uses the full maxWidth minus margins, even when the
		// text is narrower.
		messageBounds = 
			new Rectangle(40, 20, maxWidth - (40 + 40), dim.height);
		Dimension bsize = contentPane.computeButtonSize();
		// Scales one button's width to cover the set, leaving room for the gaps: three widths for
		// two buttons and four for three. The single OK width already has its factor from
		// computeButtonSize.
		if (buttonType == YESNO || buttonType == OKCANCEL)
			bsize.width = bsize.width * 3;
		else if (buttonType == YESNOCANCEL || buttonType == ABORTRETRYIGNORE)
			bsize.width = bsize.width * 4;

		// Width is the wider of text and buttons plus both margins, but at least minWidth; height
		// adds room for the button row. Text 300 wide and three 60-pixel buttons give max(300,
		// 240) + 80 = 380, raised to 400 on a 1200-pixel screen.
		return new Dimension(
			Math.max(
				Math.max(dim.width, bsize.width) + 40 + 40,
				minWidth),
			dim.height + buttonHeight+60);
	}


    public void show(){
    	// Sizes the dialog, adds the buttons and presets result before centring and showing;
    	// super.show blocks because the dialog is modal.
    	contentPane.layoutButtons();
		DialogInsets.center(this);
		setResizable(false);
		super.show();
	}
	 
	/**
	 * 返回弹出消息框时候的按钮Id
	 */
	public int getRetCode()
	{
		// Meaningful after the modal show has returned.
		return result;
	}
}
