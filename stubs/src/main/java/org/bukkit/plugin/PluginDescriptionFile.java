// Stand-in for Bukkit's PluginDescriptionFile: the version read from plugin.yml.
package org.bukkit.plugin;

public class PluginDescriptionFile
{
	private final String version;

	public PluginDescriptionFile(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return this.version;
	}
}
