/*
 * Performs a challenge-response check against a D-Bus authentication service, then can fetch the
 * device and product IDs. authenticate loads two hex-byte tables from classpath resources into
 * static arrays and asks the service for a random string and its SHA-256 hash under a key ID. It
 * then recomputes an HMAC-SHA256 locally and compares the two as hex strings. The local HMAC key
 * is obtained by Blowfish-decrypting the stored key with a key and IV derived from the master
 * table. The static arrays, keyName and the singleton connection are shared, so the resource loads
 * must run before validate reads them.
 */
package com.quavorio.service.authentication;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * This class authenticates the resource
 */

public class AuthenticationLibrary extends BaseClient {

	/**
	 * This is a non-static inner class, so each instance needs an enclosing object, which is why
	 * requestDeviceIdentity builds it with authService.new.
	 */
	public class deviceIdentity {
		public String deviceID;
		public String productID;
	}
	/**
	 * Holds the single string taken from one service reply.
	 */
	public static class authSrvStatus {
		public String response;
	}
	// service names
	public static final String BUS_NAME = "com.quavorio.service.authenticationService";
	public static final String OBJECT_PATH = "/com/quavorio/service/authenticationService";
	
	// constants
	private static final int KEY_LEN = 32;
	/**
	 * RAND_LEN is sent as the octet count for the challenge. KEY_OFFSET and IV_OFFSET select bytes
	 * 11 to 42 and 100 to 107 of the 128-byte derived table, both inside its bounds.
	 */
	private static final int RAND_LEN = 32;
	private static final int MKEY_LEN = 128;
	private static final int IV_LEN = 8;
	private static final int MAGIC_NUM = 178;
	private static final int KEY_OFFSET = 11;
	private static final int IV_OFFSET = 100;

	// default values
	private static byte[] mkey = new byte[MKEY_LEN];
	/**
	 * The stored 32-byte key, kept encrypted until getKeyedDigest decrypts a copy of it.
	 */
	private static byte[] ckey = new byte[KEY_LEN];
	/**
	 * This value is sent as the key ID to sha256 only until getResourceCkey overwrites it with the
	 * first line of key.data. An empty key.data makes it null.
	 */
	private static String keyName = "keyID_0";
	/**
	 * The shared connection, created by getService and cleared by releaseService.
	 */
	private static AuthenticationLibrary service;
		
	/**
	 * Method to ensure a resource has authentication
	 * 
	 * @return true if the resource is authenticated, else false
	 * @throws AuthenticationException - exception if any at the level of IPC / tx
	 * 
	 */
	public static boolean authenticate() throws AuthenticationException
	{
		boolean retcode = false;
		try
		{
			AuthenticationLibrary authService = AuthenticationLibrary.getService();
			// Both tables must be loaded before validate, because getKeyedDigest reads mkey and
			// ckey. The tables are reloaded on every call because the cleanup below zeroes them.
			authService.getResourceMkey();
			authService.getResourceCkey();
			String randomStr;
			String hashStr;
			authSrvStatus status = authService.random(RAND_LEN);
			randomStr = status.response;
			// The service hashes the random string under keyName. validate then recomputes the
			// same value locally.
			status = authService.sha256(randomStr,keyName);
			hashStr = status.response;
			retcode = authService.validate(randomStr, hashStr);
			
			// clean up
			flushArray(mkey,MKEY_LEN);
			flushArray(ckey,KEY_LEN);
			// Disconnects and clears the singleton, so the next getService opens a fresh
			// connection.
			AuthenticationLibrary.releaseService();
		}
		catch (SvcIpcException e) {
			e.printStackTrace();
			throw new AuthenticationException("SvcIpc",e);
		}
		return retcode;
	}

	/**
	 * Authenticate and get device and product ID of the resource
	 * @return DeviceIdentity object if the device could be authenticated
	 * @throws  AuthenticationException if the authentication failed
	 */
	public static deviceIdentity requestDeviceIdentity () throws AuthenticationException
	{
		try
		{
			boolean valid = AuthenticationLibrary.authenticate();
			// authenticate has already released the connection after a successful check, so this
			// call connects anew.
			AuthenticationLibrary authService = AuthenticationLibrary.getService();
			if (valid)
			{
				authSrvStatus dstatus = authService.deviceID();
				authSrvStatus pstatus = authService.productID();
				deviceIdentity id = authService.new deviceIdentity();
				
				id.deviceID = dstatus.response;
				id.productID = pstatus.response;
				AuthenticationLibrary.releaseService();
				return id;
			}
		}
		catch (SvcIpcException e) {
			e.printStackTrace();
			throw new AuthenticationException("SvcIpc",e);
		}

		// Reached only when validate returned false.
		throw new AuthenticationException("Authentication Failed");
	}

	/**
	 * Implementing Singleton to avoid multiple Authentication Objects
	 */
	private static AuthenticationLibrary getService()throws SvcIpcException {
		// Creates and connects lazily. Later calls reuse the same instance until releaseService
		// clears it.
		if (service == null) {
			service = new AuthenticationLibrary();
			service.connect();
		}
		return service;
	}

	/**
	 * Singleton teardown
	 */
	private static void releaseService() throws SvcIpcException {
		if (service != null) {
			service.disconnect();
			service = null;
		}
	}

	/**
	 * Generates nOctet number of random bytes 
	 * @param Number of octets
	 * @return Random byte stream
	 * @throws AuthenticationException 
	 */
	private authSrvStatus random(int numOctets) throws AuthenticationException {
		HashMap parameters = new HashMap();
		// The octet count is sent as a boxed Integer in the parameter map.
		parameters.put("numOctets", new Integer(numOctets));
		
		try {
			HashMap results = (HashMap) client.invoke("random", parameters);
			authSrvStatus status = new authSrvStatus();
			
			// The reply must carry "value". Otherwise the call fails with AuthenticationException,
			// and the string is later passed unchanged to sha256 as the message.
			if(results.containsKey("value")) {
				status.response = (String) results.get("value");
			} else {
				throw new AuthenticationException("DBUS Invalid response");
			}
			return status;
		} catch(DBusExecutionException e) {
           e.printStackTrace();
           throw new AuthenticationException("Execute",e);
		} catch (DBusException e) {
			e.printStackTrace();
			throw new AuthenticationException("DBUS",e);
		}
	}

	/**
	 * Get the device ID of the resource
	 * @return device Id string of the resource
	 * @throws AuthenticationException 
	 */
	private authSrvStatus deviceID() throws AuthenticationException {
		HashMap parameters = new HashMap();
		try {
			// The call sends no arguments, and the reply must carry "deviceID".
			HashMap results = (HashMap) client.invoke("deviceID", parameters);
			authSrvStatus status = new authSrvStatus();
			
			if(results.containsKey("deviceID")) {
				status.response = (String) results.get("deviceID");
			} else {
				throw new AuthenticationException("DBUS Invalid response");
			}
			return status;
		} catch(DBusExecutionException e) {  
            e.printStackTrace();
            throw new AuthenticationException("Execute",e);
		} catch (DBusException e) {
			e.printStackTrace();
			throw new AuthenticationException("DBUS",e);
		}
	}

	/**
	 * Get the product ID of the resource
	 * @return product Id string of the resource
	 * @throws AuthenticationException 
	 */
	private authSrvStatus productID() throws AuthenticationException {
		HashMap parameters = new HashMap();
		try {
			// The call sends no arguments, and the reply must carry "productID".
			HashMap results = (HashMap) client.invoke("productID", parameters);
			authSrvStatus status = new authSrvStatus();
			
			if(results.containsKey("productID")) {
				status.response = (String) results.get("productID");
			} else {
				throw new AuthenticationException("DBUS Invalid response");
			}
			return status;
		} catch(DBusExecutionException e) {
            e.printStackTrace();
            throw new AuthenticationException("Execute",e);
		} catch (DBusException e) {
			e.printStackTrace();
			throw new AuthenticationException("DBUS",e);
		}
	}
	
	/**
	 * Routine to hash a message using the Sha256 algorithm for a given key
	 * @param message - The message to hash
	 * @param keyID - The keyID that identifies the key to use
	 * @return Sha256 hash of the message
	 * @throws AuthenticationException 
	 */
	private authSrvStatus sha256(String message, String keyID) throws AuthenticationException {
		HashMap parameters = new HashMap();
		parameters.put("message", message);
		parameters.put("keyID", keyID);
		try {
			HashMap results = (HashMap) client.invoke("sha256", parameters);
			authSrvStatus status = new authSrvStatus();
			
			// validate compares this string case-sensitively with a lowercase hex digest, so the
			// service must answer in that same format.
			if(results.containsKey("hash")) {
				status.response = (String) results.get("hash");
			} else {
				throw new AuthenticationException("DBUS Invalid response");
			}
			return status;
		} catch(DBusExecutionException e) {
            e.printStackTrace();
            throw new AuthenticationException("Execute",e);
		} catch (DBusException e) {
			e.printStackTrace();
			throw new AuthenticationException("DBUS",e);
		}
	}

	/**
	 * Using APIs from cryptography to use Blowfish+SHA256 ALGORITHM
	 * @throws AuthenticationException 
	 */
	
	private byte[] getKeyedDigest(String msg) throws AuthenticationException
	{
		byte[] r_key  = new byte[MKEY_LEN];
		byte[] k      = new byte[KEY_LEN];
		byte[] iv     = new byte[IV_LEN];
		byte[] bf_result = new byte[KEY_LEN];
		byte[] digest = new byte[KEY_LEN];
		byte[] tmsg = new byte[2*KEY_LEN];
				
		// Each derived byte is the XOR of a master byte and the byte two positions earlier. For
		// example, mkey[0]=0x0F and mkey[2]=0x33 give r_key[2]=0x3C.
		for (int i = 2; i < MKEY_LEN; i++)
		{
			r_key[i]=(byte)((mkey[i - 2]) ^ (mkey[i]));
		}
		// Positions 0 and 1 lack a byte two places back, so they mix mkey[0] with mkey[1] and with
		// MAGIC_NUM instead.
		r_key[1] = (byte)((mkey[1]) ^ (mkey[0]));
		r_key[0] = (byte)((MAGIC_NUM) ^ (mkey[0]));
		
		// 32 bytes from offset 11 form a 256-bit Blowfish key.
		System.arraycopy(r_key, KEY_OFFSET, k, 0, KEY_LEN);
		// The 8-byte IV matches Blowfish's 8-byte block, which CFB64 requires.
		System.arraycopy(r_key, IV_OFFSET, iv, 0, IV_LEN);

		SecretKey key256 = new SecretKeySpec(k,"Blowfish");
		IvParameterSpec ivs = new IvParameterSpec(iv);

		try {
			// CFB64 without padding acts as a stream mode, so the 32-byte ckey decrypts to exactly
			// 32 bytes.
			Cipher c = Cipher.getInstance("Blowfish/CFB64/NoPadding");
			c.init(Cipher.DECRYPT_MODE, key256, ivs);
			bf_result = c.doFinal(ckey);
			} 
		catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher Alogrithm",e);
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher Padding",e);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher Key",e);
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher Parameter",e);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher Padding",e);
				
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				throw new AuthenticationException("Cipher BlockSize",e);
			}
		
			try {
				Mac hMac = Mac.getInstance("HmacSHA256");
				// The decrypted 32 bytes become the HMAC key. The result is 32 bytes, which is 64
				// hex characters.
				Key hMacKey = new SecretKeySpec(bf_result,"HmacSHA256");
				hMac.init(hMacKey);
				// getBytes uses the platform default charset, so the message must encode to the
				// same bytes as on the service side.
				tmsg = msg.getBytes();
				hMac.update(tmsg);
				digest = hMac.doFinal();
		}   
		
		catch (NoSuchAlgorithmException e) {
			throw new AuthenticationException("MAC Alogrithm",e);
				} catch (InvalidKeyException e) {
					throw new AuthenticationException("MAC Key",e);
				}
		
		// clear the buffers
		flushArray (r_key,MKEY_LEN);
		flushArray (k,KEY_LEN);
		flushArray (bf_result,KEY_LEN);
		flushArray (iv,IV_LEN);
		
		return digest;
	}
	
	/**
	 * Validates the incoming message with the reference message
	 */
	private boolean validate(String msgStr,String hashStr) throws AuthenticationException
	{
		boolean retcode = false;
		byte[] digest = getKeyedDigest(msgStr);
		// The comparison is an exact String.equals on hex text, so uppercase or padded service
		// output would fail.
		String digestStr = getHexString(digest);
		
		if (digestStr.equals(hashStr))
		{
			retcode = true;
		}
		return retcode;
	}
	
	/**
	 * Gets the Master key from resource file inside jar
	 */
	private void getResourceMkey()throws AuthenticationException
	{
		int ptr = 0;

		try {
			InputStream m_is = this.getClass().getResourceAsStream("/res/mkey.data");
			InputStreamReader m_isr = new InputStreamReader(m_is);
			BufferedReader m_br = new BufferedReader(m_isr);
			String strLine;

			while ((strLine = m_br.readLine()) != null) {
				// Each line is read as one base-16 value and cast to a byte, for example "ff"
				// gives 255, which becomes -1. The file may hold at most 128 lines, and a non-hex
				// line throws an unchecked NumberFormatException.
				mkey[ptr] = (byte) Integer.parseInt(strLine, 16);
				ptr++;
				}
		    } catch (IOException e) {
		    	throw new AuthenticationException("Resource Read",e);
			}
	}
	
	/**
	 * Gets the Key from resource file inside jar
	 * @throws AuthenticationException 
	 */
	private void getResourceCkey()throws AuthenticationException {
		int ptr = 0;
		try {
			InputStream is = this.getClass().getResourceAsStream("/res/key.data");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// The first line is the key name, and the remaining lines hold up to 32 hex bytes of
			// the encrypted key.
			keyName = br.readLine();
			String strLine;
			while ((strLine = br.readLine()) != null) {
				ckey[ptr] = (byte) Integer.parseInt(strLine, 16);
				ptr++;
 				}
		} catch (IOException e) {
			throw new AuthenticationException("Resource Read",e);

		}
	}
	
	private static String getHexString(byte[] b) {
	  String result = "";
	  for (int i=0; i < b.length; i++) {
	   // Adding 0x100 forces three hex digits, and substring(1) drops the leading one. Byte 5
	   // gives "105", so "05", and byte -1 gives 0x1ff, so "ff".
	   result +=
	        Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
	  }
	  return result;
	}
	private static void flushArray(byte[] buf, int len)
	{
		// Zeroes only the first len entries, so len must not exceed the array length.
		for(int i = 0; i < len; i++)
		{
			buf[i] = 0;
		}
	}
}
