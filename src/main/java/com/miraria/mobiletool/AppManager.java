/*
 * Keeps a process-wide registry of launchable apps, keyed by "package:class", and answers lookups
 * against it. The list is persisted as one comma-separated string under the "ListApp" setting,
 * each item written as "package:class^label". getAppList rebuilds it from the launcher query
 * through buildAppList when isListOutdated says so; otherwise it refills the static appList from
 * the stored string, but only when the map is empty. findAppFiltered, getAppInfo and groupApps all
 * read through getAppList. findAppFiltered and getHomeApp store their answers in settings, so a
 * later call returns the stored non-empty answer without scanning again.
 */
package com.miraria.mobiletool;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member except getArchiveAppInfo is static, so all callers share the maps and flags below.
 */
public class AppManager {
	public static final boolean DEBUG = false;
	static final String TAG = "SystemInfo";
	public static boolean windowsStyle;
	
	/**
	 * This is an inner, non-static class, so an instance needs an enclosing AppManager, which is
	 * why getRunningServices creates one with new AppManager().
	 */
	public class RunningServiceInfo				// 正在运行的Service信息
    {
        public CharSequence processName;         // 进程名
        public String serviceName;
        public Drawable icon;                   	// 图标
        public Intent intent;                    // 跳转Intent
        public int pid;                          // PID
        public boolean started;                  // 是否已启动
    }
	
	/**
	 * Fields start as empty strings, and callers such as findAppFiltered compare them with equals.
	 * Like RunningServiceInfo, instances are created through new AppManager().
	 */
	public class AppInfo
	{
		public String label = "";
		public String packageName = "";
		public String className = "";
		public String version = "";
	}
	
	private static int maxServices = 100;								// ActivityManager可载入的Service的最大数量
	/**
	 * This map is shared by every lookup; buildAppList and resetAppList clear it, and getAppList
	 * refills it only while it is empty.
	 */
	public static AppInfoMap appList = new AppInfoMap(); 		// 设备上所有已注册的App信息
    /**
     * Maps a group name to the apps chosen by groupApps; each call replaces the list stored for
     * that name.
     */
    public static Map<String, List<AppInfo>> groupedApps = new HashMap<String, List<AppInfo>>();
    public static Map<String, List<Integer>> positionMap = new HashMap<String, List<Integer>>();
	/**
	 * Filled lazily by getDefaultIcon and reused for every icon lookup that fails.
	 */
	private static Drawable defaultIcon = null;				// 默认图标
	
	/**
	 * Same search as findAppFiltered, with an empty filter so that every package is considered.
	 */
	public static String findApp(Context context, String key, String[] aryKeywords)
	{
		return findAppFiltered(context, key, aryKeywords, "");
	}
	
	/**
	 * Returns "package:class" for an app whose label matches one of the keywords. An exact label
	 * match is stored and returned at once. A partial match only sets result, so a later partial
	 * match overwrites an earlier one, and the scan keeps looking for an exact match. If nothing
	 * matches, "Error" is stored under key, and from then on the stored "Error" is returned
	 * without scanning.
	 */
	public static String findAppFiltered(Context context, String key, String[] aryKeywords, String packageFilter)
	{
		String result = "Error";
		result = Setting.GetConfig(context, key, "");
		// Any stored value, including "Error", ends the call here.
		if(!result.equals(""))
			return result;

		result = "Error";
		// The loop calls getAppList on every pass, so the first pass may trigger a rebuild if the
		// list is flagged as outdated.
		for(int i=0; i<getAppList(context).size(); i++)
		{
			AppInfo app = (AppInfo) getAppList(context).valueAt(i);
			try
			{
				String packageName = app.packageName;
				String className = app.className;
				// An entry without a class name cannot form a "package:class" answer, so it is
				// skipped.
				if(className.equals("")) continue;
				if(className.equals("com.android.settings.DeviceInfoSettings")) continue;
				if(!packageFilter.equals(""))
				{
					// The filter is a case-insensitive substring test on the package name. For
					// example, the filter "Camera" keeps "com.android.camera2".
					if (packageName.toLowerCase(Locale.getDefault()).indexOf(packageFilter.toLowerCase(Locale.getDefault())) == -1)
						continue;
				}
				String label = app.label;
				try
				{
					for (String s : aryKeywords)
					{
						// Only the keyword is lower-cased. The label is compared as stored, so the
						// match is case-sensitive on the label side.
						String keyword = s.toLowerCase(Locale.getDefault());
						if(label.indexOf(keyword) !=-1 && !label.equals(keyword))
						{
							result = packageName+ ":"+ className;
						}
						// An exact match takes priority over any earlier partial match and is
						// saved under key before returning.
						if (label.equals(keyword))
						{
							result = packageName+ ":"+ className;
							Setting.SetConfig(context, key, result);
							return result;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			catch(Exception e)
			{
				continue;
			}
		}
		// Saves either the last partial match or "Error".
		Setting.SetConfig(context, key, result);
		return result;
	}

	
	public static String getPlatformName()
	{
		return isWindowsStyle() ? "windows" : "android";
	}
	
	/**
	 * The result is stored under "HomeApp" once found. The method picks the first CATEGORY_HOME
	 * activity whose package name does not contain "mobilewindow". When none qualifies, nothing is
	 * stored, so every later call queries again and returns "Error".
	 */
	public static String getHomeApp(Context context)
	{
		String result = Setting.GetConfig(context,"HomeApp","");
		if(result.equals(""))
		{
			Intent mainIntent = new Intent(Intent.ACTION_MAIN,null); 
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			java.util.List<ResolveInfo> listActivities = Setting.pm.queryIntentActivities(mainIntent, 0);
			for(ResolveInfo resolveInfo:listActivities)
			{

				String packageName  =  resolveInfo.activityInfo.packageName ;
				String className   = resolveInfo.activityInfo.name ;
				if(packageName.indexOf("mobilewindow")==-1)
				{
					result = packageName+":"+className;
					Setting.SetConfig(context,"HomeApp",result);
					break;
				}
			}
		}
		return (result.equals("")) ? "Error" : result;
	}
	
	public static void refreshAppList(Context context)
	{
		// The flag must be set before getAppList, which tests it in isListOutdated and then
		// rebuilds.
		Setting.IsNeedRefreshAppList = true;
		getAppList(context);
	}

	
	/**
	 * Reports an outdated list when the stored string is empty or a refresh was requested.
	 * Otherwise, when IsNeedCheckAppList is set, it compares the number of stored items with the
	 * number of launcher activities. For example, "a:A^x,b:B^y" holds 2 items; with 3 launcher
	 * activities the list is outdated.
	 */
	public static boolean isListOutdated(String listApp)
	{
		boolean result = false;
		if (listApp.equals("") || Setting.IsNeedRefreshAppList)
		{
			result = true;
		} else if (Setting.IsNeedCheckAppList)
		{
			// The flag is cleared first, so the count check runs at most once each time the flag
			// is set, even when the query below fails.
			Setting.IsNeedCheckAppList = false;
			String list = "";
			try
			{
				list = "," + listApp + ",";
			}
			catch (OutOfMemoryError ex)
			{
				return result;
			}
			if (list.startsWith(","))
			{
				list = list.substring(1);
			}
			if (list.endsWith(","))
			{
				list = list.substring(0, list.length() - 1);
			}
			Intent localIntent = new Intent("android.intent.action.MAIN", null);
			localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			try
			{
				// String.split drops trailing empty strings, so one trailing comma does not change
				// the count. Any exception leaves the result false.
				result = list.split(",").length != Setting.pm.queryIntentActivities(localIntent, 0).size();

			}
			catch (Exception localException)
			{
			}
		}
		return result;
	}
	
	/**
	 * A rebuild through loadAppList refills appList directly. Otherwise each stored
	 * "package:class^label" item is parsed into an AppInfo. Items that do not split into exactly
	 * two parts on "^" are skipped, as are entries of the package "com.mobilewindow". For example,
	 * "com.x:com.x.Main^Mail" becomes the key "com.x:com.x.Main" with the label "Mail".
	 */
	public static AppInfoMap getAppList(Context context)
	{
		String listString = Setting.GetConfig(context, "ListApp", "");
		if (isListOutdated(listString))
		{
			// The flag is cleared before loading, so the next call does not rebuild again.
			Setting.IsNeedRefreshAppList = false;
			listString = loadAppList(context);
		}
		// Parsing is done only when the map is empty, so a map just filled by buildAppList is not
		// parsed a second time.
		if((appList == null)||(appList.size()<=0))
		{
			String[] apps = listString.split(",");
			for (int i = 0; i < apps.length; i++)
			{
				String app = apps[i];
				if(app.split("\\^").length == 2)
				{
					String label = app.split("\\^")[1];		 	// label
					String packageName = app.split("\\^")[0].split(":")[0];			// packageName
					String className = app.split("\\^")[0].split(":")[1];			// className
					AppInfo appInfo = new AppManager().new AppInfo();
					appInfo.label = label;
					appInfo.packageName = packageName;
					appInfo.className = className;
					appInfo.version = "";
					if(!packageName.equals("com.mobilewindow"))
					{
						appList.put(packageName + ":" + className, appInfo);
					}
				}
			}
		}
		return appList;
	}
	
	/**
	 * Returns true when the theme package does not contain the windowsstyle theme and either
	 * contains the favorstyle theme or the default screen loader is not "windowsstyle". An empty
	 * theme package with the loader "windowsstyle" gives false.
	 */
	public static boolean isNonWindowsStyle()	// 未使用WindowsStyle主题包及默认样式
	{
		boolean result = false;
		if(!Setting.ThemePackage.contains("com.mobilewindow.theme.windowsstyle"))
		{
			if(Setting.ThemePackage.contains("com.mobilewindow.theme.favorstyle"))
				return true;
			else if(!Setting.DefaultScreenLoader.equals("windowsstyle"))
				return true;
		}
		return result;
	}
	
	public static boolean isWindowsStyle()
	{
		return windowsStyle;
	}
	
	public static void setWindowsStyle(boolean b)
	{
		windowsStyle = b;
	}

	/**
	 * Any failure, such as an unknown component, falls back to the shared default activity icon.
	 */
	public static Drawable getActivityIcon(String packageName, String className) {
		Drawable drawable;
		ComponentName componentname = new ComponentName(packageName, className);
		try {
			drawable = Setting.pm.getActivityInfo(componentname, 0).loadIcon(Setting.pm);
		} catch (Exception e) {
			drawable = getDefaultIcon();
		}
		return drawable;
	}
    
	private static Drawable getDefaultIcon()
	{
		if (defaultIcon == null) 
			defaultIcon = Setting.pm.getDefaultActivityIcon();
		return defaultIcon;
	}
	
	public static void onAppEvent(String packageName, String className)
	{
	}
	
	public static String loadAppList(Context context) // load all app list from PackageManager
	{
		return buildAppList(context, false);
	}
	
	/**
	 * Clears appList, then walks the launcher activities from last to first. For each one it adds
	 * "package:class^label," to the result and puts an AppInfo into appList. When needVersionInfo
	 * is set, the package versionName is looked up, and a failed lookup leaves it empty. The
	 * finished string is saved under "ListApp", which getAppList and isListOutdated later parse.
	 */
	public static String buildAppList(Context context, boolean needVersionInfo)
	{
		String result = "";
		appList.clear();
		String customTiltles = Setting.GetConfig(context,"CustomeAppTitle","");
		Intent localIntent = new Intent("android.intent.action.MAIN", null);
		localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			java.util.List<ResolveInfo> listActivities = Setting.pm.queryIntentActivities(localIntent, 0);
			for (int i = listActivities.size() - 1; i >= 0; i--) 
			{
				ResolveInfo resolveInfo = listActivities.get(i);
       	
				String packageName  =  resolveInfo.activityInfo.packageName ;
				String className   = resolveInfo.activityInfo.name ;
				String label   =  resolveInfo.loadLabel (Setting.pm).toString();
				String version = "";

				if(needVersionInfo)
				{
					try
					{
						PackageInfo pi = Setting.pm.getPackageInfo(packageName, 0);
						version = pi.versionName;					// version name
					}
					catch(Exception e)
					{
						
					}
				}
				String str = packageName+":"+className;
				try
				{
					// Custom titles are read as ",package:class^Title,..." entries, and the
					// leading comma is needed to match. For example, ",com.x:com.x.Main^Work,"
					// gives the label "Work"; an empty title keeps the label from PackageManager.
					if(customTiltles.contains(","+str+"^") && customTiltles.contains(","))
					{
						 String tmp = customTiltles.split(","+packageName+":"+className+"\\^")[1].split(",")[0];
						if(!tmp.equals(""))
						{
							label = tmp;
						}
					}
				}
				catch(Exception e)
				{
					
				}
       
				str = str + "^" +label;
				try
				{
					result = result + str + ",";
				}
				catch (OutOfMemoryError ex) 
				{
					// On out-of-memory, the partial string is returned without being saved, and
					// appList keeps only the entries added so far.
					return result;
				}
       	
				AppInfo appInfo = new AppManager().new AppInfo();
				appInfo.label = label;
				appInfo.packageName = packageName;
				appInfo.className = className;
				appInfo.version = version;
				// A second activity with the same package and class replaces the earlier entry.
				appList.put(packageName + ":" + className, appInfo);
			}
		}
		catch (Exception e) 
		{
       
		}
   	 
		result = Setting.DealTrim(result,",");
		Setting.SetConfig(context,"ListApp",result);
		return result;
	}
	
	/**
	 * Empties the shared map and sets both flags, so the next getAppList rebuilds from the
	 * launcher query.
	 */
	public static void resetAppList()
	{
		if(appList!=null)
			appList.clear();
		Setting.IsNeedRefreshAppList = true;
		Setting.IsNeedCheckAppList = true;
	}
	
	public static void onContextReady(Context context)
	{
		
	}
	
	/**
	 * Copies the process name, pid and started flag of up to maxServices running services into
	 * RunningServiceInfo objects.
	 */
	public static ArrayList<RunningServiceInfo> getRunningServices()
    {
        ArrayList<RunningServiceInfo> listServiceInfo = new ArrayList<RunningServiceInfo>(0);
        List<ActivityManager.RunningServiceInfo> listServices = Setting.am.getRunningServices(maxServices);
        for(int i=0; i<listServices.size(); i++)
        {
            String sFullClassName = listServices.get(i).service.getShortClassName();
            String[] aryClassName = sFullClassName.replace('.', '_').split("_");
            RunningServiceInfo info = new AppManager().new RunningServiceInfo();
            String serviceName = aryClassName[aryClassName.length-1];
            if(!serviceName.endsWith("Service"))
                serviceName = serviceName + "Service";
            info.processName = listServices.get(i).process;
            info.pid = listServices.get(i).pid;
            info.started = listServices.get(i).started;
            listServiceInfo.add(info);
        }
        return listServiceInfo;
    }
	
	/**
	 * Reads the activity information of a package archive file; returns null when the archive
	 * cannot be parsed.
	 */
	public ApplicationInfo getArchiveAppInfo(Context ctx, String filepath)
    {
        PackageInfo packageInfo = Setting.pm.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) 
        {
        	return packageInfo.applicationInfo;
       }
        return null;
    }
	
	/**
	 * Looks up the exact map key, which getAppList forms as "package:class", and returns null on a
	 * miss.
	 */
	public static AppInfo getAppInfo(Context context,String packageName) {
		return getAppList(context).containsKey(packageName) ? (AppInfo)getAppList(context).get(packageName) : null;
	}
	
	/**
	 * Any exception from getPackageInfo, such as an unknown name, counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context,String packageName) 
	{
		PackageInfo packageInfo = null;
        try {
        	packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
           return false;
        } 
        return true;
	}
	
	/**
	 * Collects the apps whose "package:class^" occurs in str, so str should use the same format as
	 * the stored list. For example, ",a:A^x," selects key "a:A".
	 */
	public static void groupApps(Context context,String groupName, String str)
	{
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (int k = 0; k < getAppList(context).size(); k++) 
		{
			AppManager.AppInfo applicationInfo = (AppManager.AppInfo) getAppList(context).valueAt(k);
			if (str
					.indexOf(applicationInfo.packageName + ":"+ applicationInfo.className 	+ "^") != -1) 
			{
				list.add(applicationInfo);
			}
		}
		groupedApps.put(groupName, list);	
	}
	
	/**
	 * Returns the text between the first "android.wincustome." and the next ";". It returns ""
	 * when either marker is missing. For example, "action=android.wincustome.clock;end" gives
	 * "clock".
	 */
	public static String parseWincustomeName(String intentString) 
	{
		String result = "";
		if(intentString.contains("android.wincustome."))
		{
			String temp = intentString.split("android.wincustome.")[1];
			if(temp.contains(";"))
			{
				result = temp.split(";")[0];
			}
		}
		return result;
	}

	public static void onSuspend(Context context) 
	{
		
	}
	
	public static void onResume(Context context) 
	{
		
	}
	
	/**
	 * Extracts the class from ";component=package/class;" and expands the short form that starts
	 * with "." using the package. It needs both a "/" and a later ";". For example,
	 * ";component=com.x/.Main;end" gives "com.x.Main".
	 */
	public static String parseComponentName(String intentString)
	{
		String result = "";
		if (intentString.contains(";component=")) 
		{
			String split2 = intentString.split(";component=")[1];
			if (split2.contains("/")) 
			{
				String packageName = split2.split("/")[0];
				if (split2.contains(";")) 
				{
					String className = split2.split(";")[0].replace(packageName + "/","");
					if (className.startsWith(".")) 
					{
						className = packageName + className;
					}
					result = className;
				}
			}
		}
		return result;
	}
}
