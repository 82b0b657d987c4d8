/*
 * Checks the chat and command filters as players meet them: lowering caps, censoring adverts,
 * blocking blacklisted words and commands, the one-second chat and command cooldowns, reading a
 * leading 7 as a slash, and join and quit handling. bypassNodes shows that the adantiswear nodes
 * let a player past these filters.
 */
package me.Vallevex.AdvancedAntiSwear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlayerListenerTest extends ServerTest {

	@Test
	void capsAreLowered(){
		assertTrue(type("join alice", "alice: THIS IS LOUD").contains("[console] <alice> this is loud"));
	}

	@Test
	void chatCooldown() throws Exception{
		String out = type("join alice", "alice: one", "alice: two");
		assertTrue(out.contains(ALICE + "§cPlease wait a second before chatting again."));
		assertFalse(out.contains("<alice> two"));
		// Waits just past the one-second cooldown that the second line ran into.
		Thread.sleep(1001);
		assertTrue(type("alice: three").contains("<alice> three"));
	}

	@Test
	void advertsAreCensored(){
		// A plain domain, a domain with "dot" spelled out, and an IPv4 address are each replaced
		// separately.
		String out = type("join alice", "alice: visit example.com, example dot com or 10.0.0.1");
		assertTrue(out.contains("[console] <alice> visit §c[censored]§r, §c[censored]§r or §c[censored]§r"));
	}

	@Test
	void sevenIsTakenForASlash(){
		String out = type("join alice", "alice: 7antiswear");
		assertTrue(out.contains(ALICE + "§eYou typed 7antiswear, did you mean /antiswear?"));
		assertTrue(out.contains("[alice] §b/globalmute <on/off> : Enable/Disable global mute"));
		assertFalse(out.contains("<alice>"));
	}

	@Test
	void blacklistedWordIsBlocked(){
		assertTrue(type("join alice", "alice: you idiot").contains(ALICE + "§cPlease do not swear."));
	}

	@Test
	void commandCooldown(){
		String out = type("join alice", "alice: /antiswear", "alice: /antiswear");
		assertTrue(out.contains(ALICE + "§cPlease wait a second before using another command."));
		assertEquals(1, count(out, "[alice] §b/globalmute <on/off> : Enable/Disable global mute"));
	}

	@Test
	void blacklistedCommandIsCancelled(){
		// The missing "Unknown command." shows that the preprocess event was cancelled before the
		// server dispatched the command.
		String out = type("join alice", "alice: /plugins");
		assertTrue(out.contains(ALICE + "§cYou may not use that command."));
		assertFalse(out.contains("Unknown command."));
	}

	@Test
	void joinAndQuitCommands() throws Exception{
		// The leading newline keeps the match off the Console line, because "ConsoleJoinCommands:
		// []" also contains "JoinCommands: []" and replace changes every occurrence.
		editConfig("\nJoinCommands: []", "\nJoinCommands: [antiswear]");
		editConfig("ConsoleJoinCommands: []", "ConsoleJoinCommands: ['globalmute %player']");
		editConfig("\nLeaveCommands: []", "\nLeaveCommands: [antiswear]");
		editConfig("ConsoleLeaveCommands: []", "ConsoleLeaveCommands: ['globalmute off']");
		// The console runs "globalmute on" for the player named "on".
		String out = type("antiswear reload", "join on", "quit on");
		// The player runs antiswear once on joining and once on quitting, so the help shows twice.
		assertEquals(2, count(out, "[on] §b/globalmute <on/off> : Enable/Disable global mute"));
		assertTrue(out.contains("[on] " + PREFIX + "§cThe chat has been muted."));
		assertTrue(out.contains("[console] " + PREFIX + "§aThe chat is no longer muted."));
	}

	@Test
	void joinAndQuitMessages() throws Exception{
		assertTrue(type("join alice", "quit alice").contains("[console] §r§ealice left the game"));
		editConfig("DisableJoinMessage: false", "DisableJoinMessage: true");
		assertFalse(type("antiswear reload", "join bob").contains("joined"));
	}

	@Test
	void bypassNodes(){
		String out = type("perm alice adantiswear.caps", "perm alice adantiswear.blacklist", "perm alice adantiswear.spam", "join alice",
				"alice: THIS IS LOUD", "alice: see example.com", "alice: you idiot", "alice: /pl");
		assertTrue(out.contains("<alice> THIS IS LOUD"));
		assertTrue(out.contains("<alice> see example.com"));
		assertTrue(out.contains("<alice> you idiot"));
		// "Unknown command." comes from the server, so with these nodes /pl got past the
		// preprocess check.
		assertTrue(out.contains("[alice] Unknown command."));
	}

	@Test
	void capsThresholdAndMinimumLength(){
		// With the default 50 percent, ABCD passes at only four characters, ABCdef at 3 of 6
		// (exactly 50) passes, and ABCdeF at 4 of 6 (about 67) is lowered.
		String out = type("perm alice adantiswear.spam", "join alice", "alice: ABCD", "alice: ABCdef", "alice: ABCdeF");
		assertTrue(out.contains("<alice> ABCD\n"));
		assertTrue(out.contains("<alice> ABCdef\n"));
		assertTrue(out.contains("<alice> abcdef\n"));
	}

	@Test
	void blockedAttemptRestartsTheCooldown() throws Exception{
		// Line one passes at 0 ms and line two is blocked at about 600 ms. Line three comes about
		// 1300 ms after line one but only 700 ms after line two, so it fails only if the blocked
		// try restarted the timer.
		type("join alice", "alice: one");
		Thread.sleep(600);
		type("alice: two");
		Thread.sleep(700);
		assertFalse(type("alice: three").contains("<alice> three"));
	}

	@Test
	void sevenCommandIsVetoedByTheBlacklist(){
		// 7pl is read as /pl and then meets the command blacklist like a typed slash would.
		String out = type("join alice", "alice: 7pl");
		assertTrue(out.contains(ALICE + "§cYou may not use that command."));
		assertFalse(out.contains("Unknown command."));
	}
}
