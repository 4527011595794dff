/*
 * Asks the files API once, during construction, for a project's files. It takes the version from
 * the last file's name and compares it part by part with the plugin's own version, keeping
 * NO_UPDATE, UPDATE_AVAILABLE or FAILED for getResult. The base address comes from the
 * lwhitelist.updater.url system property. Any exception while connecting, parsing or comparing
 * ends as FAILED. With announce set, the outcome is also printed to standard output.
 */
package plugins.aljedthelegit.lwhitelist.utils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

/**
 * Compares the newest file's version in the files API, set by lwhitelist.updater.url, with the plugin's.
 */
public class UpdateChecker 
{
	
	public enum UpdateType
	{
		NO_DOWNLOAD
	}
	
	public enum UpdateCheckerResult
	{
		NO_UPDATE, UPDATE_AVAILABLE, FAILED
	}
	
	/**
	 * NO_UPDATE also covers an answer listing no files, since nothing then changes it.
	 */
	private UpdateCheckerResult result = UpdateCheckerResult.NO_UPDATE;
	
	/* Checks before returning. NO_DOWNLOAD never downloads, so the file goes unused. */
	public UpdateChecker(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce)
	{
		// Stays null unless a name was read; it is printed only with UPDATE_AVAILABLE, which needs
		// a name.
		String latest = null;
		try
		{
			// The property replaces only the base and the projectIds query is always appended, so
			// a property value with its own query would end up with two question marks.
			URLConnection connection = new URL(System.getProperty("lwhitelist.updater.url", "https://servermods.forgesvc.net/servermods/files") + "?projectIds=" + projectId).openConnection();
			// With 5 s for connecting and 5 s per read, an unresponsive address holds up the
			// constructor, and so its caller, for a bounded time rather than without limit.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
			{
				// An empty body makes fromJson return null and the size call throw, and a body
				// that is not an array also throws; both end in FAILED.
				JsonArray files = new Gson().fromJson(reader, JsonArray.class);
				
				// The newest file is the last, its version the last word of its name: "lWhitelist v1.1".
				if (files.size() > 0)
				{
					String name = files.get(files.size() - 1).getAsJsonObject().get("name").getAsString();
					// Example: "lWhitelist v1.1" gives "1.1"; a name with no space is taken whole,
					// as lastIndexOf gives -1.
					latest = name.substring(name.lastIndexOf(' ') + 1).replaceFirst("^v", "");
					// Only a strictly higher version sets UPDATE_AVAILABLE: "1.0.0" against "1.0"
					// compares equal. A part that is not a number throws NumberFormatException,
					// giving FAILED.
					if (this.compare(latest, plugin.getDescription().getVersion()) > 0) this.result = UpdateCheckerResult.UPDATE_AVAILABLE;
				}
			}
		}
		catch (Exception e)
		{
			this.result = UpdateCheckerResult.FAILED;
		}
		
		if (announce)
		{
			if (this.result == UpdateCheckerResult.UPDATE_AVAILABLE) System.out.println("[lWhitelist]: Version " + latest + " is available.");
			else if (this.result == UpdateCheckerResult.NO_UPDATE) System.out.println("[lWhitelist]: No update found.");
			else System.out.println("[lWhitelist]: Unable to check for updates.");
		}
	}
	
	/* Compares dotted numbers, so 1.10 is above 1.9. */
	private int compare(String a, String b)
	{
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			// A missing part counts as 0: "1.2" against "1.2.1" compares 0 with 1 at the third
			// part and returns a negative number.
			int difference = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (difference != 0) return difference;
		}
		return 0;
	}
	
	public UpdateCheckerResult getResult()
	{
		return this.result;
	}
	
}
