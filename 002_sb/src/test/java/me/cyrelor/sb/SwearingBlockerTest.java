package me.cyrelor.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import org.junit.Test;

/** This part's plug-in, run in the stand-in server. */
public class SwearingBlockerTest extends ServerTest {
	@Test
	public void enableWritesEveryDefault() throws Exception {
		start(false);
		said("[INFO] [SwearingBlocker] Vault not found, turning economy features off");
		String config = read("SwearingBlocker/config.yml");
		// The indented keys are nested in a section, as the warnings: block that the max-warnings
		// test writes shows.
		for (String line : new String[] {"update-checker: true", "check-signs: true", "- fuck", "replace bad word: false",
				"lightning: true", "  use: true", "  max: 10", "  join-message: true"}) {
			assertTrue(line + " in " + config, config.contains(line));
		}
	}

	@Test
	public void punishModeWarnsAndCancels() throws Exception {
		start(false);
		run("join bob", "chat bob you ASS");
		// In the default punish mode the message is cancelled, lightning strikes and the stored
		// count goes to 1.
		said("[lightning] 0.0 64.0 0.0", "[to bob] [SwearingBlocker] Hey, bob no swearing!", "[to bob] [SwearingBlocker] You eanred a warning!");
		notSaid("<bob> you ASS");
		assertTrue(read("SwearingBlocker/warnings.yml").contains("bob: 1"));
	}

	@Test
	public void maxWarningsKickBanAndReset() throws Exception {
		// With max 2, the first two swears give counts 1 and 2 and no kick. The third goes past
		// the maximum, so it kicks, bans and resets the count to 0.
		start(false, "SwearingBlocker/config.yml", "warnings:\n  max: 2\nlightning: false\n");
		run("join bob", "chat bob ass", "chat bob ass");
		notSaid("[kick] bob: Banned: Swearing.");
		run("chat bob ass", "join bob");
		said("[kick] bob: Banned: Swearing.", "[ban] bob", "[refused] bob is banned");
		notSaid("[lightning] 0.0 64.0 0.0");
		assertTrue(read("SwearingBlocker/warnings.yml").contains("bob: 0"));
	}

	@Test
	public void storedCountOf400RestartsAtOne() throws Exception {
		// A stored count far above the maximum causes no kick, and the next swear stores 1.
		start(false, "SwearingBlocker/warnings.yml", "warns:\n  bob: 400\n");
		run("join bob", "chat bob ass");
		notSaid("[kick] bob: Banned: Swearing.");
		assertTrue(read("SwearingBlocker/warnings.yml").contains("bob: 1"));
	}

	@Test
	public void bypassSkipsChatAndSignChecks() throws Exception {
		start(false);
		run("join alice sb.bypass", "join root sb.*", "chat alice ass", "chat root ass", "sign alice 1 2 3 ass", "sign root 1 2 4 ass");
		// Both the bypass permission and sb.* let chat through unchanged and leave sign text as
		// typed.
		said("<alice> ass", "<root> ass", "[sign] 1 2 3: ass|||", "[sign] 1 2 4: ass|||");
	}

	@Test
	public void replaceModeMasksAnyCase() throws Exception {
		start(false, "SwearingBlocker/config.yml", "replace bad word: true\nlist: [fuck]\n");
		run("join bob", "chat bob What the FUCK");
		// FUCK matches the lower-case list entry and becomes four stars, one per letter, with no
		// warning sent.
		said("<bob> What the ****");
		notSaid("[to bob] [SwearingBlocker] Hey, bob no swearing!");
	}

	@Test
	public void joinShowsWarnings() throws Exception {
		start(false, "SwearingBlocker/warnings.yml", "warns:\n  bob: 3\n");
		run("join bob");
		said("[to bob] 3/10 warnings for swearing");
	}

	@Test
	public void developerJoinIsAnnounced() throws Exception {
		start(false);
		run("join exampledev", "join bob");
		said("[broadcast] Dev exampledev joined the game", "bob joined the game");
		// said and notSaid compare whole printed lines, so the broadcast line, which contains this
		// text, does not trip this check. The default join message is what must be missing.
		notSaid("exampledev joined the game");
	}

	@Test
	public void signFilterMasksAnyCase() throws Exception {
		start(false);
		run("join bob", "sign bob 1 2 3 hello ASS|Dick");
		// The text "hello ASS|Dick" fills the four lines as "hello ***", "****", "" and "", each
		// swear masked letter for letter.
		said("[sign] 1 2 3: hello ***|****||");
	}

	@Test
	public void warningSignIsMadeWithVaultPermissionAndPrice() throws Exception {
		start(true);
		run("join admin sb.*", "join bob", "sign admin 1 2 3 [warning]|5", "sign bob 1 2 4 [warning]|5",
				"sign admin 1 2 5 [warning]|abc", "sign admin 1 2 6 [warning]|");
		// A price of abc and an empty price both break the sign, and so does bob's attempt without
		// the permission; the plug-in rewrites the admin's first line as [Warning].
		said("[sign] 1 2 3: [Warning]|5||", "[to bob] Error: No permission", "[sign] 1 2 4 broke", "[sign] 1 2 5 broke",
				"[to admin] Error: line 2 must be the price!", "[sign] 1 2 6 broke");
	}

	@Test
	public void warningSignBreaksWithoutVault() throws Exception {
		start(false);
		run("join admin sb.*", "sign admin 1 2 3 [warning]|5");
		said("[to admin] Error: Vault not found.", "[sign] 1 2 3 broke");
	}

	@Test
	public void payingOffRemovesOneWarning() throws Exception {
		start(true, "SwearingBlocker/warnings.yml", "warns:\n  bob: 2\n");
		run("join admin sb.*", "sign admin 0 0 0 [warning]|5", "join bob sb.warnings.payoff", "money bob 7", "click bob 0 0 0", "click bob 0 0 0");
		// With 2 warnings and 7 money, the first click pays 5 and leaves 1 warning and 2 money.
		// The second click finds 2 < 5 and refuses.
		said("[INFO] [SwearingBlocker] Hooked in to Bank using vault!", "[to bob] removed 1 warning, current warnings: 1", "[to bob] Not enough money!");
		run("money bob 0");
		said("[money] bob has 2.0");
		assertTrue(read("SwearingBlocker/warnings.yml").contains("bob: 1"));
	}

	@Test
	public void payingOffErrors() throws Exception {
		start(true, "SwearingBlocker/warnings.yml", "warns:\n  bob: 1\n");
		run("join bob sb.warnings.payoff", "join carol sb.warnings.payoff", "money bob 100",
				"sign bob 1 0 0 \u00a7a[Warning]|", "click bob 1 0 0", "sign bob 2 0 0 \u00a7a[Warning]|abc", "click bob 2 0 0", "click carol 2 0 0");
		// Carol clicks the sign with the bad price yet hears about her warnings, so the warning
		// count is checked before the price.
		said("[to bob] That sign is incomplete!", "[to bob] That sign has an invalid price!", "[to carol] You dont have any warnings!");
	}

	@Test
	public void sbCommandManagesTheList() throws Exception {
		start(false);
		run("join admin sb.*", "join bob", "chat admin /sb", "chat admin /sb info", "chat admin /sb addword heck",
				"chat admin /sb addword heck", "chat admin /sb list", "chat bob oh heck");
		said("[to admin] ============= SwearingBlocker commands ============", "[to admin] [SwearingBlocker] Author: exampledev",
				"[to admin] heck added!", "[to admin] Word already added!", "[to admin] [ass, fuck, dick, gay, asshole, heck]",
				"[to bob] [SwearingBlocker] Hey, bob no swearing!");
		assertTrue(read("SwearingBlocker/config.yml").contains("- heck"));
		run("chat admin /sb rmword heck", "chat admin /sb rmword heck", "chat bob oh heck", "chat admin /sb rmword ass", "chat bob oh ass");
		// Removing a default word such as ass works too, after which "oh ass" goes through.
		said("[to admin] heck removed!", "[to admin] Word is not added!", "<bob> oh heck", "<bob> oh ass");
	}

	@Test
	public void sbReloadReadsBothFiles() throws Exception {
		start(false);
		write("SwearingBlocker/config.yml", "list: [heck]\nwarnings:\n  max: 10\n");
		write("SwearingBlocker/warnings.yml", "warns:\n  bob: 5\n");
		// Both files are rewritten after enable, so only the reload can make heck a swear and give
		// bob 5 warnings.
		run("join admin sb.*", "chat admin /sb reload", "join bob", "chat bob heck");
		said("[to admin] reloading config.yml", "[to admin] Done", "[to admin] reloading warnings.yml",
				"[to bob] 5/10 warnings for swearing", "[to bob] [SwearingBlocker] Hey, bob no swearing!");
	}

	@Test
	public void sbCommandRefusals() throws Exception {
		start(false);
		run("join bob", "chat bob /sb reload", "chat bob /sb addword x", "chat bob /sb rmword ass", "chat bob /sb list",
				"chat bob /sb addword", "chat bob /sb rmword a b", "console sb list");
		// The four commands with the right argument count answer "No permission", while the two
		// with a wrong count get their usage instead, so the argument count is checked before the
		// permission.
		assertEquals(4, Collections.frequency(server.out, "[to bob] No permission"));
		said("[to bob] Usage: /sb addword <word>", "[to bob] Usage: /sb rmword <word>", "[to console] You are not a player!");
	}

	@Test
	public void metricsPostsUnlessOptedOut() throws Exception {
		System.setProperty("sb.metrics-url", http("/plugin/", "OK"));
		start(false, "PluginMetrics/config.yml", "opt-out: true\n");
		// With opt-out true, no post arrives within 500 ms.
		Thread.sleep(500);
		assertTrue(requests.isEmpty());
		start(false, "PluginMetrics/config.yml", "opt-out: false\n");
		await(() -> !requests.isEmpty());
		// The second start uses a new server over the same folder, with opt-out false.
		assertTrue(requests.toString(), requests.get(0).matches("/plugin/SwearingBlocker guid=[-0-9a-f]+&version=1\\.0&.*"));
	}

	@Test
	public void updateCheckerTellsAdminsOfANewerVersion() throws Exception {
		System.setProperty("sb.update-url", http("/files.rss",
				"<rss><channel><item><title>SwearingBlocker v1.10</title></item><item><title>SwearingBlocker v1.0</title></item></channel></rss>"));
		start(false);
		await(() -> server.out.contains("[INFO] [SwearingBlocker] A newer version is out: SwearingBlocker v1.10"));
		run("join admin sb.*", "join bob");
		said("[INFO] [SwearingBlocker] A newer version is out: SwearingBlocker v1.10", "[to admin] [SwearingBlocker] A newer version is out: SwearingBlocker v1.10");
		notSaid("[to bob] [SwearingBlocker] A newer version is out: SwearingBlocker v1.10");
	}

	@Test
	public void updateCheckerQuietForTheSameVersionOrWhenOff() throws Exception {
		System.setProperty("sb.update-url", http("/files.rss", "<rss><channel><item><title>SwearingBlocker v1.0</title></item></channel></rss>"));
		start(false);
		// This waits for the single feed request, then sleeps so the comparison has finished
		// before anyone joins.
		await(() -> requests.size() == 1);
		Thread.sleep(300);
		run("join admin sb.*");
		assertTrue(server.out.stream().noneMatch(line -> line.contains("newer version")));
		start(false, "SwearingBlocker/config.yml", "update-checker: false\n");
		Thread.sleep(300);
		// With update-checker false, the second start sends no request, so the count stays at 1.
		assertEquals(1, requests.size());
	}
}
