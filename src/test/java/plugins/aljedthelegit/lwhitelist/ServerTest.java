package plugins.aljedthelegit.lwhitelist;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

/** Starts target/lWhitelist.jar in the stand-in server in a new folder and types console lines. */
abstract class ServerTest
{
	@TempDir
	Path dir;
	/* Nothing listens on port 1, so the update check fails at once unless a test serves files. */
	String url = "http://localhost:1/servermods/files";
	/**
	 * StringBuffer, since the reader thread appends while the test thread reads in until.
	 */
	private final StringBuffer output = new StringBuffer();
	private Process server;
	private Thread reader;

	Path data(String name)
	{
		// The plugin's data folder inside the temporary folder; data("") is the folder itself.
		return this.dir.resolve("plugins/lWhitelist").resolve(name);
	}

	void start() throws Exception
	{
		Files.createDirectories(this.data(""));
		// Throws if the jar is absent, so target/lWhitelist.jar must be built before these tests
		// run.
		Files.copy(Paths.get("target/lWhitelist.jar"), this.dir.resolve("plugins/lWhitelist.jar"));
		String standIn = Paths.get(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// The url field is read here, so a test must set it before start, as UpdateCheckTest.serve
		// does.
		this.server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dlwhitelist.updater.url=" + this.url, "-jar", standIn)
				.directory(this.dir.toFile()).redirectErrorStream(true).start();
		this.reader = new Thread(() ->
		{
			try (Reader in = new InputStreamReader(this.server.getInputStream(), UTF_8))
			{
				// Reads one char at a time, so text lands in the buffer as soon as it is printed,
				// without waiting for a line end.
				for (int c; (c = in.read()) != -1;) this.output.append((char) c);
			}
			catch (Exception e)
			{
				// A read error becomes part of the output, where a failing assertion shows it.
				this.output.append(e);
			}
		});
		this.reader.start();
	}

	void type(String... lines) throws Exception
	{
		// The writer is left open, since closing it would close the process input and stop the
		// server.
		Writer console = new OutputStreamWriter(this.server.getOutputStream(), UTF_8);
		for (String line : lines) console.write(line + "\n");
		console.flush();
	}

	void until(String text) throws Exception
	{
		// Polls every 20 ms for up to 500 tries, about 10 s, then fails showing all output so far.
		for (int i = 0; !this.output.toString().contains(text); i++)
		{
			if (i == 500) fail("No \"" + text + "\" in:\n" + this.output);
			Thread.sleep(20);
		}
	}

	/** Ends the input, which stops the server, and returns all it printed. */
	String stop() throws Exception
	{
		this.server.getOutputStream().close();
		this.server.waitFor();
		// Joining the reader ensures everything printed before exit is in the buffer.
		this.reader.join();
		return this.output.toString();
	}

	String run(String... lines) throws Exception
	{
		this.start();
		this.type(lines);
		return this.stop();
	}
}
