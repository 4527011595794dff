/*
 * Handles the lwhitelist and whitelist commands, choosing the sub-command from args[0] without
 * regard to case: help, toggle, add, remove or setmessage. Each change edits one of Main's shared
 * configurations, saves it to the matching file and then reloads it. Turning the whitelist on
 * kicks every online player not marked Whitelisted. Every path returns true, so Bukkit never shows
 * the command's usage text.
 */
package plugins.aljedthelegit.lwhitelist.command;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.aljedthelegit.lwhitelist.Main;

public class lWhitelistCommand implements CommandExecutor 
{
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		// With no arguments, the command only prints the version read from the plugin description.
		if (args.length == 0)
		{
			sender.sendMessage("§b§llWhitelist - SampleDev §9Version: " + Main.getInstance().getDescription().getVersion());
			sender.sendMessage("§bType /lwhitelist help or /lwl help for help!");
		}
		else
		{
			if (args[0].equalsIgnoreCase("help"))
			{
				for (String helpMessage : this.getHelpMessage())
				{
					sender.sendMessage(helpMessage);
				}
				return true;
			}
			else if (args[0].equalsIgnoreCase("toggle"))
			{
				if (sender.hasPermission("lwhitelist.toggle"))
				{
					// A missing Whitelist key reads as false, so the first toggle turns the
					// whitelist on.
					if (!Main.getInstance().getWhitelist().getBoolean("Whitelist"))
					{
						Main.getInstance().getWhitelist().set("Whitelist", true);
						
						try
						{
							Main.getInstance().getWhitelist().save(Main.getInstance().wFile);
						} 
						catch (IOException e)
						{
							System.out.println("[lWhitelist]: Unable to save configuration file: whitelist.yml");
							// If the save fails, the in-memory flag is set back so that memory
							// still matches the file, and the sender gets no confirmation.
							Main.getInstance().getWhitelist().set("Whitelist", false);
							return true;
						}
						
						try
						{
							// Reloading right after saving keeps the in-memory copy equal to the
							// file.
							Main.getInstance().getWhitelist().load(Main.getInstance().wFile);
						} catch (Exception e) 
						{
							System.out.println("[lWhitelist]: Unable to load configuration file: whitelist.yml.");
						}
						
						// Players are looked up by getName, and a player with no entry reads as
						// false and is kicked, which includes the sender if they are not listed.
						// The kick text comes from the settings key Whitelist-Message, with &
						// colour codes translated.
						for (Player player : Bukkit.getOnlinePlayers())
						{
							if (!Main.getInstance().getConfig().getBoolean(player.getName() + ".Whitelisted"))
							{
								player.kickPlayer(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getSettings().getString("Whitelist-Message")));
							}
						}
						sender.sendMessage("§7[§blWhitelist§7]: §bWhitelist has been toggled §f§nON§b.");
					}
					else
					{
						Main.getInstance().getWhitelist().set("Whitelist", false);
						
						try
						{
							Main.getInstance().getWhitelist().save(Main.getInstance().wFile);
						} catch (IOException e)
						{
							System.out.println("[lWhitelist]: Unable to save configuration file: whitelist.yml");
							Main.getInstance().getWhitelist().set("Whitelist", true);
							return true;
						}
						
						try
						{
							Main.getInstance().getWhitelist().load(Main.getInstance().wFile);
						} catch (Exception e) 
						{
							System.out.println("[lWhitelist]: Unable to load configuration file: whitelist.yml.");
						}
						sender.sendMessage("§7[§blWhitelist§7]: §bWhitelist has been toggled §f§nOFF§b.");
					}
				}
				else
				{
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else if (args[0].equalsIgnoreCase("add"))
			{
				if (sender.hasPermission("lwhitelist.add"))
				{
					// Exactly one name is accepted; a second word also leads to the usage error.
					if (args.length == 2)
					{
						// The key is the name as typed. The toggle check looks it up by getName,
						// so the case must match.
						Main.getInstance().getConfig().set(args[1] + ".Whitelisted", true);
						
						try
						{
							Main.getInstance().getConfig().save(Main.getInstance().uFile);
						} catch (IOException e) 
						{
							System.out.println("[lWhitelist]: Unable to save configuration file: userdata.yml.");
							// After a failed save the entry stays set in memory, but it is not
							// written to userdata.yml.
							return true;
						}
						
						try
						{
							Main.getInstance().getConfig().load(Main.getInstance().uFile);
						} catch (Exception e) 
						{
							System.out.println("[lWhitelist]: Unable to load configuration file: userdata.yml.");
						}
						
						sender.sendMessage("§7[§blWhitelist§7]: §bPlayer §f" + args[1] + " §bhas been added to the whitelist.");
					}
					else
					{
						sender.sendMessage("§4Error: §cUsage: /lwl add <playername>.");
					}
				}
				else
				{
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else if (args[0].equalsIgnoreCase("remove"))
			{
				if (sender.hasPermission("lwhitelist.remove"))
				{
					if (args.length == 2)
					{
						// Removal writes false instead of deleting the entry, so the player's key
						// stays in userdata.yml.
						Main.getInstance().getConfig().set(args[1] + ".Whitelisted", false);
						
						try
						{
							Main.getInstance().getConfig().save(Main.getInstance().uFile);
						} catch (IOException e) 
						{
							System.out.println("[lWhitelist]: Unable to save configuration file: userdata.yml.");
							return true;
						}
						
						try
						{
							Main.getInstance().getConfig().load(Main.getInstance().uFile);
						} catch (Exception e) 
						{
							System.out.println("[lWhitelist]: Unable to load configuration file: userdata.yml.");
						}
						
						sender.sendMessage("§7[§blWhitelist§7]: §bPlayer §f" + args[1] + " §bhas been removed to the whitelist.");
					}
					else
					{
						sender.sendMessage("§4Error: §cUsage: /lwl remove <playername>.");
					}
				}
				else
				{
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else if (args[0].equalsIgnoreCase("setmessage"))
			{
				if (sender.hasPermission("lwhitelist.setmessage"))
				{
					if (args.length > 1)
					{
						StringBuilder sb = new StringBuilder();

						// Joins the words with a space after each one, so "setmessage &cNo entry"
						// stores "&cNo entry " with a trailing space.
						for (int i = 1; i < args.length; i++)
						{
							sb.append(args[i]).append(" ");
						}

						// The text is stored raw under Message in message.yml, and the & codes are
						// translated only in the echo below.
						Main.getInstance().getMessage().set("Message", sb.toString());

						try 
						{
							Main.getInstance().getMessage().save(Main.getInstance().mFile);
						} catch (IOException e) 
						{
							System.out.println("[lWhitelist]: Unable to save configuration file: message.yml.");
							return true;
						}

						try 
						{
							// A load failure here is not reported.
							Main.getInstance().getMessage().load(Main.getInstance().mFile);
						} catch (Exception e) 
						{

						}

						sender.sendMessage("§7[§blWhitelist§7]: §bYou successfully set the whitelist message to: §f" + ChatColor.translateAlternateColorCodes('&', sb.toString()) + "§b.");
						return true;
					}
					else sender.sendMessage("§4Error: §cUsage: /lwl setmessage <message>.");
				} else sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
			}
			else
			{
				sender.sendMessage("§4Error: §cInvalid sub-command. Type /lwl help for help.");
			}
		}
		
		return true;
		
	}
	
	private List<String> getHelpMessage()
	{
		return Arrays.asList("§bOo-----------------------oOo-----------------------oO",
				             "§1/LWL Help §9- Get command help." ,
				             "§1/LWL Toggle §9- Toggle whitelist on/off.",
				             "§1/LWL Add <Player> §9- Add a player to whitelist.",
				             "§1/LWL Remove <Player> §9- Remove a player from whitelist.",
				             "§1/LWL SetMessage <Message> §9- Set the whitelist message.",
				             "§bOo-----------------------oOo-----------------------oO");
	}
	
}
