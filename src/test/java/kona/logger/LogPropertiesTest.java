/*
 * Checks that a microlog.properties file in the working directory sets the level of the loggers
 * Log makes. At WARN, an info line is dropped and a warn line is written to the console.
 */
package kona.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.junit.Test;

/**
 * A microlog.properties in the working directory sets the level.
 */
public class LogPropertiesTest {

	@Test
	public void levelFromMicrologPropertiesApplies() throws Exception {
		// The relative path resolves against the working directory, which is where the logger
		// setup is expected to look.
		File file = new File("microlog.properties");
		FileWriter writer = new FileWriter(file);
		// The file sets the level to WARN, with a console appender and a pattern formatter.
		writer.write("microlog.level=WARN\nmicrolog.appender=ConsoleAppender\nmicrolog.formatter=PatternFormatter\n");
		writer.close();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Logger logger = Log.createLogger("props");
			logger.info("hidden line");
			logger.warn("shown line");
		} finally {
			System.setOut(out);
			// The file is deleted even when logging fails, so other tests run without it.
			file.delete();
		}
		// The level must be WARN on the root logger, the one LoggerFactory.getLogger returns.
		assertEquals(Level.WARN, LoggerFactory.getLogger().getEffectiveLevel());
		assertFalse(buffer.toString(), buffer.toString().contains("hidden line"));
		assertTrue(buffer.toString(), buffer.toString().contains("shown line"));
	}
}
