/*
 * Decides whether a peer certificate chain is trusted. It first asks the platform's default
 * SunX509 trust manager, and when that rejects the chain it falls back to a modal Swing dialog
 * where the user grants the chain once, grants it permanently, or denies it. A permanent grant
 * adds the chain to a key store loaded from the javax.net.ssl.trustStore path, writes that store
 * back to disk and points the trust store system properties at it. Static fields carry the
 * once-accepted chain, a deny flag and the store path across instances, and a
 * RelaxedX509TrustManager system property set to false resets them. A nested dialog shows single
 * fields and fingerprints of each certificate in the chain.
 */
package jet.net2.www.http;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509TrustManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * Wraps the default trust manager: both isServerTrusted and isClientTrusted run the same relaxed
 * check, and getAcceptedIssuers appends the key store's entries to the default issuers.
 */
class RelaxedX509TrustManager implements X509TrustManager {

  /**
   * Obtained in the constructor; every check consults it first, and the dialog appears only when
   * it rejects a chain.
   */
  private TrustManager trustManager = null;
  /**
   * Chain granted once; static, so later instances in the same JVM accept an equal chain without
   * asking, compared element by element with Arrays.equals.
   */
  private static X509Certificate[] sessionAccepted = null;
  /**
   * Set by the dialog's Deny button; while true, every chain the default manager rejects is
   * refused without a dialog, until a false RelaxedX509TrustManager property clears it.
   */
  private static boolean denied = false;
  private char[] password;
  private String trustStorePath;
  /**
   * Set only when the trustStore property was non-empty; it is the file a permanent grant writes,
   * and while null the Grant always button stays disabled.
   */
  private static String storePath = null;
  private static char[] storePassword;
  private FileInputStream storeStream = null;
  /**
   * Holds the loaded trust store and receives permanent grants; when it is null, chains the
   * default manager rejects are refused without a prompt.
   */
  private KeyStore keyStore = null;

  /**
   * Reads the trust store path and password from system properties, builds the default trust
   * manager, then loads the key store; throws SSLException when no default trust manager could be
   * created.
   */
  RelaxedX509TrustManager() throws Exception{    
    
    trustStorePath = System.getProperty ("javax.net.ssl.trustStore");
    String pass = System.getProperty ("javax.net.ssl.trustStorePassword");
    
    if (trustStorePath == null) trustStorePath = "";
    if (pass == null) {
       password = "changeme".toCharArray();
    } else {
       password = pass.toCharArray();
    }
    
    if (trustStorePath != "") {
      storePath = trustStorePath;
      storePassword = password;
    }
    
    // a bogus path can cause a SecurityException
    try {
       File storeFile = new File(trustStorePath) ;
       // For a configured file that does not exist, the trust store properties are removed so the
       // factory initialised below does not look for it.
       if (!storeFile.exists() ) {
         Properties props = System.getProperties();
	 props.remove ("javax.net.ssl.trustStore");
	 props.remove ("javax.net.ssl.trustStorePassword");	    
	 System.setProperties (props);
       }
    } catch (SecurityException se) {}
    
    try {
      TrustManagerFactory tmFactory = TrustManagerFactory.getInstance ("SunX509", "SunJSSE");
      // A null KeyStore makes the factory use its default trust material, which the trust store
      // properties select.
      tmFactory.init ((KeyStore) null);
      trustManager = tmFactory.getTrustManagers()[0];
    }
    catch (Exception e) {
      // On failure the properties are cleared and trustManager stays null, so the check below
      // throws.
      Properties props = System.getProperties();
      props.remove ("javax.net.ssl.trustStore");
      props.remove ("javax.net.ssl.trustStorePassword");
      System.setProperties (props);
    }
    
    if (trustManager == null)
      throw new SSLException ("Could not get default TrustManager instance.");
     
    // A missing file leaves storeStream null; KeyStore.load with a null stream creates an empty
    // store, so a later permanent grant can still write a new file.
    try {
      storeStream = new FileInputStream (trustStorePath);
    } catch (FileNotFoundException fne) { storeStream = null; }

    try {
      keyStore = KeyStore.getInstance (KeyStore.getDefaultType());
      keyStore.load (storeStream, password);
    } catch (KeyStoreException kse) { keyStore = null; }
  }


   public boolean isServerTrusted( X509Certificate[] certs ) {
      return this.isClientTrusted( certs ) ;
   }
 
   /**
    * Returns true at once when the default manager trusts the chain. Otherwise it returns false
    * after a deny, for a null store or an empty chain, true for the chain granted once, and for
    * anything else shows the dialog and acts on the choice. Exceptions while prompting or saving
    * are printed and give false.
    */
   public boolean isClientTrusted( X509Certificate[] certs ) {
      // the chains given here are servers' (SSLClient is a client): they are checked as such
      if (!((X509TrustManager) trustManager).isServerTrusted (certs)) {
	 String relaxedProp = System.getProperty ("RelaxedX509TrustManager");
	 // SSLClient sets this property to false when the server changes; it is removed here and the
	 // deny flag and once-granted chain are reset, so the new server gets its own prompt.
	 if ("false".equals (relaxedProp)) {
	   Properties prop = System.getProperties();
	   prop.remove ("RelaxedX509TrustManager");
	   System.setProperties (prop);
	   denied = false;
	   sessionAccepted = null;
	 }
         
	 if (denied) {
	   return false;
         }
	 else if (keyStore == null || certs == null || certs.length == 0) { return false; }
         else if (Arrays.equals (certs, sessionAccepted)) {
           return true; 
         }
         
         try {
	   CertDlg dlg = new CertDlg(new Frame(), certs);
	   dlg.setModal(true); 
	   // Because the dialog is modal, show blocks until it closes, so the flags read next reflect
	   // the button pressed; closing the window sets neither flag and the chain is refused.
	   dlg.show();
	   
	   if (dlg.grantedOnce) {
	     sessionAccepted = certs;
	     return true;
	   }
	   else if (dlg.grantedAlways) {
	      // Each certificate is stored under its subject DN string as alias, so a later
	      // certificate with the same subject replaces the earlier entry.
	      for (int i = 0; i < certs.length; i++)
		 keyStore.setCertificateEntry (certs[i].getSubjectDN().toString(), certs[i]);

	    // Creates the parent directory of storePath before writing; storePath is set here because
	    // Grant always is only enabled when it is non-null.
	    File storeDirectory = new File (storePath.substring (0, storePath.lastIndexOf (File.separator)));
	    if (!storeDirectory.exists()) {
	      storeDirectory.mkdirs();
	    }

	    FileOutputStream out = new FileOutputStream (storePath);
	    keyStore.store (out, storePassword);
	    out.close();
	    out = null;

	    // Points the trust store properties at the written file so trust managers created later
	    // read the granted certificates.
	    java.util.Properties props = System.getProperties();             
	    props.put ("javax.net.ssl.trustStore", storePath);
	    props.put ("javax.net.ssl.trustStorePassword", new String(storePassword));   
	    System.setProperties (props);
	    
	    return true;
          }
          else
             return false;
	 } catch (Exception e) {
            e.printStackTrace();
	    return false;
         }

      } else
	return true;
   }


   /**
    * Returns the default issuers followed by every key store entry in alias order; with no key
    * store, or if listing fails, only the default issuers come back. For example 3 default issuers
    * and 2 stored entries give an array of 5 with the stored ones at indexes 3 and 4.
    */
   public X509Certificate[] getAcceptedIssuers () {
     X509Certificate[] objTest = ((X509TrustManager) trustManager).getAcceptedIssuers();
     X509Certificate[] objRet = objTest;

     if (keyStore != null) {
       try {
          
	 Enumeration aliases = keyStore.aliases();
	 Vector userChains = new Vector();
	 Object obj = null;
	 while (aliases.hasMoreElements()) {
	   obj = aliases.nextElement();
	   userChains.add (keyStore.getCertificate(obj.toString()));
	 }
	  
         int size = objTest.length + userChains.size();
       
         objRet = new X509Certificate[size];

	 Iterator iterator = userChains.iterator();
         // The first objTest.length slots copy the default issuers; the rest drain the iterator,
         // which holds exactly size minus objTest.length entries.
         for (int ix = 0; ix < size; ix++) {
           if (ix < objTest.length) {
              objRet[ix] = objTest[ix];
           }
           else {
              objRet[ix] = (X509Certificate) iterator.next();
           }
         }
         
       } catch (KeyStoreException kse) {}

     }

     return objRet;
   }
   
  /**
   * Prompt about the first certificate of the chain; the button pressed sets grantedOnce,
   * grantedAlways or the outer denied flag and disposes the dialog, which isClientTrusted then
   * reads.
   */
  class CertDlg extends JDialog implements ActionListener, java.awt.event.WindowListener {
     JLabel issuedToLabel;
     JLabel issuerLabel;
     JLabel validityLabel;
     JButton grantAlwaysButton;
     JButton denyButton;
     JButton viewCertButton;
     JButton grantOnceButton;
     boolean grantedOnce = false;
     boolean grantedAlways = false;
     private Frame parent;
     private X509Certificate[] certificates;
     private boolean expired = false;
     private boolean notYetValid = false;

   CertDlg(Frame parent, X509Certificate[] certificates) {
	this.certificates = certificates;
	this.parent = parent;
	initLayout(parent);
	populateFields();
   }

   /**
    * Uses a null layout with fixed bounds inside a non-resizable 500 by 250 window.
    */
   private void initLayout(Frame parent) {
	this.setTitle("Sercurity Warning");
	this.getContentPane().setLayout(null);
	this.setResizable(false);

	this.setSize(500, 250);
	this.setLocationRelativeTo(parent);

	JLabel infoLabel = new JLabel("The certificate sent by the server is unknown and not trustable!");
	infoLabel.setBounds(5, 5, 400, 20);

	JLabel issuedToHeader = new JLabel("The certificate is issued to");
	issuedToHeader.setBounds(5, 30, 150, 20);

	issuedToLabel = new JLabel("ISSUED TO");
	issuedToLabel.setBounds(155, 30, 160, 20);

	validityLabel = new JLabel("The Certificate does not expire and is still valid.");
	validityLabel.setBounds(5, 55, 300, 20);

	issuerLabel = new JLabel("The Certificate is issued by a company that is not trusted.");
	issuerLabel.setBounds(5, 80, 350, 20);

	JLabel questionLabel = new JLabel("Do you want to grant this certificate?");
	questionLabel.setBounds(5, 115, 250, 20);

	grantOnceButton = new JButton("Grant Once");
	grantOnceButton.setBounds(5, 145, 110, 25);

	grantAlwaysButton = new JButton("Grant always");
	grantAlwaysButton.setBounds(120, 145, 120, 25);

	denyButton = new JButton("Deny");
	denyButton.setBounds(245, 145, 70, 25);

	viewCertButton = new JButton("View Certificate");
	viewCertButton.setBounds(320, 145, 130, 25);

	this.getContentPane().add(viewCertButton);
	this.getContentPane().add(denyButton);
	this.getContentPane().add(grantOnceButton);
	this.getContentPane().add(grantAlwaysButton);
	this.getContentPane().add(infoLabel);
	this.getContentPane().add(issuedToHeader);
	this.getContentPane().add(questionLabel);
	this.getContentPane().add(validityLabel);

	this.getContentPane().add(issuedToLabel);
	this.getContentPane().add(issuerLabel);

   }

   /**
    * Fills the subject and validity labels from certificates[0], then registers the listeners.
    */
   private void populateFields() {
	 String issuedTo = certificates[0].getSubjectDN().getName();
	 // Keeps the text after the first CN= up to the next comma; for example CN=alpha, O=beta
	 // becomes alpha.
	 issuedTo = issuedTo.substring(issuedTo.indexOf("CN=") + 3);
	 int comma = issuedTo.indexOf(",");
	 issuedToLabel.setText(comma >= 0 ? issuedTo.substring(0, comma) : issuedTo);

	 try {
	   // checkValidity compares against the current time; the exception thrown sets one flag,
	   // which selects the validity text below.
	   certificates[0].checkValidity();
	 } catch (CertificateExpiredException expired) {
	   this.expired = true;
	 } catch (CertificateNotYetValidException notValid) {
	   this.notYetValid = true;
	 }

	 if (this.expired) {
	   if (this.notYetValid) {
		 validityLabel.setText("The Certificate is expired and is not valid.");
	   } else {
	     validityLabel.setText("The Certificate is expired and is valid.");
	   }
	 } else {
	   if (this.notYetValid) {
		 validityLabel.setText("The Certificate is not expired and is not valid.");
	   } else {
	     validityLabel.setText("The Certificate is not expired and is valid.");
	   }
	 }

	 issuerLabel.setFont(issuerLabel.getFont().deriveFont(Font.BOLD));
	 validityLabel.setFont(validityLabel.getFont().deriveFont(Font.BOLD));

	 grantAlwaysButton.addActionListener(this);
	 // Grant always needs a file to write, so it is enabled only when a trust store path was
	 // configured.
	 grantAlwaysButton.setEnabled(RelaxedX509TrustManager.storePath!=null);
	 denyButton.addActionListener(this);
	 viewCertButton.addActionListener(this);
	 grantOnceButton.addActionListener(this);
     addWindowListener (this);
   }

   /**
    * View Certificate opens a nested modal dialog and keeps this one open; the other three buttons
    * record the choice and dispose, which lets show in isClientTrusted return.
    */
   public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source == grantAlwaysButton) {
      grantedAlways = true;
      dispose();
	} else if ( source== denyButton) {
	  RelaxedX509TrustManager.denied = true;
      dispose();
   	} else if (source == viewCertButton) { 
          new ViewCert(parent, certificates);
    } else if (source == grantOnceButton) { 
        grantedOnce = true;
        dispose();
    }
   }

     public void windowOpened (java.awt.event.WindowEvent e) {}
     public void windowIconified (java.awt.event.WindowEvent e) {}
     public void windowDeiconified (java.awt.event.WindowEvent e) {}
     public void windowDeactivated (java.awt.event.WindowEvent e) {}
     public void windowClosing (java.awt.event.WindowEvent e) {}
     public void windowClosed (java.awt.event.WindowEvent e) { 
     this.dispose();
  }
     public void windowActivated (java.awt.event.WindowEvent e) {}

   /**
    * Modal details view: a combo box picks a certificate of the chain, a list picks a field, and
    * the text area shows that field's value, refreshed whenever either selection changes.
    */
   class ViewCert extends JDialog implements ActionListener {

	// Components
	private JPanel certPanel = new JPanel();
	private JPanel fieldPanel = new JPanel();
	private JPanel valuePanel = new JPanel();

	private JComboBox certSelector = new JComboBox();
	private JList fieldList = new JList();
	private JTextArea valueArea = new JTextArea();

	private JButton okButton = new JButton("OK");

	// Other data
	private Frame owner;
	private X509Certificate[] certs;
	/**
	 * These strings are matched literally in updateValue, so renaming one means changing both
	 * places.
	 */
	private final String[] fieldNames = new String[]
		{"Version", "Serial Number", "Signature Algorithm",
		"Issuer", "Validity Period", "Subject", "Signature",
		"Certificate Fingerprint"};
	private int selectedIndex = 0;


   /**
    * The constructor blocks in show until OK or close, because the dialog is made modal before it
    * is shown.
    */
   ViewCert(Frame owner, X509Certificate[] certs) {
      this.certs = certs;
      this.owner = owner;

      initLayout(this.owner);
      populate();
      this.setModal(true);
      this.show();
   }

   private void initLayout(Frame parent) {
	this.setTitle ("Certificate Details");
	this.getContentPane().setLayout(null);
	this.setResizable(true);
	this.setSize(410, 460);
	this.setLocationRelativeTo(parent);

	certPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Certificate"));
	certPanel.setBounds(10, 10, 380, 60);
	certPanel.setLayout(new BorderLayout());
	certPanel.add(certSelector);

	fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Field"));
	fieldPanel.setLayout(new BorderLayout());
	fieldPanel.setBounds(10, 80, 380, 150);
	JScrollPane jsp = new JScrollPane(fieldList);
	fieldPanel.add(jsp);
	fieldList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

	valuePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Value"));
	valuePanel.setLayout(new BorderLayout());
	valuePanel.setBounds(10, 240, 380, 150);
	JScrollPane jsp2 = new JScrollPane(valueArea);
	valuePanel.add(jsp2);

	okButton.setBounds(160, 400, 90, 25);

	this.getContentPane().add(certPanel);
	this.getContentPane().add(fieldPanel);
	this.getContentPane().add(valuePanel);
	this.getContentPane().add(okButton);
   }

   private void populate() {
	for (int i = 0; i < certs.length; ++i) {
	    // Label each certificate by its Common Name
	    String f = certs[i].getSubjectDN().getName();
	    f = f.substring(f.indexOf("CN=")+3);
	    // Entries are numbered from 1 while combo box indexes start at 0, so index i matches
	    // certs[i].
	    certSelector.addItem((i+1)+". "+f.substring (0, f.indexOf (",")));
	}
	certSelector.addItemListener( new ItemListener() {
	    public void itemStateChanged (ItemEvent e) {
		updateValue();
	    }
	});

	fieldList.setListData (fieldNames);
	fieldList.addListSelectionListener (new javax.swing.event.ListSelectionListener() {
		public void valueChanged (javax.swing.event.ListSelectionEvent lse) {
		    onFieldChanged();
		}
	});
	// Selecting the first field before calling updateValue makes the text area show a value on
	// opening; updateValue calls equals on the selected field, so it needs a selection.
	fieldList.setSelectedIndex (0);
	updateValue();

	okButton.addActionListener (this);
   }

   public void actionPerformed (ActionEvent e) {
      if (e.getSource() == okButton) {
	  dispose();
      }
   }

   /**
    * Digests the given bytes with the named algorithm and prefixes its name, as in SHA1: followed
    * by colon-separated hex.
    */
   private String fingerprint (byte []id, String algorithm) throws Exception {

       MessageDigest digester = MessageDigest.getInstance(algorithm);
       digester.update (id);
       byte []bin = digester.digest();

       return new String (algorithm+
		       ": "+toHex(bin));
   }

   /**
    * Formats each byte as two lowercase hex digits joined by colons; the 0xFF mask maps negative
    * bytes to 0 to 255, so byte -1 becomes ff and byte 10 becomes 0a after padding.
    */
   private String toHex (byte []val) {
       StringBuffer buf = new StringBuffer ();

       for (int i=0; i<val.length; ++i) {
	   if (i != 0) buf.append (":");
	   String ch = Integer.toHexString (0xFF & (int)val[i]);
	   if (ch.length() == 1) buf.append ("0");
	   buf.append (ch);
       }

       return buf.toString();
   }

   private void onFieldChanged() {
       updateValue();
   }

   private void updateValue() {
       selectedIndex = certSelector.getSelectedIndex();
       String val = (String)fieldList.getSelectedValue();

       if (val.equals ("Version")) {
	   valueArea.setText (String.valueOf(certs[selectedIndex].getVersion()));
       } else if (val.equals ("Serial Number")) {
	   // BigInteger.toByteArray is two's complement, so a serial whose top bit is set gets an
	   // extra leading 00 byte.
	   valueArea.setText (toHex (certs[selectedIndex].getSerialNumber().toByteArray()));
       } else if (val.equals ("Signature Algorithm")) {
	   valueArea.setText (certs[selectedIndex].getSigAlgName());
       } else if (val.equals ("Issuer")) {
	   valueArea.setText (certs[selectedIndex].getIssuerDN().getName());
       } else if (val.equals ("Validity Period")) {
	   valueArea.setText (certs[selectedIndex].getNotBefore().toString()+" - "+
			   certs[selectedIndex].getNotAfter().toString());
       } else if (val.equals ("Subject")) {
	   valueArea.setText (certs[selectedIndex].getSubjectDN().getName());
       } else if (val.equals ("Signature")) {
	   valueArea.setText (toHex (certs[selectedIndex].getSignature()));
       } else if (val.equals ("Certificate Fingerprint")){
	   // Both digests are taken over the encoded certificate; any failure, such as an unavailable
	   // algorithm, is shown as text instead.
	   try {
	       valueArea.setText (fingerprint (certs[selectedIndex].getEncoded(), "MD5")+"\n"+
			       fingerprint (certs[selectedIndex].getEncoded(), "SHA1"));
	   } catch (Exception notUsed) {
	       valueArea.setText ("Couldn't calculate fingerprints of the certificate.\nReason: "+notUsed.getMessage());
       }
       }
   }
  }
 }
}
