// Stand-in for Bukkit's PlayerLoginEvent: a listener may refuse the login with a message.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent
{
	public enum Result
	{
		ALLOWED, KICK_WHITELIST
	}

	private final Player player;
	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerLoginEvent(Player player)
	{
		this.player = player;
	}

	public Player getPlayer()
	{
		return this.player;
	}

	public Result getResult()
	{
		return this.result;
	}

	public String getKickMessage()
	{
		return this.message;
	}

	public void disallow(Result result, String message)
	{
		this.result = result;
		this.message = message;
	}
}
