/*
 * Drives the plugin end to end. Each test starts a fresh server process in a temporary folder
 * through ServerTest, types console lines (commands, ops, joins) and checks the printed output and
 * the files left in the plugin's data folder. All tests but the settings reload one use run, which
 * sends every line, closes the input so the server stops, and returns all it printed. The reload
 * test uses start, type and until, so it can act while the server runs. Expected strings carry the
 * § colour codes as the plugin sends them.
 */
package plugins.aljedthelegit.lwhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Each job typed on the stand-in server's console, with the real Main loaded from the jar. */
class LWhitelistTest extends ServerTest
{
	/**
	 * The refusal text used when no whitelist message has been set.
	 */
	private static final String NOT_WHITELISTED = "§cYou are not whitelisted on this server.";

	/**
	 * A settings file without a Settings-Version line is expected to be moved aside as
	 * settings.properties.outdatedfile#0, unchanged, and replaced by a fresh file starting with
	 * Settings-Version: 1. The other three data files are created as well.
	 */
	@Test
	void enableWritesTheFilesAndMovesAnOutdatedSettingsFile() throws Exception
	{
		Files.createDirectories(this.data(""));
		Files.writeString(this.data("settings.properties"), "Updater: false\n");
		assertTrue(this.run().contains("Moving outdated file settings.properties"));
		assertEquals("Updater: false\n", Files.readString(this.data("settings.properties.outdatedfile#0")));
		assertTrue(Files.readString(this.data("settings.properties")).startsWith("Settings-Version: 1\nUpdater: true\n"));
		assertEquals("", Files.readString(this.data("userdata.yml")));
		assertEquals("Whitelist: false\n", Files.readString(this.data("whitelist.yml")));
		assertTrue(Files.exists(this.data("message.yml")));
	}

	@Test
	void lwlAloneShowsTheVersionAndHelpTheSubCommands() throws Exception
	{
		String out = this.run("lwl", "WHITELIST help");
		// With nothing listening at the update address the start still completes.
		assertTrue(out.contains("""
				[lWhitelist]: Unable to check for updates.
				Enabled lWhitelist 1.0
				§b§llWhitelist - SampleDev §9Version: 1.0
				§bType /lwhitelist help or /lwl help for help!
				§bOo-----------------------oOo-----------------------oO
				§1/LWL Help §9- Get command help.
				"""));
		// Checked on its own because the help lines between the first and this one are not pinned.
		assertTrue(out.contains("§1/LWL SetMessage <Message> §9- Set the whitelist message.\n"));
	}

	@Test
	void toggleOnKicksPlayersNotWhitelistedAndOffTurnsItOff() throws Exception
	{
		// Admin is op'd before joining, so the player-sent toggle passes the permission check.
		String out = this.run("op Admin", "join Admin", "join Alex", "join Steve", "lwl add Alex", "Admin /lwl toggle", "lwl toggle", "join Steve");
		assertTrue(out.contains("""
				Admin was kicked: §cThe whitelist has been turned on.
				Steve was kicked: §cThe whitelist has been turned on.
				[Admin] §7[§blWhitelist§7]: §bWhitelist has been toggled §f§nON§b.
				§7[§blWhitelist§7]: §bWhitelist has been toggled §f§nOFF§b.
				Steve joined
				"""));
		assertFalse(out.contains("Alex was kicked"));
		// Toggling back off is written to whitelist.yml, and Steve can join again.
		assertEquals("Whitelist: false\n", Files.readString(this.data("whitelist.yml")));
	}

	@Test
	void addAndRemoveSetTheFlagInUserdata() throws Exception
	{
		String out = this.run("lwl add Steve", "lwl add Alex", "lwl remove Alex");
		assertTrue(out.contains("§7[§blWhitelist§7]: §bPlayer §fAlex §bhas been removed to the whitelist.\n"));
		// Remove keeps the entry with Whitelisted: false rather than deleting it; entries stay in
		// the order first written.
		assertEquals("Steve:\n  Whitelisted: true\nAlex:\n  Whitelisted: false\n", Files.readString(this.data("userdata.yml")));
	}

	@Test
	void setmessageIsShownToTheNextRefusedLogin() throws Exception
	{
		String out = this.run("lwl toggle", "lwl setmessage &aMembers only", "join Steve");
		// The &a code reaches the refused login as §a, with the trailing space the plugin adds
		// after the message.
		assertTrue(out.contains("§bYou successfully set the whitelist message to: §f§aMembers only §b.\nSteve was refused: §aMembers only \n"));
	}

	@Test
	void joinRecordsOnlyNewPlayersAsNotWhitelisted() throws Exception
	{
		// With the whitelist off, a join records a player not yet in userdata as false, while
		// Alex, added beforehand, keeps true.
		assertTrue(this.run("lwl add Alex", "join Alex", "join Steve").endsWith("Alex joined\nSteve joined\n"));
		assertEquals("Alex:\n  Whitelisted: true\nSteve:\n  Whitelisted: false\n", Files.readString(this.data("userdata.yml")));
	}

	@Test
	void loginIsRefusedWhileOnUntilThePlayerIsAdded() throws Exception
	{
		// The first join is refused with the default text; after add, the same player gets in.
		String out = this.run("lwl toggle", "join Steve", "lwl add Steve", "join Steve");
		assertTrue(out.contains("Steve was refused: " + NOT_WHITELISTED + "\n"));
		assertTrue(out.endsWith("Steve joined\n"));
	}

	/**
	 * Uses start, type and until instead of run, because the file must change while the server
	 * runs.
	 */
	@Test
	void settingsAreReloadedFromDiskAndWrittenBackWhenDeleted() throws Exception
	{
		Files.createDirectories(this.data(""));
		Files.writeString(this.data("settings.properties"), "Settings-Version: 1\nAuto-Reload-Interval: 0\nWhitelist-Message: Before\n");
		this.start();
		this.type("join Steve");
		this.until("Steve joined");
		Files.writeString(this.data("settings.properties"), "Settings-Version: 1\nWhitelist-Message: After\n");
		Thread.sleep(500);
		this.type("lwl toggle");
		// The kick text After shows that the rewritten file was read again.
		this.until("Steve was kicked: After");
		Files.delete(this.data("settings.properties"));
		Thread.sleep(500);
		// The running plugin is expected to write the deleted file back.
		assertTrue(Files.readString(this.data("settings.properties")).startsWith("Settings-Version: 1\n"));
		this.stop();
	}

	@Test
	void aFailedSaveIsNotReportedAsDone() throws Exception
	{
		// A directory where a data file belongs makes every save of that file fail.
		for (String name : new String[] { "whitelist.yml", "userdata.yml", "message.yml" }) Files.createDirectories(this.data(name));
		String out = this.run("lwl toggle", "lwl add Alex", "lwl setmessage hi", "join Bob");
		assertTrue(out.contains("save configuration file: message.yml.\n"));
		// No line carries the plugin's prefix, so none of the three commands reported success.
		assertFalse(out.contains("§7[§blWhitelist"));
		// Bob still gets in, so the toggle whose save failed did not leave the whitelist on.
		assertTrue(out.endsWith("Bob joined\n"));
	}

	@Test
	void refusesWithoutPermissionWithWrongArgumentsAndUnknownSubCommands() throws Exception
	{
		// Steve is not an op, so both of his commands are refused. The console lines give wrong
		// argument counts for add, remove and setmessage, then an unknown sub-command.
		String out = this.run("join Steve", "Steve /lwl toggle", "Steve /lwl setmessage hi", "lwl add", "lwl remove Steve Alex", "lwl setmessage", "lwl fly");
		assertTrue(out.endsWith("""
				Steve joined
				[Steve] §4Error: §cYou are not permitted to use this command.
				[Steve] §4Error: §cYou are not permitted to use this command.
				§4Error: §cUsage: /lwl add <playername>.
				§4Error: §cUsage: /lwl remove <playername>.
				§4Error: §cUsage: /lwl setmessage <message>.
				§4Error: §cInvalid sub-command. Type /lwl help for help.
				"""));
		// Nothing was toggled, so whitelist.yml still holds the default.
		assertEquals("Whitelist: false\n", Files.readString(this.data("whitelist.yml")));
	}
}
