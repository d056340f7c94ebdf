/*
 * A process-wide singleton of launch settings. readLaunchData fills it mainly from the starting
 * Intent's extras, and the launcher reads it through getters. readLaunchData picks one of four
 * launch modes. DRM and jacket launches then take orientation, size, aspect and title from the app
 * registry, while normal launches are rewritten to fixed market settings by readMarketIntent.
 * setDisplaySize separately records the usable display size. All callers share one mutable
 * instance.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

public final class LaunchConfig
{
	public static final int LAUNCH_MODE_NORMAL = 0; // run from launcher normally
	public static final int LAUNCH_MODE_MANAGER = 1; // run from manager
	public static final int LAUNCH_MODE_DRM = 2; // app found in the app database
	public static final int LAUNCH_MODE_JACKET = 3; // not running as launcher

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LaunchConfig instance = new LaunchConfig();

	/**
	 * Taken from the "arguments" extra, set to an empty array when that is absent, or rebuilt by
	 * readMarketIntent.
	 */
	private String[] arguments;
	/**
	 * One of the LAUNCH_MODE_* values; it stays LAUNCH_MODE_NORMAL until readLaunchData assigns
	 * it.
	 */
	private int launchType = 0;
	private String appId = "";
	private String appName = "";
	private boolean finishRequested = false;
	private String dataDirectory = "";
	private String rootDirectory = "";
	/**
	 * Starts true. setResizable can change it only outside normal mode, and readMarketIntent sets
	 * it to false.
	 */
	private boolean resizable = true;
	private String orientation = "";
	private String fixedSize = "";
	private String aspect = "";
	private String ggeeUrl;
	private String ggeePackage;
	private String cookieUrl;
	private String marketName;
	private boolean debug = false;
	private boolean reschk = false;
	private boolean developerMode = false;
	private String baseDir = "";
	private String marketRootDir = "";
	private String marketTmpDir = "";
	/**
	 * Usable size computed by setDisplaySize; 0 until that runs.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;

	private LaunchConfig()
	{
	}

	public static LaunchConfig getInstance()
	{
		return instance;
	}

	/**
	 * Handles a normal-mode launch. A VIEW intent has id and stat parsed from its URI query; any
	 * other intent whose app is missing from the registry is packed into three arguments. The
	 * second block then runs whatever happened in the first and sets the app id and display
	 * settings to fixed market values.
	 */
	private void readMarketIntent(final Context context, final Intent intent)
	{
		try
		{

			String id = null;
			String stat = null;
			int aSize = 0;
			if (Intent.ACTION_VIEW.equals(intent.getAction()))
			{

				final Uri uri = intent.getData();
				final String marketUri = "b intent uri:" + uri.toString();
				// Without a query, arguments keep the value readLaunchData already set.
				if (uri.getQuery() != null)
				{
					// Example: the query id=abc&stat=ok gives arguments {abc, paid_ok}. Pairs that
					// do not split into exactly two parts are skipped, and stat values other than
					// ok are ignored.
					final String[] query = uri.getQuery().split("&");
					for (int i = 0; i < query.length; i++)
					{
						final String[] value = query[i].split("=");
						if (value.length == 2)
						{
							if (value[0].equals("id"))
							{
								id = value[1];
								++aSize;
							}
						}
						if (value.length == 2)
						{
							if (value[0].equals("stat"))
							{
								if (value[1].equals("ok"))
								{
									stat = "paid_ok";
									++aSize;
								}
							}
						}

					}

					// Slot 0 holds the id and slot 1 the stat.
					arguments = new String[aSize];
					if (id != null)
					{
						arguments[0] = id;
					}
					if (stat != null)
					{
						arguments[1] = stat;
					}
				}

			}
			else if (appId != null && (!AppRegistry.hasApp(context, appId)))
			{
				// app not in the app database: pass it to the market
				arguments = new String[3]; // {appid, arguments,
											// mktarguments}
				arguments[0] = appId;
				// The layout is {app id, "ticket", market extra}, where the third is "mkt=" plus
				// the extra, or an empty string.
				arguments[1] = "ticket";
				arguments[2] = null;
				try
				{
					if (intent.hasExtra("mkt"))
					{
						arguments[2] = "mkt=" + (intent.getStringExtra("mkt"));
					}
				}
				catch (final Exception e)
				{
				}

				// A missing or failing mkt extra leaves null here, which is replaced with an empty
				// string.
				if (arguments[2] == null)
				{
					arguments[2] = "";
				}
				// Cleared here; the block below then sets it to the market app id.
				appId = null;
			}
		}
		catch (final Exception e)
		{
			Logger.logError("market Argument error e:" + e.toString());
		}
		try
		{

			// Runs in its own try, so even after a parse failure this normal launch is configured
			// as the market app in a portrait, 480x800, width-fixed layout.
			rootDirectory = "/data/data/" + context.getPackageName() + "/runtime/";
			appId = "com.galsanix.gamecenter";
			resizable = false;
			orientation = "portrait";
			fixedSize = "480x800";
			aspect = "width_fixed";
			appName = context.getString(StringIds.marketAppName);
			// baseDir comes from LaunchGameManager's root directory, while marketRootDir is built
			// from rootDirectory under this package's data path.
			baseDir = LaunchGameManager.getRootDirectory();
			marketRootDir = rootDirectory + appId + "/res";
			marketTmpDir = baseDir + "/" + appId + "/.tmp";
			AppRegistry.checkDatabase(context);
		}
		catch (final Exception e)
		{
			Logger.logError("makeMarketData error e:" + e.toString());
		}
	}

	/**
	 * Stores the default display's width, and its height minus hSpace. When reverse is set and the
	 * display's shape disagrees with the requested orientation, the two are swapped first.
	 * Orientation 1 expects height at least width, and 2 expects width at least height. Example:
	 * an 800x480 display with orientation 1, reverse true and hSpace 50 gives 480 by 750.
	 */
	public final void setDisplaySize(final Context context, final int wSpace, final int hSpace, final int orientation, final boolean reverse)
	{
		// Any exception is ignored and leaves whatever values were already stored.
		try
		{

			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final Display disp = wm.getDefaultDisplay();
			displayWidth = disp.getWidth();
			displayHeight = disp.getHeight();

			// the display reports the other orientation than requested
			if ((orientation == 1 && (disp.getWidth() > disp.getHeight()))
					|| (orientation == 2 && (disp.getWidth() < disp.getHeight())))

			{
				Logger.logDebug("*************** Launcher setDisplaySize reverse");
				if (reverse)
				{
					displayWidth = disp.getHeight();
					displayHeight = disp.getWidth();
				}

			}
			displayWidth = displayWidth + 0;
			displayHeight = displayHeight - hSpace;
			Logger.logDebug("Launcher setDisplaySize: disp WxH:" + disp.getWidth() + "x" + disp.getHeight());
			Logger.logDebug("Launcher mDisplay      : disp WxH:" + displayWidth + "x" + displayHeight);
		}
		catch (final Exception e)
		{

		}
	}

	/**
	 * Reads the launch extras into this singleton and decides the launch mode. It is the only
	 * place that sets launchType and reschk, so getters that depend on them mean little before it
	 * runs.
	 */
	public final void readLaunchData(final Context context, final Intent intent)
	{
		try
		{

			// Always this package's private runtime path, whatever the extras say.
			dataDirectory = "/data/data/" + context.getPackageName() + "/runtime/";
			appId = intent.getStringExtra("appid");
			rootDirectory = intent.getStringExtra("rootdirectory");
			// A missing rootdirectory extra falls back to LaunchGameManager's root directory.
			if (rootDirectory == null)
			{
				rootDirectory = LaunchGameManager.getRootDirectory();
			}
			orientation = intent.getStringExtra("orientation");
			// Only the presence of the debug and reschk extras matters; their values are ignored.
			debug = intent.hasExtra("debug"); // debug mode
			reschk = intent.hasExtra("reschk"); // resource check mode

			final String region = intent.getStringExtra("region");

			if (region != null)
			{
				RegionConfig.getInstance().selectRegion(region);
			}

			final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Developer mode turns on when RequestQuery's key check fails or the package is
			// debuggable; this method never turns it off.
			if (!RequestQuery.checkKeyMatch() || ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0))
			{
				developerMode = true;
			}

			fixedSize = intent.getStringExtra("fixedsize");
			aspect = intent.getStringExtra("aspect");
			ggeeUrl = intent.getStringExtra("url_ggee");
			ggeePackage = intent.getStringExtra("package_ggee");
			marketName = intent.getStringExtra("market_name");
			if (intent.hasExtra("arguments"))
			{
				arguments = intent.getStringArrayExtra("arguments");
			}
			else
			{
				// An empty array, not null, when the extra is missing.
				arguments = new String[] {};
			}
			cookieUrl = intent.getStringExtra("cookie_url");

			// determine the launch mode
			try
			{
				// Mode priority: not running as launcher wins, then a playtype of "manager", then
				// an app id found in the registry; anything else is normal.
				final String playtype = intent.getStringExtra("playtype");
				if (ServiceProvider.isNotLauncher(context))
				{

					launchType = LAUNCH_MODE_JACKET;
				}
				else if (playtype != null && playtype.equals("manager"))
				{
					launchType = LAUNCH_MODE_MANAGER;
				}
				else if (appId != null && AppRegistry.hasApp(context, appId))
				{
					launchType = LAUNCH_MODE_DRM;
				}
				else
				{
					launchType = LAUNCH_MODE_NORMAL;
				}

			}
			catch (final Exception e)
			{
				// On failure, launchType keeps its previous value, which is normal on the first
				// call.
				Logger.logError("playtype set error");
			}
			switch (launchType)
			{
			// The registry entry's orientation, fixed size, aspect and title override the extras;
			// with no entry, the extras stay.
			case LAUNCH_MODE_DRM:
			case LAUNCH_MODE_JACKET:
				final AppEntry info = AppRegistry.getAppInfo(context, appId);
				if (info != null)
				{
					orientation = info.orientation;
					fixedSize = info.fixedSize;
					aspect = info.aspect;
					appName = info.title;
				}

				break;
			// Normal launches are rewritten by readMarketIntent; manager mode keeps the extras as
			// read.
			case LAUNCH_MODE_NORMAL:
				// for redirect data from market
				readMarketIntent(context, intent);
				break;
			default:
			}
			// Falls back to ApiUrls' base URL when no cookie_url extra was given.
			if (cookieUrl == null) {
				cookieUrl = ApiUrls.getApiBaseUrl();
			}

			// Orientation is set to an empty string instead of null; fixedSize and aspect get no
			// such default.
			if (orientation == null)
			{
				orientation = "";
			}
		}
		catch (final Exception e)
		{
			Logger.logError("launche Data error e:" + e.toString());
		}

		final String logText = toString();
	}

	/**
	 * Sets the finish flag; nothing in this class clears it.
	 */
	public final void requestFinish(final boolean flag)
	{
		finishRequested = true;
	}

	public final boolean isFinishRequested()
	{
		return finishRequested;
	}

	/**
	 * Ignored in normal mode.
	 */
	public final void setResizable(final boolean resizable)
	{
		if (!isNormalMode())
		{
			this.resizable = resizable;
		}
	}

	/**
	 * Turns debug off whatever the argument is.
	 */
	public final void clearDebug(final boolean flag)
	{
		debug = false;
	}

	public final boolean isNormalMode()
	{
		return launchType == LAUNCH_MODE_NORMAL;
	}

	public final boolean isManagerMode()
	{
		return LAUNCH_MODE_MANAGER == launchType;
	}

	public final int getLaunchType()
	{
		return launchType;
	}

	public final String getAppId()
	{
		return appId;
	}

	public final String getAppName()
	{
		return appName;
	}

	public final String[] getArguments()
	{
		return arguments;
	}

	public final String getRootDirectory()
	{
		return rootDirectory;
	}

	public final boolean isResizable()
	{
		return resizable;
	}

	public final String getOrientation()
	{
		return orientation;
	}

	public final String getFixedSize()
	{
		return fixedSize;
	}

	public final String getAspect()
	{
		return aspect;
	}

	public final Boolean getDebug()
	{
		return debug;
	}

	public final Boolean getReschk()
	{
		return reschk;
	}

	public final boolean isDeveloperMode()
	{
		return developerMode;
	}

	public final String getGgeeUrl()
	{
		return ggeeUrl;
	}

	public final String getGgeePackage()
	{
		return ggeePackage;
	}

	public final String getCookieUrl()
	{
		return cookieUrl;
	}

	/**
	 * Returns an empty string instead of null when the market_name extra was missing.
	 */
	public final String getMarketName()
	{
		if (marketName == null)
		{
			return "";
		}
		return marketName;
	}

	public final String toString()
	{
		final String logstr = "";

		return logstr;
	}

	public final String getDataDirectory()
	{
		return dataDirectory;
	}

	public final String getBaseDir()
	{
		return baseDir;
	}

	public final String getMarketRootDir()
	{
		return marketRootDir;
	}

	public final String getMarketTmpDir()
	{
		return marketTmpDir;
	}

	/**
	 * A new {width, height} array on each call, so changing it does not affect the stored size.
	 */
	public final int[] getDisplaySize()
	{
		return new int[] {
			displayWidth, displayHeight
		};
	}
}
