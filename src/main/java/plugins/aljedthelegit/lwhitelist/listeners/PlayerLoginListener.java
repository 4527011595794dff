/*
 * Blocks logins while the Whitelist setting is true for any player whose name-keyed Whitelisted
 * flag is false or absent, giving the Message text with its & color codes translated.
 */
package plugins.aljedthelegit.lwhitelist.listeners;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

import plugins.aljedthelegit.lwhitelist.Main;

public class PlayerLoginListener implements Listener {
	@EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		
		// Bukkit's getBoolean returns false for a missing key, so the contains test only repeats a
		// case the first test already catches.
		if(Main.getInstance().getWhitelist().getBoolean("Whitelist") 
				&& (!Main.getInstance().getConfig().getBoolean(player.getName() + ".Whitelisted") 
				|| !Main.getInstance().getConfig().contains(player.getName() + ".Whitelisted")))
		{
			event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, ChatColor.translateAlternateColorCodes('&', 
					Main.getInstance().getMessage().getString("Message")));
		}		
	}
}
