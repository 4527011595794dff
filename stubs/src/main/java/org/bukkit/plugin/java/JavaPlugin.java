// Stand-in for Bukkit's JavaPlugin: a plug-in's jar, description, data folder and commands, set by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
	private PluginDescriptionFile description;
	private File file;
	private File dataFolder;

	public final void init(PluginDescriptionFile description, File file, File dataFolder)
	{
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
	}

	public void onEnable()
	{
	}

	public File getDataFolder()
	{
		return this.dataFolder;
	}

	protected File getFile()
	{
		return this.file;
	}

	public PluginDescriptionFile getDescription()
	{
		return this.description;
	}

	public PluginCommand getCommand(String name)
	{
		return Bukkit.commands.get(name.toLowerCase());
	}

	public void saveResource(String path, boolean replace)
	{
		File out = new File(this.dataFolder, path);
		// An existing file is kept without a word, where Bukkit logs a warning that it already
		// exists.
		if (out.exists() && !replace) return;
		out.getParentFile().mkdirs();
		try (JarFile jar = new JarFile(this.file))
		{
			Files.copy(jar.getInputStream(jar.getEntry(path)), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException | NullPointerException e)
		{
			// Throws on a write error, where Bukkit logs the error and returns.
			throw new IllegalArgumentException("Could not save " + path + " from " + this.file, e);
		}
	}
}
