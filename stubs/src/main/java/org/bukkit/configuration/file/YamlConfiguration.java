// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration
{
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		try
		{
			// Errors are dropped silently here, whereas Bukkit logs them.
			config.load(file);
		}
		catch (Exception e)
		{
		}
		return config;
	}
}
