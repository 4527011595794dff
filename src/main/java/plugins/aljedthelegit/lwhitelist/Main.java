/*
 * Loads this plugin's data files when the server enables it and shares them with the rest of the
 * plugin through a static instance. For each of the four files, the bundled default is copied into
 * the plugin folder if the file is absent, and then the file is read into its own configuration. A
 * settings file whose version does not match is renamed aside and replaced by the default. Then
 * the command executors, listeners and five permissions are registered, an optional update check
 * runs, and a repeating sync task reloads the settings from disk. Until onEnable has run,
 * getInstance and the getters return null.
 */
package plugins.aljedthelegit.lwhitelist;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

import plugins.aljedthelegit.lwhitelist.command.lWhitelistCommand;
import plugins.aljedthelegit.lwhitelist.listeners.PlayerJoinListener;
import plugins.aljedthelegit.lwhitelist.listeners.PlayerLoginListener;
import plugins.aljedthelegit.lwhitelist.utils.UpdateChecker;

public class Main extends JavaPlugin 
{
	
	/**
	 * Set as the first step of onEnable, so it stays null for any caller that runs earlier.
	 */
	private static Main instance;
	
	/* Current version of settings configuration file */
	private static int SETTINGS_VERSION = 1;
	
	/**
	 * Public so the command class can save its edits back to the same paths that were loaded here.
	 */
	public File uFile;
	public File sFile;
	public File wFile;
	public File mFile;
	
	private FileConfiguration config;
	private FileConfiguration settings;
	private FileConfiguration whitelist;
	private FileConfiguration message;

	public UpdateChecker updateChecker;
	
	public void onEnable()
	{
		instance = this;
		
		this.uFile = new File(getDataFolder(), "userdata.yml");
		this.sFile = new File(getDataFolder(), "settings.properties");
		this.wFile = new File(getDataFolder(), "whitelist.yml");
		this.mFile = new File(getDataFolder(), "message.yml");
		
		if (!this.uFile.exists()) this.saveResource("userdata.yml", false);
		if (!this.sFile.exists()) this.saveResource("settings.properties", false);
		if (!this.wFile.exists()) this.saveResource("whitelist.yml", false);
		if (!this.mFile.exists()) this.saveResource("message.yml", false);
		
		this.config = YamlConfiguration.loadConfiguration(this.uFile);
		this.settings = YamlConfiguration.loadConfiguration(this.sFile);
		this.whitelist = YamlConfiguration.loadConfiguration(this.wFile);
		this.message = YamlConfiguration.loadConfiguration(this.mFile);
		
		// loadConfiguration does not throw, so the files are read a second time with load, which
		// does throw, so that a read or parse error reaches the log.
		try
		{
			this.config.load(this.uFile);
 			this.settings.load(this.sFile);
			this.whitelist.load(this.wFile);
			this.message.load(this.mFile);
			
			System.out.println("[lWhitelist]: Configuration files, userdata.yml, settings.properties, whitelist.yml & message.yml, has been loaded.");
		}
		catch (Exception e)
		{
			 System.out.println("[lWhitelist]: Unable to load configuration files: userdata.yml, settings.yml, whitelist.yml & message.yml.");
		}
		
		// A missing key reads as 0, so a settings file without Settings-Version also counts as
		// outdated. It is renamed first because saveResource with replace set to false writes
		// nothing over an existing file.
		if (this.settings.getInt("Settings-Version", 0) != SETTINGS_VERSION)
		{
			this.moveFile(this.sFile);
			this.saveResource("settings.properties", false);
		}
				
		/* Register Commands */
		this.getCommand("lwhitelist").setExecutor(new lWhitelistCommand());
		this.getCommand("whitelist").setExecutor(new lWhitelistCommand());
		
		/* Register Listeners */
		Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerLoginListener(), this);

		/* Add Permissions */
		Bukkit.getPluginManager().addPermission(new Permission("lwhitelist.toggle"));
		Bukkit.getPluginManager().addPermission(new Permission("lwhitelist.add"));
		Bukkit.getPluginManager().addPermission(new Permission("lwhitelist.remove"));
		Bukkit.getPluginManager().addPermission(new Permission("lwhitelist.setmessage"));
		Bukkit.getPluginManager().addPermission(new Permission("lwhitelist.update"));
		
		// The update check and its console notice run only when Updater is true.
		if (this.settings.getBoolean("Updater"))
		{
			updateChecker = new UpdateChecker(this, 79205, this.getFile(), UpdateChecker.UpdateType.NO_DOWNLOAD, true);
					
			if (updateChecker.getResult() == UpdateChecker.UpdateCheckerResult.UPDATE_AVAILABLE)
			{
				for (String updateMessage : this.updateMessage())
				{
					System.out.println(updateMessage);
				}
			}
		}
		
		// The period is 20 ticks per second times Auto-Reload-Interval and is read once here; for
		// example, a value of 5 reloads every 100 ticks. A deleted settings file is restored from
		// the default but only read on the next run.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() 
		{
			public void run() 
			{
				if (Main.this.sFile.exists())
				{
					try 
					{
						Main.this.settings.load(Main.this.sFile);
					} catch (Exception e) 
					{
						// A failed load is replaced by a fresh configuration from
						// loadConfiguration, which does not throw.
						Main.this.settings = YamlConfiguration.loadConfiguration(Main.this.sFile);
					}
				}
				else Main.this.saveResource("settings.properties", false);
			}
		}
		, 0L, 20L * this.getSettings().getInt("Auto-Reload-Interval"));
	}

	/**
	 * Renames the file to the first free outdated name in the data folder and returns the result
	 * of renameTo, which is false if the rename did not happen.
	 */
	public boolean moveFile(File file)
	{
		System.out.println("[lWhitelist]: Moving outdated file " + file.getName());
		File destinationFile = new File(this.getDataFolder(), this.getNextName(file.getName(), 0));
		return file.renameTo(destinationFile);
	}

	/**
	 * Recurses with index + 1 until the name is free. If settings.properties.outdatedfile#0 and #1
	 * exist, it returns settings.properties.outdatedfile#2. Only the name is returned, and the
	 * caller resolves it against the data folder.
	 */
	public String getNextName(String name, int index)
	{
		File possibleNewFile = new File(this.getDataFolder(), name + ".outdatedfile#" + index);
		if (!possibleNewFile.exists())
		{
			return possibleNewFile.getName();
		}
		return this.getNextName(name, index + 1);
	}

	public List<String> updateMessage()
	{
		return Arrays.asList("§bOo-----------------------oOo--------------------oO",
							 "§1There is a new update available for lWhitelist!",
			                 "§1Get it here:",
                             "§9http://dev.bukkit.org/bukkit-plugins/legitwhitelist",
			                 "§bOo-----------------------oOo--------------------oO ");
	}
	
	public static Main getInstance()
	{
		return instance;
	}
	
	/**
	 * Overrides JavaPlugin's getConfig, so every caller gets the userdata configuration instead of
	 * config.yml.
	 */
	public FileConfiguration getConfig()
	{
		return this.config;
	}
	
	public FileConfiguration getSettings()
	{
		return this.settings;
	}
	
	public FileConfiguration getWhitelist()
	{
		return this.whitelist;
	}
	
	public FileConfiguration getMessage()
	{
		return this.message;
	}
	
}
