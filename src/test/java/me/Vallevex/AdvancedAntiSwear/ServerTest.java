/*
 * Gives each test a fresh StandInServer in its own temporary folder, and type returns the lines it
 * printed for the assertions.
 */
package me.Vallevex.AdvancedAntiSwear;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a temporary working folder with the plug-in loaded from target/classes. */
abstract class ServerTest {

	static final String PREFIX = "§0[§6Advanced-AntiSwear§0] §r", ALICE = "[alice] " + PREFIX;

	@TempDir
	File folder;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception{
		// Tests also call this mid-test to restart on the same folder, so saved files carry over.
		server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), folder);
		server.load(new File("target/classes"));
	}

	/** Hands the lines to the server and returns what they printed. */
	String type(String... lines){
		// Clears earlier output, so each call returns only what its own lines printed.
		output.reset();
		for(String line : lines){
			server.handle(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	Path config(){
		return folder.toPath().resolve("plugins/AdvancedAntiSwear/config.yml");
	}

	void editConfig(String text, String replacement) throws IOException{
		// String.replace changes every occurrence, so the text must be unique in the file.
		Files.writeString(config(), Files.readString(config()).replace(text, replacement));
	}

	static long count(String output, String line){
		// A line counts only if it equals the whole string.
		return output.lines().filter(line::equals).count();
	}
}
