// Stand-in for Bukkit's PluginManager: keeps listeners and hands each event to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		this.listeners.add(listener);
	}

	/** Ops hold every permission and other players none, so nodes need no keeping. */
	public void addPermission(Permission permission)
	{
	}

	/** An exception from a handler is printed, and the other handlers still run. */
	public void callEvent(Object event)
	{
		for (Listener listener : this.listeners)
		{
			for (Method method : listener.getClass().getMethods())
			{
				if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
				try
				{
					method.invoke(listener, event);
				}
				catch (ReflectiveOperationException e)
				{
					e.printStackTrace(System.out);
				}
			}
		}
	}
}
