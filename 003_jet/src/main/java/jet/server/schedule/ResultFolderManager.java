/*
 * Spreads result folders over subfolders named "a" plus an index under rootPath. resultCounts
 * tracks only subfolders that still have room: a count below maxResults, or any count when
 * maxResults is 0. init loads counts from disk or creates "a0". getNextResultName picks a tracked
 * subfolder, or starts a new index when none is tracked, creates a uniquely named folder in it
 * through TempFile, and raises its count. increaseResultAmount drops a folder from the table once
 * it is full, and decreaseResultAmount lowers a count or re-reads a dropped folder from disk.
 */
package jet.server.schedule;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.log.ServiceLogger;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

/**
 * a folder named as "a$i" will contain at most maxResults results.
 *
 */
public class ResultFolderManager
{

	private final String folderPrefix = "a";

	private int maxResults;

	private int folderCount;

	private String rootPath;

	private java.util.Hashtable resultCounts;

	public ResultFolderManager(String rootPath)
	{
		maxResults = 0;
		folderCount = 0;
		this.rootPath = null;
		resultCounts = new Hashtable();
		this.rootPath = rootPath;
		if(!(this.rootPath.endsWith(File.separator))){

			this.rootPath += File.separator;
		}
				
		// The existence check uses the argument, not the separator-terminated path. With no root
		// on disk the table stays empty and folderCount 0, so the first result goes into "a0".
		if(new File(rootPath).exists())
			init();
	}

	public ResultFolderManager(String rootPath, int maxResults)
	{
		this.maxResults = 0;
		folderCount = 0;
		this.rootPath = null;
		resultCounts = new Hashtable();
		this.rootPath = rootPath;
		if(!(this.rootPath.endsWith(File.separator))){

			this.rootPath += File.separator;
		}
		this.maxResults = maxResults;
		if(new File(rootPath).exists())
			init();
	}

	/**
	 * Loads the result counts of the existing folders, or creates the first
	 * folder if there is none.
	 */
	private void init()
	{
		WildcardMatcher matcher = new WildcardMatcher("a*", true, 4);
		File file = new File(rootPath);
		String folderList[] = file.list(matcher);
		if(folderList == null || folderList.length == 0)
		{
			// If mkdir fails, the table stays empty and folderCount stays 0.
			if((new File(file, "a" + folderCount)).mkdir())
			{
				resultCounts.put("a" + folderCount, new Integer(0));
				folderCount++;
			}
			return;
		}
		for(int index = 0; index < folderList.length; index++)
		{
			File folder = new File(file, folderList[index]);
			String list[] = folder.list(new WildcardMatcher("*", true, 4));
			// Full folders are not tracked, so they are never picked for new results.
			if(maxResults == 0 || list == null || list.length < maxResults)
				resultCounts.put(folderList[index], new Integer(list == null ? 0 : list.length));
		}

		// The next new folder index is the number of matching entries. With a0, a1 and a2 present,
		// the next folder created is a3.
		folderCount = folderList.length;
	}

	/**
	 * The count of results in folder increases 1
	 */
	public synchronized void increaseResultAmount(String folderName)
	{
		synchronized(resultCounts)
		{
			Integer numberInt = (Integer)resultCounts.get(folderName);
			// Folders that are not tracked, such as full ones, are ignored.
			if(numberInt == null)
				return;
			int number = numberInt.intValue();
			number++;
			// Example with maxResults 3: a count of 2 becomes 3, and the folder is removed from
			// the table instead of being stored.
			if(maxResults != 0 && number >= maxResults)
			{
				resultCounts.remove(folderName);
				return;
			} else
			{
				resultCounts.put(folderName, new Integer(number));
				return;
			}
		}
	}

	/**
	 * The count of results in folder decreases 1
	 */
	public synchronized void decreaseResultAmount(String folderName)
	{
		synchronized(resultCounts)
		{
			Integer numberInt = (Integer)resultCounts.get(folderName);
			// A folder dropped as full is recounted from disk. It is tracked again only when a
			// limit is set and the count is below it.
			if(numberInt == null)
			{
				File folder = new File(rootPath, folderName);
				if(folder.exists())
				{
					String list[] = folder.list(new WildcardMatcher("*", true, 4));
					int amount = list.length;
					if(maxResults > 0 && amount < maxResults)
						resultCounts.put(folderName, new Integer(amount));
				}
				return;
			}
			int number = numberInt.intValue();
			// There is no lower bound; the count is only decremented.
			number--;
			resultCounts.put(folderName, new Integer(number));
		}
	}

	public synchronized String getNextResultName(String seedName)
	{
		String folderName = null;
		if(resultCounts == null || resultCounts.size() == 0)
		{
			// When no folder has room, a new index is used. Its folder on disk is created along
			// the result path by TempFile.
			folderName = "a" + folderCount;
			folderCount++;
			resultCounts.put(folderName, new Integer(0));
		} else
		{
			Enumeration enumFolderName = resultCounts.keys();
			// Hashtable key order is unspecified, so any folder with room may be chosen.
			folderName = (String)enumFolderName.nextElement();
		}
		File file = null;

		String resultName = "";
		TempFile f = new TempFile(rootPath + folderName + File.separator,
				(seedName + "_"), null, true);
		try
		{
			file = f.createTempFolder();
			resultName = file.getName();
		}
		catch(IOException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		// The count goes up only once the result folder has been created. If it could not be
		// created, null is returned instead of a name.
		increaseResultAmount(folderName);
		// The returned path is relative to rootPath, for example "a0" + separator + the generated
		// name.
		return folderName + File.separator + resultName;
	}
}
