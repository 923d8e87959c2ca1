/*
 * Checks that, with no microlog.properties, a logger from Log.createLogger writes TRACE lines to
 * System.out in the console format.
 */
package kona.logger;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.sf.microlog.core.Logger;

import org.junit.Test;

/**
 * Without a microlog.properties, the emulator logs through a console appender.
 */
public class LogConsoleTest {

	@Test
	public void createLoggerLogsToConsoleInEmulator() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The stream flushes on each println, so the line is in the buffer at once, and the
		// finally block always puts the real System.out back.
		System.setOut(new PrintStream(buffer, true));
		try {
			Logger logger = Log.createLogger("console");
			logger.trace("trace line");
		} finally {
			System.setOut(out);
		}
		// The buffer is passed as the assertion message, so a failure shows what was logged.
		assertTrue(buffer.toString(), buffer.toString().contains(":console:[TRACE] - trace line"));
	}
}
