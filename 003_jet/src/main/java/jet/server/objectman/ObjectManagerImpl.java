/*
 * Caches loaded objects in categories keyed by a report result's history file, with a reference
 * count per category. On a first request, get resolves the result version record, derives the
 * history file and stores it on the ResourceObject as "res.categorykey". It then loads or reuses
 * the object under "res.rkey" and counts the reference. Later calls with that key reuse the
 * category. remove releases a reference. At zero it schedules a timer task that drops the category
 * after 30 minutes unless get re-references it first.
 */
package jet.server.objectman;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jet.JException;
import jet.cs.CSUtil;
import jet.objectman.Loader;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;

public final class ObjectManagerImpl implements ObjectManager
{
	private Hashtable categories = new Hashtable();
	private Hashtable loaders = new Hashtable();

	private ResourceManager resourceManager;

	/**
	 * Built on the first getObjectManager call. clear resets it.
	 */
	private static ObjectManagerImpl instance;

	private Timer timer;

	/**
	 * Pending removal tasks by category key, so that get can cancel one.
	 */
	private Hashtable removeTasks;

	public static ObjectManager getObjectManager(ResourceManager resourceManager)
	{
		// The resourceManager argument is used only here. Later calls return the existing instance
		// unchanged.
		if (instance == null)
			instance = new ObjectManagerImpl(resourceManager);
		
		return instance;
	}

	public static void clear()
	{
		// Drops the singleton after destroy cancels its timer, so the next getObjectManager builds
		// a new one.
		instance.destroy();
		instance = null;
	}

	private ObjectManagerImpl(ResourceManager resourceManager)
	{
		this.resourceManager = resourceManager;

		timer = new Timer(false);

		removeTasks = new Hashtable();
	}

	public ResourceObject get(ResourceObject resObject)
	{
		Map deps = resObject.getDependants();
		// A null key marks a first request. Otherwise an earlier get stored the key on this same
		// object.
		String categoryKey = (String) deps.get("res.categorykey");
		String rkey = (String) deps.get("res.rkey");
		Loader loader = (Loader) loaders.get(resObject.getResourceType());
		Object obj = null;

		try
		{
			if (categoryKey == null) //new request, add a new category
			{
				String resourceName = resObject.getResourceName();
				// -1 is the default handed to CSUtil.parseInt for the "res.vers" value.
				int pageNo = CSUtil.parseInt((String) deps.get("res.vers"), -1);
				String user = (String) deps.get("res.user");
				PathInfo pathInfo = resourceManager.getPathInfo(user, resourceName);
				ResultVersionRecord record = null;
				if (pathInfo.isReport())
					record	= resourceManager.getResultVersion(user, resourceName, pageNo);
				else if (pathInfo.isResult())
					record	= resourceManager.getResultDocVersion(user, resourceName, pageNo);

				Map resultFiles = record.getAllReportResultFiles();
				ResultFiles resultFile = (ResultFiles) resultFiles.get("jrs.rsd_result");
				String rsdname = resultFile.getRsdFileName();
				String histFile = resourceManager.getHistFile(rsdname);
				// The key is the file name itself, so each file has a category of its own.
				String categoryKey1 = histFile;
				// Later get and remove calls on this object find the category through this key.
				resObject.putDependant("res.categorykey", categoryKey1);

				// Holding the categories lock keeps lookup, creation and the count change from
				// interleaving with RemoveCategoryTask.run.
				synchronized (categories)
				{
					Category category = (Category) categories.get(categoryKey1);
					if (category == null)
					{
						obj = loader.load(histFile, deps);

						category = new Category(categoryKey1, histFile);
						category.putObject(rkey, obj);
						categories.put(categoryKey1, category);
					}
					else if (category.containsObject(rkey))
						obj = category.getObject(rkey);
					else
					{
						obj = loader.load(histFile, deps);

						category.putObject(rkey, obj);
					}
					
					// A count of 1 means the category was idle and may have a pending removal.
					// Cancelling it keeps the cache. For example, remove drops the count to 0 and
					// schedules a task, then the next get raises it to 1 and cancels that task.
					if (category.incrementRefCount() == 1)
					{
						RemoveCategoryTask task = (RemoveCategoryTask) removeTasks.remove(categoryKey1);
						if (task != null)
							task.cancel();
					}
				}
						
			}
			else
			{
				// This path neither takes the lock nor changes the reference count.
				Category category = (Category) categories.get(categoryKey);
				if (category.containsObject(rkey))
					obj = category.getObject(rkey);
				else
				{
					loader = (Loader) loaders.get(resObject.getResourceType());
					obj = loader.load(category.getHistFile(), deps);
					category.putObject(rkey, obj);
				}
			}

			// The caller receives loader.clone of the cached object, not the cached object itself.
			resObject.setObject(loader.clone(obj));
		}
		catch (RptServerException e)
		{
			// On any of these exceptions the error is logged and resObject is returned without a
			// new object set.
			ServiceLogger.logError(e);
		}
		catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
		}
		catch (UnknownResource e)
		{
			ServiceLogger.logError(e);
		}
		catch (JException e)
		{
			ServiceLogger.logError(e);
		}

		return resObject;
	}

	public void registerLoader(String resourceType, Loader loader)
	{
		loaders.put(resourceType, loader);
	}

	public void destroy()
	{
		categories.clear();
		loaders.clear();
		timer.cancel();
		removeTasks.clear();
	}

	public void remove(ResourceObject resObject)
	{
		String categoryKey = (String) resObject.getDependant("res.categorykey");
		Category category = (Category) categories.get(categoryKey);
		if (category.decrementRefCount() == 0)
		{
			RemoveCategoryTask task = new RemoveCategoryTask(categoryKey, categories);
			removeTasks.put(categoryKey, task);
			// 30 * 60 * 1000 = 1,800,000 ms. The task is stored so that a new reference can cancel
			// it.
			timer.schedule(task, 30 * 60 * 1000);
		}
	}

	class Category
	{
		private String categoryKey;
		private Hashtable objects;
		private Vector names;
		private int refCount;

		private String histFile;

		Category(String categoryKey, String histFile)
		{
			this.categoryKey = categoryKey;
			this.histFile = histFile;
			objects = new Hashtable();
			names = new Vector();
			refCount = 0;
		}

		String getHistFile()
		{
			return histFile;
		}

		synchronized int incrementRefCount()
		{
			return ++refCount;
		}

		synchronized int decrementRefCount()
		{
			return --refCount;
		}

		/**
		 * The first put for an rkey wins and later puts are ignored. A null object is recorded in
		 * names only.
		 */
		void putObject(String rkey, Object obj)
		{
			if (!names.contains(rkey))
			{
				names.add(rkey);
				if (obj != null)
					objects.put(rkey, obj);
			}
		}

		boolean containsObject(String rkey)
		{
			return names.contains(rkey);
		}

		Object getObject(String rkey)
		{
			return objects.get(rkey);
		}

		void clear()
		{
			names.clear();
			objects.clear();
		}
	}

	class RemoveCategoryTask extends TimerTask
	{
		private String categoryKey;
		private Hashtable categories;

		RemoveCategoryTask(String categoryKey, Hashtable categories)
		{
			this.categoryKey = categoryKey;
			this.categories = categories;
		}

		public void run()
		{
			synchronized (categories)
			{
				Category category = (Category) categories.get(categoryKey);
				// The count is rechecked under the lock because a get may have re-referenced the
				// category after the task was scheduled.
				if (category.refCount == 0)
				{
					category.clear();
					categories.remove(categoryKey);
				}
			}
		}
	}
}
