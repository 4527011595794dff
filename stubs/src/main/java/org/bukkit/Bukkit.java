// Stand-in for Bukkit's static access to the one running server: its plug-in manager, scheduler, players, ops and commands.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	/**
	 * Public maps with no counterpart in Bukkit, which keeps players, ops and commands inside its
	 * server.
	 */
	public static final Map<String, Player> players = new LinkedHashMap<>();
	public static final Set<String> ops = new HashSet<>();
	public static final Map<String, PluginCommand> commands = new HashMap<>();
	private static final PluginManager pluginManager = new PluginManager();
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	public static PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public static BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public static Collection<Player> getOnlinePlayers()
	{
		return new ArrayList<>(players.values());
	}
}
