/*
 * Checks RecordStore as an application uses it: adding, changing, deleting and enumerating
 * records, persistence to a .rms file that a second JVM reads back, listing and deleting stores,
 * state errors, and the size limit. The folder target/rms is emptied once before the class so that
 * files from earlier runs do not shift ids or counts. Opening a store that is already open returns
 * the same object, and each open needs its own close.
 */
package zenlelio.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Record stores as an application uses them. The stand-in's AppManager answers getRMSPath with
 * target/rms; the limit is kona.properties' recordstore.max.size (65536).
 */
public class RecordStoreTest extends WithHeadUnit {

	private static final String APP_MANAGER = "com.quavorio.service.AppManager";
	private static final File FOLDER = new File("target/rms");

	@BeforeClass
	public static void startClass() throws Exception {
		// listFiles gives null when the folder does not exist yet, which the loop condition
		// covers.
		File[] old = FOLDER.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@Test
	public void addReadChangeDeleteAndEnumerateRecords() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("scores", true);
		// Opening a store asks the AppManager for the folder through getRMSPath.
		assertNotNull(unit.awaitCall(APP_MANAGER, "getRMSPath", 5000));
		int anna = rs.addRecord(bytes("anna:7"), 0, 6);
		// Offset 1 skips the x, so the stored record is bert:3.
		int bert = rs.addRecord(bytes("xbert:3"), 1, 6);
		int carl = rs.addRecord(bytes("carl:5"), 0, 6);
		assertEquals("bert:3", new String(rs.getRecord(bert)));
		rs.setRecord(carl, bytes("carl:9"), 0, 6);
		rs.deleteRecord(anna);
		// After the delete, three records remain: bert:3, carl:9 and dora:1.
		rs.addRecord(bytes("dora:1"), 0, 6);
		assertEquals(3, rs.getNumRecords());
		assertEquals("scores", rs.getName());
		assertTrue(new File(FOLDER, "scores.rms").exists());

		RecordEnumeration e = rs.enumerateRecords(new RecordFilter() {
			public boolean matches(byte[] record) {
				return !new String(record).startsWith("dora");
			}
		}, new RecordComparator() {
			public int compare(byte[] r1, byte[] r2) {
				// Compares the score digit at index 5 in reverse, so higher scores come first:
				// carl:9 before bert:3, with dora filtered out.
				int d = new String(r2).charAt(5) - new String(r1).charAt(5);
				return d < 0 ? PRECEDES : d > 0 ? FOLLOWS : EQUIVALENT;
			}
		}, false);
		assertEquals(2, e.numRecords());
		assertEquals("carl:9", new String(e.nextRecord()));
		assertEquals(bert, e.nextRecordId());
		assertFalse(e.hasNextElement());
		e.destroy();
		rs.closeRecordStore();
	}

	@Test
	public void recordsAreReadBackInANewRun() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("kept", true);
		rs.addRecord(bytes("first"), 0, 5);
		rs.addRecord(bytes("second"), 0, 6);
		rs.closeRecordStore();

		// Runs Reader in a fresh JVM on the same classpath, so the records must come from the file
		// and not from memory; surefire's test class path is used when it is set.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + "/bin/java", "-Djava.library.path=/usr/lib/jni",
				"-Dos.arch=amd64", "-cp", classpath, Reader.class.getName() }).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer lines = new StringBuffer();
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			lines.append(line).append('\n');
		}
		assertEquals(0, p.waitFor());
		// The check uses endsWith because stderr is merged in and other lines may come before the
		// records.
		assertTrue(lines.toString(), lines.toString().endsWith("records 1:first 2:second\n"));
	}

	@Test
	public void listAndDeleteStores() throws Exception {
		// A name with a slash and a space is stored and listed back exactly as given.
		RecordStore.openRecordStore("a/b c", true).closeRecordStore();
		RecordStore.openRecordStore("other", true).closeRecordStore();
		List names = Arrays.asList(RecordStore.listRecordStores());
		assertTrue(names.toString(), names.contains("a/b c") && names.contains("other"));

		RecordStore.deleteRecordStore("a/b c");
		names = Arrays.asList(RecordStore.listRecordStores());
		assertFalse(names.toString(), names.contains("a/b c"));
		assertTrue(names.contains("other"));
	}

	@Test
	public void missingClosedOrOpenStoresAndBadIdsAreRefused() throws Exception {
		try {
			RecordStore.openRecordStore("missing", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
		try {
			RecordStore.deleteRecordStore("missing");
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}

		RecordStore rs = RecordStore.openRecordStore("state", true);
		// Opening an open store returns the same instance and counts as a second open.
		assertTrue(rs == RecordStore.openRecordStore("state", false));
		rs.closeRecordStore();
		try {
			// An open store cannot be deleted, and the error is a general RecordStoreException,
			// not a not-found one.
			RecordStore.deleteRecordStore("state");
			fail();
		} catch (RecordStoreException expected) {
			assertFalse(expected instanceof RecordStoreNotFoundException);
		}
		try {
			// After one close the store is still open, so reading id 1, which was never added,
			// fails with an exception other than not-open.
			rs.getRecord(1);
			fail();
		} catch (RecordStoreNotOpenException e) {
			fail("still open once");
		} catch (RecordStoreException expected) {
		}
		rs.closeRecordStore();
		try {
			rs.addRecord(bytes("x"), 0, 1);
			fail();
		} catch (RecordStoreNotOpenException expected) {
		}
		try {
			rs.closeRecordStore();
			fail();
		} catch (RecordStoreNotOpenException expected) {
		}
		RecordStore.deleteRecordStore("state");
	}

	@Test
	public void storeIsLimitedToTheMaximumSize() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("big", true);
		// Free space plus used size equals the 65536 limit.
		int available = rs.getSizeAvailable();
		assertEquals(65536, available + rs.getSize());
		try {
			// Each record costs 8 bytes beyond its data: a record of the full free size does not
			// fit, but one of available - 8 fills the store exactly to 0.
			rs.addRecord(new byte[available], 0, available);
			fail();
		} catch (RecordStoreFullException expected) {
		}
		int id = rs.addRecord(new byte[available - 8], 0, available - 8);
		assertEquals(0, rs.getSizeAvailable());
		try {
			// Growing that record by one byte overflows the store; shrinking it to 10 bytes works.
			rs.setRecord(id, new byte[available - 7], 0, available - 7);
			fail();
		} catch (RecordStoreFullException expected) {
		}
		rs.setRecord(id, new byte[10], 0, 10);
		assertEquals(10, rs.getRecord(id).length);
		rs.closeRecordStore();
	}

	@Test
	public void enumerationGoesByIdAndFollowsChangesOnlyWhenKeptUpdated() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("enum", true);
		int one = rs.addRecord(bytes("b"), 0, 1);
		int two = rs.addRecord(bytes("a"), 0, 1);
		// Without a filter or comparator, records come in id order; fixed ignores later changes,
		// while updated follows them.
		RecordEnumeration fixed = rs.enumerateRecords(null, null, false);
		RecordEnumeration updated = rs.enumerateRecords(null, null, true);
		assertEquals(one, updated.nextRecordId());

		int three = rs.addRecord(bytes("c"), 0, 1);
		rs.deleteRecord(two);
		assertEquals(2, fixed.numRecords());
		assertEquals(2, updated.numRecords());
		// The updated enumeration sees the new record three and skips the deleted two, so three
		// comes right after one.
		assertEquals(three, updated.nextRecordId());
		assertFalse(updated.hasNextElement());
		updated.reset();
		assertEquals(one, updated.nextRecordId());

		// The fixed enumeration still holds the deleted two after one, so reading that record
		// throws.
		assertEquals(one, fixed.nextRecordId());
		try {
			fixed.nextRecord();
			fail();
		} catch (RecordStoreException expected) {
		}
		rs.closeRecordStore();
	}

	private static byte[] bytes(String s) {
		return s.getBytes();
	}

	/**
	 * The later run: prints the records of store "kept".
	 */
	public static class Reader {
		public static void main(String[] args) throws Exception {
			RecordStore rs = RecordStore.openRecordStore("kept", false);
			StringBuffer line = new StringBuffer("records");
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int id = e.nextRecordId();
				line.append(' ').append(id).append(':').append(new String(rs.getRecord(id)));
			}
			rs.closeRecordStore();
			System.out.println(line);
			// The child ends with exit code 0 after printing, which the parent asserts.
			System.exit(0);
		}
	}
}
