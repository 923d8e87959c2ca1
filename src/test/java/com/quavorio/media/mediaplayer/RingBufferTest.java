package com.quavorio.media.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import kona.media.mediaplayer.MediaPlayer;

import org.junit.Test;

/**
 * The ring buffer between the player's input and its feed file: reads, space kept behind the
 * player, and seeks relative to the player's position.
 */
public class RingBufferTest {

	private static byte[] bytes(int from, int length) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++) {
			b[i] = (byte) (from + i);
		}
		return b;
	}

	@Test
	public void readsAcrossTheEndOnceThePlayerHasMovedOn() throws Exception {
		// 2 bytes a second keeps 15 s = 30 bytes behind the player
		RingBuffer buffer = new RingBuffer(100, MediaPlayer.logger, 2);
		assertEquals(99, buffer.write(bytes(0, 99), 99, 0));
		byte[] out = new byte[200];
		assertEquals(90, buffer.read(out, 90));

		// full: the player at 0 s holds every byte
		assertEquals(0, buffer.write(bytes(99, 10), 10, 0));
		// the player at 25 s (50 bytes) frees 20 bytes, 10 of them asked for
		buffer.setCurPlayerPos(25);
		assertEquals(10, buffer.write(bytes(99, 10), 10, 0));
		assertEquals(19, buffer.availableToRead());
		assertEquals(19, buffer.read(out, 200));
		byte[] read = new byte[19];
		System.arraycopy(out, 0, read, 0, 19);
		assertArrayEquals(bytes(90, 19), read);
	}

	@Test
	public void seeksAreClampedToTheBufferedData() throws Exception {
		RingBuffer buffer = new RingBuffer(100, MediaPlayer.logger, 2);
		buffer.write(bytes(0, 60), 60, 0);
		buffer.read(new byte[60], 60);
		// the player is at 10 s = byte 20
		buffer.setCurPlayerPos(10);
		assertEquals(5, buffer.seek(5));
		assertEquals(35, buffer.availableToRead());
		assertEquals(40, buffer.seek(100));
		assertEquals(0, buffer.availableToRead());
		assertEquals(-20, buffer.seek(-100));
		assertEquals(60, buffer.availableToRead());
		// the player at 30 s = byte 60 has played every byte: there is nothing to skip
		buffer.setCurPlayerPos(30);
		assertEquals(0, buffer.seek(10));
		assertEquals(0, buffer.availableToRead());
	}
}
