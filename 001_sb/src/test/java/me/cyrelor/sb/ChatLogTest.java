/*
 * Plays join, chat, sign and console lines against the plug-in built here, then checks the printed
 * lines and saved YAML: warnings and log.yml in punish and replace modes, the join warning count,
 * an update notice, and answers to /sb and to signs.
 */
package me.cyrelor.sb;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** This part's own chat log and join message, its update check, and the parts of 002_sb that its jar holds. */
public class ChatLogTest extends ServerTest {
	@Test
	public void punishModeWarnsAndLogs() throws Exception {
		start(false);
		run("join bob", "chat bob you ASS", "chat bob ass again");
		said("[lightning] 0.0 64.0 0.0", "[to bob] [SwearingBlocker] Hey, bob no swearing!", "[to bob] [SwearingBlocker] You earned a warning!");
		notSaid("<bob> you ASS");
		assertTrue(read("SwearingBlocker/warnings.yml").contains("bob: 2"));
		String log = read("SwearingBlocker/log.yml");
		// Each swear is kept under its player's key as a quoted 'name: text' entry, in the order
		// said, so two swears give two entries under bob.
		assertTrue(log, log.contains("  bob:\n  - 'bob: you ASS'\n  - 'bob: ass again'\n"));
	}

	@Test
	public void replaceModeMasksAndLogs() throws Exception {
		start(false, "SwearingBlocker/config.yml", "replace bad word: true\nlist: [fuck]\n");
		run("join bob", "chat bob What the FUCK");
		said("<bob> What the ****");
		assertTrue(read("SwearingBlocker/log.yml").contains("- 'bob: What the FUCK'"));
	}

	@Test
	public void joinShowsWarnings() throws Exception {
		start(false, "SwearingBlocker/warnings.yml", "warns:\n  bob: 3\n");
		run("join bob");
		said("[to bob] 3/10 warnings for swearing");
	}

	@Test
	public void updateCheckerRunsAtFirstStart() throws Exception {
		System.setProperty("sb.update-url", http("/files.rss", "<rss><channel><item><title>SwearingBlocker v2.0</title></item></channel></rss>"));
		start(false);
		// The check runs as an async task at enable, so this polls the printed lines up to 100
		// times, 50 ms apart, before the admin joins.
		await(() -> server.out.contains("[INFO] [SwearingBlocker] A newer version is out: SwearingBlocker v2.0"));
		run("join admin sb.*");
		said("[to admin] [SwearingBlocker] A newer version is out: SwearingBlocker v2.0");
	}

	@Test
	public void commandAndSignListenersOf002Answer() throws Exception {
		start(false);
		// Without Vault, the [warning] sign breaks with an error, while bob's ASS is masked letter
		// for letter and the three empty lines print as |||.
		run("join admin sb.*", "join bob", "chat admin /sb list", "sign bob 1 2 3 ASS", "sign admin 1 2 4 [warning]|5", "console sb");
		said("[to admin] [ass, fuck, dick, gay, asshole]", "[sign] 1 2 3: ***|||", "[to admin] Error: Vault not found.",
				"[sign] 1 2 4 broke", "[to console] You are not a player!");
	}
}
