/*
 * Provides the data-layer helpers: building parenthesised, comma-separated list strings from
 * arrays, result sets, collections and maps; pulling one field out of collections of maps or
 * beans; writing rows as CSV; turning search text into a LIKE pattern; and encrypting, decrypting
 * or hashing strings according to a type keyword. The stopWords array is the only instance state,
 * and prepareSearchString is the only method that reads it. Key files must first be written by
 * generateTwoWayKey or generateKeyPair before getEncrypted or getDecrypted can use the "twoWay" or
 * "keyPair" types. For those types, loadKey reads back the raw bytes that saveKey wrote, while the
 * two-way key goes through Java serialization. On any error, encryption and decryption log it and
 * return the input unchanged.
 */
package com.dalsara.commerce.daos.core;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Data utility methods related to the data objects.
 *
 */
public class DAOUtilsImpl implements DAOUtils
{

	 /**
	  * Debug calls are guarded by isDebugEnabled, so the message strings are only built when debug
	  * logging is on.
	  */
	 static Log log = LogFactory.getLog(DAOUtilsImpl.class);

	/**
	 * Every stop word has a leading and trailing space, so only whole words between spaces match;
	 * a stop word at the very start or end of the text is kept. The array is public and
	 * getStopWords returns it directly, so a change made through either affects later searches.
	 */
	public String[] stopWords = {
		" a ",
			" an ",
			" and ",
			" for ",
			" from ",
			" in ",
			" of ",
			" on ",
			" the ",
			" to ",
			" with "};

	public String[] getStopWords()
	{
		return stopWords;
	}

	public String getList(String[] stringArray)
	{
		// Elements are appended as they stand, with no quoting: {"3","7"} gives "(3, 7)" and an
		// empty array gives "()".
		StringBuffer list = new StringBuffer("(");
		for (int i = 0; i < stringArray.length; i++)
		{
			if (i != 0)
			{
				list.append(", ");
			}
			String nextElement = stringArray[i];
			list.append(nextElement);
		}
		list.append(")");
		return list.toString();
	}

	public String getQuotedList(String[] stringArray)
	{
		// Single quotes inside an element are removed, not escaped, so {"O'Neil","x"} gives
		// "('ONeil', 'x')". An empty array gives "('')", which is one empty quoted item, not "()".
		StringBuffer quotedList = new StringBuffer("('");
		for (int i = 0; i < stringArray.length; i++)
		{
			if (i != 0)
			{
				quotedList.append("', '");
			}
			String nextElement = stringArray[i].replaceAll("'","");
			quotedList.append(nextElement);
		}
		quotedList.append("')");
		return quotedList.toString();
	}

	public String getListFromResultSet(ResultSet resultSet, String field)
		throws SQLException
	{
		StringBuffer list = new StringBuffer("(");
		int count = 0;
		// Consumes the result set from its current position to the end. getInt returns 0 for SQL
		// NULL, so null rows appear as 0, and no rows gives "()".
		while (resultSet.next())
		{
			if (count != 0)
			{
				list.append(", ");
			}
			int nextElement = resultSet.getInt(field);
			list.append(Integer.toString(nextElement));
			count++;
		}
		list.append(")");
		return list.toString();
	}

	public String getListFromCollection(Collection collection, String field)
	{
		StringBuffer list = new StringBuffer("(");
		Iterator i = collection.iterator();
		int count = 0;
		while (i.hasNext())
		{
			if (count != 0)
			{
				list.append(", ");
			}
			// Each element must be a Map whose value for field is a String, or a
			// ClassCastException is thrown; a missing key appends the text "null".
			Map nextItem = (Map) i.next();
			String item = (String) nextItem.get(field);
			list.append(item);
			count++;
		}
		list.append(")");
		return list.toString();
	}

	public String getListFromStringCollection(Collection collection)
	{

		StringBuffer list = new StringBuffer("(");
		Iterator i = collection.iterator();
		int count = 0;
		while (i.hasNext())
		{
			if (count != 0)
			{
				list.append(", ");
			}
			// Elements must be Strings; a null element appends "null".
			String item = (String) i.next();
			list.append(item);
			count++;
		}
		list.append(")");
		return list.toString();

	}

	public Collection getCollectionFromResultSet(ResultSet resultSet,
			String field)
		throws SQLException
	{
		Collection list = new ArrayList();

		// Like getListFromResultSet, values are read as ints and stored as decimal Strings, and
		// the cursor is left after the last row.
		while (resultSet.next())
		{
			int nextElement = resultSet.getInt(field);
			list.add(Integer.toString(nextElement));
		}

		return list;
	}

	public Collection getCollectionFromCollection(Collection collection,
			String field)
	{
		Collection list = new ArrayList();
		Iterator i = collection.iterator();
		while (i.hasNext())
		{
			Map nextItem = (Map) i.next();
			// Values are added uncast; a map without the key contributes null.
			list.add(nextItem.get(field));
		}

		return list;
	}

	public Collection getIntegersFromStrings(Collection collection)
	{
		Collection list = new ArrayList();
		Iterator i = collection.iterator();
		while (i.hasNext())
		{
			String nextItem = (String) i.next();
			// Each string must parse as a decimal int ("12" gives 12); otherwise
			// NumberFormatException leaves the method.
			list.add(new Integer(nextItem));
		}
		return list;
	}

	public Collection getCollectionFromBeans(Collection collection,
			String field)
		throws Exception
	{
		Collection list = new ArrayList();

		Iterator i = collection.iterator();
		while (i.hasNext())
		{
			Object nextItem = i.next();
			// Integers already in the collection pass through, so ids and beans may be mixed.
			if (nextItem instanceof Integer)
			{
				list.add(nextItem);
				continue;
			}
			// A null property becomes 0; a non-numeric value throws NumberFormatException to the
			// caller.
			String value = BeanUtils.getProperty(nextItem, field);
			Integer integer = new Integer(0);
			if (value != null)
			{
				integer = new Integer(Integer.parseInt(value));
			}
			list.add(integer);
		}

		return list;
	}

	public String getDebugMessage(ResultSet resultSet)
		throws SQLException
	{
		// Needs a scrollable result set. last() moves to the final row so getRow gives the row
		// count, or 0 when it is empty; beforeFirst then rewinds so the caller can iterate from
		// the start.
		resultSet.last();
		String message = "Query results: " +
			resultSet.getRow() +
			" row(s) and " +
			Integer.toString(resultSet.getMetaData().getColumnCount()) +
			" column(s).";
		resultSet.beforeFirst();
		return message;
	}

	public String getQuotedList(Map map)
	{
		// Same output as the array version, but built over the keys in the key set's iteration
		// order; keys must be Strings, and an empty map gives "('')".
		StringBuffer quotedList = new StringBuffer("('");
		Set keySet = map.keySet();
		Iterator i = keySet.iterator();
		int count = 0;
		while (i.hasNext())
		{
			String key = (String)i.next();
			if (count != 0)
			{
				quotedList.append("', '");
			}
			String nextElement = key.replaceAll("'","");
			quotedList.append(nextElement);
			count++;
		}
		quotedList.append("')");
		return quotedList.toString();
	}

	/**
	 * Given a collection of arrays of objects, output as CSV text
	 */
	public void outputCsv(Collection data, Writer out) throws IOException
	{
		Iterator it = data.iterator();
		while(it.hasNext())
		{
			// Each element must be an Object[]. A null row writes only the line break, and null
			// cells are written as empty values.
			Object[] row = (Object[])it.next();
			if(row!=null)
			{
				for(int i=0; i<row.length; i++)
				{
					String s = "";
					if(row[i]!=null) { s = row[i].toString(); }
					if(i!=0) { out.write(','); }
					// If the string does not include comas, quotes, or newlines,
					// output as plain value.  Otherwise, escape the string.
					if((s.indexOf(',')== -1)&&(s.indexOf('"')== -1)&&
							(s.indexOf('\n')== -1))
					{
						out.write(s);
					}
					else
					{
						// Inside quotes, both " and \ are escaped with a backslash and newlines
						// become the two characters \n; a backslash alone does not force quoting,
						// so a\b is written plain.
						out.write('"');
						int length = s.length();
						for(int j=0; j<length; j++)
						{
							char c = s.charAt(j);
							if((c=='"')||(c=='\\'))
							{
								out.write('\\');
								out.write(c);
							}
							else if(c=='\n')
							{
								out.write("\\n");
							}
							else
							{
								out.write(c);
							}
						}
						out.write('"');
					}
				}
			}
			// Rows always end with \n, whatever the platform.
			out.write("\n");
		}
	}
	
	/**
	 * Remove meaningless characters, words,
	 * and small words, then return a
	 * string suitable for use in an LIKE comparison
	 */
	public String prepareSearchString(String searchString)
	{
		// Removes %, [, ] and ^ so they do not act as pattern characters in the returned value.
		searchString = searchString.replaceAll("[%\\[\\]\\^]",""); // remove pattern-matching characters

		// Stop words are matched case-sensitively before lowercasing, so " For " survives. Each
		// replacement consumes the surrounding spaces: "bread and the butter" becomes "bread%the
		// butter", so " the " no longer matches and the result is "%bread%the%butter%".
		for (int i = 0;i < stopWords.length; i++)
		{
			searchString = searchString.replaceAll(
					stopWords[i],
					"%");
		}

		// Remaining spaces become %, so "tea pot" matches "tea" then "pot" with anything between
		// them.
		searchString = searchString.replace(' ', '%');
		searchString = searchString.toLowerCase();
		searchString = "%" + searchString + "%";

		return searchString;
	}
	
	/**
	 * Encrypt the string using the public key
	 */
	public String getEncrypted(String stringToEncrypt, 
			String encryptionType,
			String publicKeyFile)
	{
		// Defaults the one-way algorithm to "md5".
		return getEncrypted(stringToEncrypt,encryptionType,publicKeyFile,"md5");
	}

	/**
	 * Encrypt the string using the public key
	 */
	public String getEncrypted(String stringToEncrypt, 
			String encryptionType,
			String publicKeyFile,
			String oneWayAlgorithm)
	{
		try
		{
			if(log.isDebugEnabled())log.debug("encryptionType: "+encryptionType);
			if(log.isDebugEnabled())log.debug("publicKeyFile: "+publicKeyFile);
			// Null or empty input and a null type return the input unchanged; an unrecognised type
			// also falls to the final else.
			if((stringToEncrypt == null) ||
					(stringToEncrypt.length() == 0))
			{
				return stringToEncrypt;
			}
			if(encryptionType==null)
			{
				return stringToEncrypt;
			}
			else if(encryptionType.equals("twoWay"))
			{
				// read the key from the key file
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(publicKeyFile));
				// The file must hold a serialized SecretKey, as written by generateTwoWayKey; any
				// other object fails the cast, is caught below and the input is returned.
				Object object = in.readObject();
				Key key = (SecretKey) object;
				in.close();
				
				// DES is tried first. When init rejects the key, for example an AES key from
				// generateTwoWayKey, the "AES" transformation is used with the provider's default
				// mode and padding.
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				try
				{
					cipher.init(Cipher.ENCRYPT_MODE, key);
				}
				catch(InvalidKeyException ike)
				{
					cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.ENCRYPT_MODE, key);
				}
				
				// The ciphertext is Base64-encoded so the result is text that the matching branch
				// of getDecrypted reverses.
				byte[] inputBytes = stringToEncrypt.getBytes("UTF8");
				byte[] outputBytes = cipher.doFinal(inputBytes);
				byte[] encoded = Base64.encodeBase64(outputBytes);
				String encryptedString = new String(encoded,"UTF8");
				if(log.isDebugEnabled())log.debug("encryptedString: "+encryptedString);
				return encryptedString;
			}
			else if(encryptionType.equals("keyPair"))
			{
				// Uses the X.509-encoded public key file from generateKeyPair; OAEP caps the input
				// length by key size, and longer input throws into the catch below.
				Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
				PublicKey key = (PublicKey) loadKey(publicKeyFile,true);
				cipher.init(Cipher.ENCRYPT_MODE, key);
				byte[] encryptedBytes = cipher.doFinal(stringToEncrypt.getBytes("UTF8"));
				byte[] encoded = Base64.encodeBase64(encryptedBytes);
				String encryptedString = new String(encoded,"UTF8");
				if(log.isDebugEnabled())log.debug("encryptedString: "+encryptedString);
				return encryptedString;
			}
			else if(encryptionType.equals("oneWay")&&
					((oneWayAlgorithm == null) ||
							(oneWayAlgorithm.equals("md5"))))
			{
				// A null algorithm also selects MD5, returned as 32 lowercase hex characters.
				if(log.isDebugEnabled())log.debug("DigestUtils.md5Hex(stringToEncrypt): "+DigestUtils.md5Hex(stringToEncrypt));
				return DigestUtils.md5Hex(stringToEncrypt);
			}
			else if(encryptionType.equals("oneWay")&&
					(oneWayAlgorithm.equals("sha256")))
			{
				// Reached only with a non-null algorithm other than "md5"; any name besides
				// "sha256" falls to the final else and returns the input unchanged.
				if(log.isDebugEnabled())log.debug("DigestUtils.sha256Hex(stringToEncrypt): "+DigestUtils.sha256Hex(stringToEncrypt));
				return DigestUtils.sha256Hex(stringToEncrypt);
			}
			else if(encryptionType.equals("notStored"))
			{
				if(log.isDebugEnabled())log.debug("Encryption type: not stored.");

				// "notStored" yields an empty string, not null.
				return "";
			}
			else
			{
				return stringToEncrypt;
			}
			
		}
		catch(Exception e)
		{
			// Because failures return the input, a caller cannot tell an error from a pass-through
			// by the return value alone.
			log.error("Error encrypting string: "+e.toString(),e);
			return stringToEncrypt;
		}
	}
	
	/**
	 * Decrypt the string using the private key
	 */
	public String getDecrypted(String stringToDecrypt,
			String encryptionType,
			String privateKeyFile)
	{
		try
		{
			if(log.isDebugEnabled())log.debug("stringToDecrypt: "+stringToDecrypt);
			if(log.isDebugEnabled())log.debug("encryptionType: "+encryptionType);
			if(log.isDebugEnabled())log.debug("privateKeyFile: "+privateKeyFile);
			if((stringToDecrypt == null) || 
					(stringToDecrypt.length() == 0))
			{
				return stringToDecrypt;
			}
			if(encryptionType==null)
			{
				return stringToDecrypt;
			}
			else if(encryptionType.equals("twoWay"))
			{
				// read the key from the key file
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(privateKeyFile));
				// Reads the same serialized key format as encryption.
				Object object = in.readObject();
				Key key = (SecretKey) object;
				in.close();
				
				// fall back to AES when the key is not a DES key
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				try
				{
					// The cipher is chosen only from the key type, so the same key file picks the
					// same cipher that getEncrypted used.
					cipher.init(Cipher.DECRYPT_MODE, key);
				}
				catch(InvalidKeyException ike)
				{
					cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.DECRYPT_MODE, key);
				}
				
				// Base64 decoding reverses the encoding applied in getEncrypted.
				byte[] encryptedBytes = stringToDecrypt.getBytes("UTF8");
				byte[] inputBytes = org.apache.commons.codec.binary
						.Base64.decodeBase64(encryptedBytes);
				
				byte[] outputBytes = cipher.doFinal(inputBytes);
				
				String decryptedString = new String(outputBytes,"UTF8");
				return decryptedString;
			}
			else if(encryptionType.equals("keyPair"))
			{
				Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
				// Reads the PKCS#8-encoded private key written by generateKeyPair when savePrivate
				// was true.
				PrivateKey key = (PrivateKey) loadKey(privateKeyFile,false);
				cipher.init(Cipher.DECRYPT_MODE,key);
				byte[] encryptedBytes = stringToDecrypt.getBytes("UTF8");
				byte[] bytesToDecrypt = Base64.decodeBase64(encryptedBytes);
				byte[] decryptedBytes = cipher.doFinal(bytesToDecrypt);
				String decryptedString = new String(decryptedBytes,"UTF8");
				return decryptedString;
			}
			else
			{
				// Hashed and "notStored" values cannot be reversed, so they come back unchanged.
				return stringToDecrypt;
			}
			
		}
		catch(Exception e)
		{
			log.error("Error decrypting string: "+e.toString(),e);
			return stringToDecrypt;
		}
		
	}

	
	/**
	 * 
	 * Create a key file
	 */

	public void generateTwoWayKey(String keyFile)
	throws Exception
	{
		if(log.isDebugEnabled())log.debug("Attempting to create key file");
		if(log.isDebugEnabled())log.debug("keyFile: "+keyFile);
                
		// generate key
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		// No explicit size is passed, so the provider's default AES key size is used.
		generator.init(new SecureRandom());
		Key key = generator.generateKey();
		
		// save the key in a file
		ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(keyFile));
		// Java serialization here is the format that getEncrypted and getDecrypted read back with
		// readObject.
		out.writeObject(key);
		out.close();
	}

	
	public String generateKeyPair(String publicFile, String privateFile, boolean savePrivate)
	throws Exception
	{
		if(log.isDebugEnabled())log.debug("Attempting to create key files");
		if(log.isDebugEnabled())log.debug("publicFile: "+publicFile);
                
		if(log.isDebugEnabled())log.debug("privateFile: "+privateFile);
		// Throws NoSuchProviderException to the caller unless a provider named "BC" is registered.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
		// initialize KeyPairGenerator with 1024 bits strength
		kpg.initialize(1024, new SecureRandom());
		KeyPair kp = kpg.generateKeyPair(); 
		PrivateKey priKey = kp.getPrivate();
		// save private key only when requested
		if(savePrivate)
		{
			// Only the private key file is optional; both files hold the raw getEncoded bytes,
			// PKCS#8 for the private key and X.509 for the public key, which loadKey expects.
			saveKey(privateFile,priKey.getEncoded());
		}
		PublicKey pubKey = kp.getPublic();
		saveKey(publicFile,pubKey.getEncoded());
		// The private key is always returned Base64-encoded, even when savePrivate is false.
		byte[] encoded = Base64.encodeBase64(priKey.getEncoded());
		return new String(encoded,"UTF8");
	}

	private void saveKey(String filename, byte[] contents)
	throws Exception
	{
		// Replaces any existing file with the given bytes.
		FileOutputStream fos = new FileOutputStream(filename);
		fos.write(contents);
		fos.flush();
		fos.close();
	}
	
	private Key loadKey(String filename, boolean isPublic)
	throws Exception
	{
		FileInputStream fis = null;
		fis = new FileInputStream(filename);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		int b;
		// Reads the whole file one byte at a time into memory.
		while ((b = fis.read()) != -1)
		{
			baos.write(b);
		}
		
		byte[] keyBytes = baos.toByteArray();
		
		fis.close();
		
		Key key = null;
		KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
		// isPublic must match the file's contents, or KeyFactory throws an
		// InvalidKeySpecException.
		if (isPublic)
		{
			X509EncodedKeySpec publicKey = new X509EncodedKeySpec(keyBytes);
			key = kf.generatePublic(publicKey);
		}
		else
		{
			PKCS8EncodedKeySpec privateKey = new PKCS8EncodedKeySpec(keyBytes);
			key = kf.generatePrivate(privateKey);
		}
		
		return key;
	}


}
