package plugins.aljedthelegit.lwhitelist;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import standin.FilesApi;

/** The update check at start and on join, against the stand-in files API on this machine. */
class UpdateCheckTest extends ServerTest
{
	private static final String UPDATE = "§1There is a new update available for lWhitelist!\n";

	/** Serves an older file, then the newest. */
	private void serve(String newest) throws Exception
	{
		int port;
		// Binding port 0 picks a free port; the socket is closed again so FilesApi can bind it.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		// The API returns the names only when the query carries this project id, and an empty list
		// otherwise.
		FilesApi.main(new String[] { String.valueOf(port), "79205", "lWhitelist v0.9", newest });
		this.url = "http://localhost:" + port + "/servermods/files";
	}

	@Test
	void aNewerFileIsAnnouncedAtStartAndToAnOpWhoJoins() throws Exception
	{
		this.serve("lWhitelist v1.1");
		String out = this.run("op Admin", "join Admin", "join Steve");
		// The announced version is the last name's final word without its leading v.
		assertTrue(out.contains("[lWhitelist]: Version 1.1 is available.\n§bOo---"));
		assertTrue(out.contains(UPDATE + "§1Get it here:"));
		assertTrue(out.contains("[Admin] " + UPDATE));
		// Steve is not an op, so no message is sent to him.
		assertFalse(out.contains("[Steve]"));
	}

	@Test
	void theSameVersionIsNotAnnounced() throws Exception
	{
		// 1.0.0 counts as equal to the plugin's 1.0, since a missing part is taken as zero.
		this.serve("lWhitelist v1.0.0");
		String out = this.run("op Admin", "join Admin");
		assertTrue(out.contains("[lWhitelist]: No update found.\n"));
		assertFalse(out.contains(UPDATE));
	}
}
