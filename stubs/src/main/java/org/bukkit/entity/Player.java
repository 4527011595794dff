// Stand-in for Bukkit's Player: a sender whose messages and kick are printed on the console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;

	public Player(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void sendMessage(String message)
	{
		System.out.println("[" + this.name + "] " + message);
	}

	/** An op has every permission, any other player none. */
	public boolean hasPermission(String name)
	{
		return Bukkit.ops.contains(this.name);
	}

	public void kickPlayer(String message)
	{
		Bukkit.players.remove(this.name);
		System.out.println(this.name + " was kicked: " + message);
	}
}
