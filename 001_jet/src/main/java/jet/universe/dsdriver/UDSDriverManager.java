/*
 * Keeps one static, process-wide list of UDSDriver objects and a list of listeners. Most accessors
 * call initialize first. On first use it adds the CatalogQuery default driver, then reads more
 * drivers from jrdata.drv under ReportEnv.binPath, one driver string per line. Every change to the
 * list, including that first load and rollback, is followed by DriverChanged so each listener is
 * told. Save writes the non-default drivers back to the same file.
 */
package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.ReportEnv;
import jet.log.JRLogger;

public class UDSDriverManager {
	protected final static String strDriverFile="jrdata.drv";
	/**
	 * Set once initialize has loaded; rollback reloads without touching it.
	 */
	protected static boolean bLoad = false;
	protected static Vector vecDrivers = new Vector();
	protected static Vector listeners = new Vector();
	private static JRLogger logger = JRLogger.getLogger(UDSDriverManager.class.getName());
	public UDSDriverManager() {
	}



	/**
	 * Appends to the list instead of replacing it, so callers clear it or add the default first.
	 * Lines that fail to parse, and a missing or unreadable file, are ignored silently.
	 */
	protected static void Load()
	{
		File file=new File(ReportEnv.binPath,strDriverFile);
		try
		{
			BufferedReader bufferedReader=new BufferedReader(new FileReader(file));
			String line;
			while((line=bufferedReader.readLine())!=null)
			{
				try
				{
					vecDrivers.addElement(new UDSDriver(line));
				}catch(UDSDriverFormatException udfe)
				{
				}
			}
			bufferedReader.close();
		}catch(FileNotFoundException fnfe){
		}catch(IOException ioe){
		}
	}

	/**
	 * A newline follows a written driver only when that driver is not the last element of the
	 * list.
	 */
	protected static void Save()
	{
		initialize();
		File file=new File(ReportEnv.binPath,strDriverFile);
		try
		{
			BufferedWriter bufferedWriter=new BufferedWriter(new FileWriter(file));
			int iSize=vecDrivers.size();
			for(int i=0;i<iSize;i++)
			{
				UDSDriver dsDriver=(UDSDriver)vecDrivers.elementAt(i);
				// The default driver comes from code, not from the file, so it is never written.
				if(!dsDriver.defaultDriver)
				{
					bufferedWriter.write(dsDriver.getDriver());
				if(i+1<iSize)
						bufferedWriter.newLine();
				}
			}
			bufferedWriter.close();
		}catch(FileNotFoundException fnfe){
			logger.debug(fnfe);
		}catch(IOException ioe){
			logger.debug(ioe);
		}
	}

	protected static void initialize()
	{
		if(!bLoad)
		{
			try
			{
				vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
			}catch(UDSDriverFormatException udfe)
			{
				logger.debug(udfe);
			}
			Load();
			bLoad = true;
			DriverChanged();
		}
	}

	/**
	 * Drops in-memory changes by rebuilding the list from the default driver and the file.
	 */
	public static void rollback()
	{
		vecDrivers.removeAllElements();
		try
		{
			vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
		}catch(UDSDriverFormatException udfe)
		{
			logger.debug(udfe);
		}

		Load();
		DriverChanged();

	}


	public static void addDriver(UDSDriver dsDriver)
	{
		initialize();
		vecDrivers.addElement(dsDriver);
		DriverChanged();
	}

	public static void removeDriver(UDSDriver dsDriver)
	{
		initialize();
		vecDrivers.removeElement(dsDriver);
		DriverChanged();
	}

	/**
	 * Looks the name up ignoring case, returns null when nothing matches, and notifies listeners
	 * either way.
	 */
	public static UDSDriver removeDriver(String strDriverName)
	{
		initialize();
		UDSDriver dsDriver=getDriverByName(strDriverName);
		vecDrivers.removeElement(dsDriver);
		DriverChanged();
		return dsDriver;
	}

	public static Vector getDrivers()
	{
		initialize();
		// Returns the shared list itself, so changes made through it reach no listener.
		return vecDrivers;
	}

	public static Vector getDriverStrings()
	{
		Vector vecDrivers = getDrivers();
		Vector vecDriverStrings = new Vector();
		for(int i=0,iSize=vecDrivers.size();i<iSize;i++)
		{
			vecDriverStrings.addElement(((UDSDriver)vecDrivers.elementAt(i)).getDriver());
		}
		return vecDriverStrings;
	}

	public static Vector getDriversByScheme(String strScheme)
	{
		initialize();
		Vector vecSchemeDrivers=new Vector();
		for(int i=0,iSize=vecDrivers.size();i<iSize;i++)
		{
			UDSDriver dsDriver=(UDSDriver)vecDrivers.elementAt(i);
			if(strScheme.equalsIgnoreCase(dsDriver.getScheme()))
				vecSchemeDrivers.addElement(dsDriver);
		}
		return vecSchemeDrivers;
	}


	public static Vector getDriverStringsByScheme(String strScheme)
	{
		Vector vecDrivers=getDriversByScheme(strScheme);
		Vector vecDriverStrings = new Vector();
		for(int i=0,iSize=vecDrivers.size();i<iSize;i++)
		{
			vecDriverStrings.addElement(((UDSDriver)vecDrivers.elementAt(i)).getDriver());
		}
		return vecDriverStrings;
	}

	public static Vector getDriverNamesByScheme(String strScheme)
	{
		Vector vecDrivers=getDriversByScheme(strScheme);
		Vector vecDriverNames= new Vector();
		for(int i=0,iSize=vecDrivers.size();i<iSize;i++)
		{
			vecDriverNames.addElement(((UDSDriver)vecDrivers.elementAt(i)).getDriverName());
		}
		return vecDriverNames;
	}

	/**
	 * Returns the first driver whose name matches ignoring case, or null.
	 */
	public static UDSDriver getDriverByName(String strDriverName)
	{
		assert strDriverName!=null:"Illegal arguement";
		initialize();
		int iSize=vecDrivers.size();
		for(int i=0;i<iSize;i++)
		{
			UDSDriver dsDriver=(UDSDriver)vecDrivers.elementAt(i);
			if(strDriverName.equalsIgnoreCase(dsDriver.getDriverName()))
				return dsDriver;
		}
		return null;
	}


	/**
	 * A listener that is already present, judged by equals, is not added twice.
	 */
	public static void addDSDriverManagerListener(UDSDriverManagerListener dsDriverListener)
	{
		if(!listeners.contains(dsDriverListener))
			listeners.addElement(dsDriverListener);
	}

	public static void removeDSDriverManagerListener(UDSDriverManagerListener dsDriverListener)
	{
		if(listeners.contains(dsDriverListener))
			listeners.removeElement(dsDriverListener);
	}

	/**
	 * Also called from initialize, so a listener added before first use is told about the initial
	 * load.
	 */
	public static void DriverChanged()
	{
		int iSize=listeners.size();
		for(int i=0;i<iSize;i++)
			((UDSDriverManagerListener)listeners.elementAt(i)).DriverChanged();
	}
}
