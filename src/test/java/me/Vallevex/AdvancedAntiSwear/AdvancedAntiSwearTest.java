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
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
		assertFalse(type("join alice", "alice: you idiot").contains("<alice>"));
	}
}
