// Stand-in for a Bukkit server: loads the plug-ins in plugins/, then runs console lines and scheduled tasks on one main thread.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private static final CommandSender CONSOLE = new CommandSender()
	{
		public void sendMessage(String message)
		{
			System.out.println(message);
		}

		public boolean hasPermission(String name)
		{
			return true;
		}
	};

	public static void main(String[] args) throws Exception
	{
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars) load(jar);

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() ->
		{
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
			{
				for (String line; (line = in.readLine()) != null;) lines.add(line.trim());
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();

		for (long tick = System.currentTimeMillis();;)
		{
			String line = lines.poll(Math.max(0, tick + 50 - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line == null)
			{
				tick += 50;
				Bukkit.getScheduler().tick();
			}
			else if (line.equals("stop")) break;
			else if (!line.isEmpty()) handle(line.split(" +"));
		}
		// Exits without disabling plug-ins, whereas a Bukkit server calls each plug-in's onDisable
		// on stopping.
		System.exit(0);
	}

	@SuppressWarnings("unchecked")
	private static void load(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		plugin.init(new PluginDescriptionFile(String.valueOf(yml.get("version"))), jar, new File("plugins", (String) yml.get("name")));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet())
		{
			PluginCommand command = new PluginCommand();
			Bukkit.commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue().get("aliases");
			if (aliases instanceof List) for (Object alias : (List<?>) aliases) Bukkit.commands.put(alias.toString().toLowerCase(), command);
		}
		// Only onEnable is called, with no onLoad before it as a Bukkit server makes.
		plugin.onEnable();
		System.out.println("Enabled " + yml.get("name") + " " + yml.get("version"));
	}

	/** An exception is printed and the server goes on. */
	private static void handle(String[] words)
	{
		try
		{
			if (words[0].equals("join") && words.length == 2) join(words[1]);
			else if (words[0].equals("op") && words.length == 2) Bukkit.ops.add(words[1]);
			else if (words.length > 1 && words[1].startsWith("/"))
			{
				Player player = Bukkit.players.get(words[0]);
				if (player == null) System.out.println(words[0] + " is not online");
				else run(player, Arrays.copyOfRange(words, 1, words.length));
			}
			else run(CONSOLE, words);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}

	private static void join(String name)
	{
		Player player = new Player(name);
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		Bukkit.getPluginManager().callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED)
		{
			System.out.println(name + " was refused: " + login.getKickMessage());
			return;
		}
		Bukkit.players.put(name, player);
		Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
		System.out.println(name + " joined");
	}

	private static void run(CommandSender sender, String[] words)
	{
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		// The label reaches the executor as typed, whereas Bukkit's command map hands it on in
		// lower case.
		PluginCommand command = Bukkit.commands.get(label.toLowerCase());
		if (command == null) System.out.println("Unknown command");
		else command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
	}
}
