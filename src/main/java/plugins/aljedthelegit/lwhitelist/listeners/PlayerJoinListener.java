/*
 * Gives each joining player a name-keyed Whitelisted entry in the config when none exists,
 * defaulting it to false and writing it to uFile. When the Updater setting is on, an update has
 * been found and the player has lwhitelist.update, it also sends them each update message line.
 */
package plugins.aljedthelegit.lwhitelist.listeners;

import java.io.IOException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import plugins.aljedthelegit.lwhitelist.Main;
import plugins.aljedthelegit.lwhitelist.utils.UpdateChecker;

public class PlayerJoinListener implements Listener {
	
	@EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		
		if(!Main.getInstance().getConfig().contains(player.getName() + ".Whitelisted")){
			Main.getInstance().getConfig().set(player.getName() + ".Whitelisted", false);
			try {
				Main.getInstance().getConfig().save(Main.getInstance().uFile);
			} catch (IOException e) {
				System.out.println("[lWhitelist]: Unable to save configuration file: userdata.yml");
			}
			// A failed save is only logged, so the reload from uFile still runs and rereads
			// whatever the file then holds.
			try {
				Main.getInstance().getConfig().load(Main.getInstance().uFile);
			} catch (Exception e) {
				System.out.println("[lWhitelist]: Unable to load configuration file: userdata.yml");
			}
		}
		
		if(Main.getInstance().getSettings().getBoolean("Updater") 
				&& Main.getInstance().updateChecker.getResult() == UpdateChecker.UpdateCheckerResult.UPDATE_AVAILABLE
				&& player.hasPermission("lwhitelist.update")) {
			for(String updateMessage : Main.getInstance().updateMessage()) {
				player.sendMessage(updateMessage);
			}
		}
	}
}
