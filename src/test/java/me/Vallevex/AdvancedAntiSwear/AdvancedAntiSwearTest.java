/*
 * Drives the plug-in through a StandInServer with typed lines and checks the messages each
 * receiver gets. The tests cover the default config written on enable, the antiswear subcommands,
 * global mute and the clearchat command, each with and without the adantiswear node it needs.
 * Added and removed words are checked in chat and in the saved config.yml, and hand edits to that
 * file count only after a reload.
 */
package me.Vallevex.AdvancedAntiSwear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AdvancedAntiSwearTest extends ServerTest {

	@Test
	void enablingWritesTheDefaultConfigAndJoinsTheListener() throws Exception{
		// The build copies config.yml into target/classes, and enabling must write it unchanged to
		// the temporary data folder.
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
		assertFalse(type("join alice", "alice: you idiot").contains("<alice>"));
	}

	@Test
	void helpForNoUnknownOrIncompleteSubcommand(){
		// The spam node keeps the command cooldown from refusing the back-to-back commands. An
		// unknown subcommand and an add with no word each give alice the help, and the bare
		// console command gives it once more.
		String out = type("perm alice adantiswear.spam", "perm alice adantiswear.add", "join alice", "alice: /adantiswear foo", "alice: /antiswear add", "antiswear");
		assertEquals(2, count(out, "[alice] §b/globalmute <on/off> : Enable/Disable global mute"));
		assertEquals(1, count(out, "[console] §b/globalmute <on/off> : Enable/Disable global mute"));
	}

	@Test
	void reloadReadsHandEdits() throws Exception{
		// Edits only the saved file, so the plug-in sees toad in place of damn only after the
		// reload.
		editConfig("- damn", "- toad");
		String out = type("perm alice adantiswear.reload", "join alice", "alice: /antiswear reload", "alice: a toad");
		assertTrue(out.contains(ALICE + "§aThe config has been reloaded."));
		assertFalse(out.contains("<alice>"));
	}

	@Test
	void clearchatSubcommand(){
		String out = type("perm alice adantiswear.clearchat", "join alice", "join bob", "alice: /antiswear clearchat");
		// count matches whole lines, so this counts empty messages to bob, and the clear sends him
		// exactly 100 of them.
		assertEquals(100, count(out, "[bob] "));
		assertTrue(out.contains("[bob] " + PREFIX + "§aThe chat has been cleared."));
	}

	@Test
	void addedWordIsSavedAndBlocked() throws Exception{
		String out = type("perm alice adantiswear.add", "join alice", "alice: /antiswear add Frog", "join bob", "bob: a frog");
		assertTrue(out.contains(ALICE + "§aAdded frog to the blacklist."));
		assertTrue(out.contains("[bob] " + PREFIX + "§cPlease do not swear."));
		// A new server on the same temporary folder enables the plug-in again from the saved
		// config.yml, so carol being blocked shows that the added word was written to disk.
		start();
		assertFalse(type("join carol", "carol: a frog").contains("<carol>"));
	}

	@Test
	void removedWordPassesAgain() throws Exception{
		String out = type("perm alice adantiswear.remove", "join alice", "alice: /antiswear remove damn", "join bob", "bob: a damn");
		assertTrue(out.contains(ALICE + "§aRemoved damn from the blacklist."));
		assertTrue(out.contains("[bob] <bob> a damn"));
		assertFalse(Files.readString(config()).contains("damn"));
	}

	@Test
	void globalmuteSilencesChat(){
		String out = type("join alice", "globalmute on", "alice: hello", "globalmute off", "join bob", "bob: hello");
		assertTrue(out.contains(ALICE + "§cThe chat is muted."));
		assertFalse(out.contains("<alice>"));
		assertTrue(out.contains("[console] <bob> hello"));
	}

	@Test
	void clearchatCommand(){
		String out = type("perm alice adantiswear.clearchat", "join alice", "alice: /clearchat", "clearchat");
		// Alice's /clearchat and the console's clearchat each send her 100 empty lines, but the
		// confirmation reaches her only once.
		assertEquals(200, count(out, "[alice] "));
		assertEquals(1, count(out, ALICE + "§aThe chat has been cleared."));
		assertFalse(out.contains("/clearchat"));
	}

	@Test
	void missingNodeIsRefused(){
		String out = type("perm alice adantiswear.spam", "join alice", "alice: /antiswear reload", "alice: /antiswear clearchat",
				"alice: /antiswear add frog", "alice: /antiswear remove damn", "alice: /globalmute on", "alice: /clearchat", "alice: hello");
		// The six commands each need a node that alice lacks, and the spam node grants none of
		// them.
		assertEquals(6, count(out, ALICE + "§cYou do not have permission to do that."));
		// No empty lines reach alice, so neither clear ran.
		assertEquals(0, count(out, "[alice] "));
		assertTrue(out.contains("<alice> hello"));
	}

	@Test
	void duplicateAndUnlistedWords(){
		String out = type("op alice", "join alice", "alice: /antiswear add damn", "alice: /antiswear remove frog");
		assertTrue(out.contains(ALICE + "§cThat word is already in the blacklist."));
		assertTrue(out.contains(ALICE + "§cThat word is not in the blacklist."));
	}

	@Test
	void consoleReloadRefreshesCachedValues() throws Exception{
		editConfig("- damn", "- toad");
		// Bob's line is mostly capitals, so it passing unchanged shows the reload read the raised
		// threshold, just as the blocked toad shows it read the word list.
		editConfig("max-caps-percentage: 50", "max-caps-percentage: 90");
		String out = type("antiswear reload", "join alice", "alice: a toad", "join bob", "bob: MOSTLY CAPS hERE");
		assertTrue(out.contains("[console] [Advanced-AntiSwear] The config has been reloaded.\n"));
		assertFalse(out.contains("<alice>"));
		assertTrue(out.contains("[console] <bob> MOSTLY CAPS hERE"));
	}

	@Test
	void muteNodeBypassesTheMute(){
		// Holding the globalmute node, alice both mutes the chat and keeps talking through it.
		String out = type("perm alice adantiswear.globalmute", "join alice", "alice: /globalmute on", "alice: still here");
		assertTrue(out.contains("[console] " + PREFIX + "§cThe chat has been muted."));
		assertTrue(out.contains("[console] <alice> still here"));
	}
}
