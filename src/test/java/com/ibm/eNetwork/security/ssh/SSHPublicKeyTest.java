/*
 * Checks SSHPublicKey against the keystore's own certificate keys by parsing its output
 * independently. The keystore is loaded once for the class. strings() splits a wire blob into its
 * length-prefixed fields. The tests compare those fields with the JCA key values, verify
 * signatures with JCA Signature objects, and trace the conversion between the 40-byte DSA
 * signature blob and DER.
 */
package com.ibm.eNetwork.security.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * keys.p12 (password "secret") holds an RSA 2048 key under mykey and a DSA 1024 key under dsakey,
 * made with keytool.
 */
public class SSHPublicKeyTest {

   private static KeyStore store;

   @BeforeClass
   public static void loadKeyStore() throws Exception
   {
      store = KeyStore.getInstance(KeyStore.getDefaultType());
      // The resource is resolved against this class's package, so keys.p12 sits beside the test
      // class.
      InputStream in = SSHPublicKeyTest.class.getResourceAsStream("keys.p12");
      try
      {
         store.load(in, "secret".toCharArray());
      }
      finally
      {
         in.close();
      }
   }

   /**
    * Both the store and each key entry use the password "secret".
    */
   private static SSHPublicKey load(String alias) throws Exception
   {
      return new SSHPublicKey(store, alias, "secret");
   }

   private static PublicKey certKey(String alias) throws Exception
   {
      return store.getCertificate(alias).getPublicKey();
   }

   /** Reads the SSH strings of a wire form. */
   private static byte[][] strings(byte[] wire, int count) throws IOException
   {
      // readInt reads 4 bytes high byte first, the uint32 layout of SSH.getIntBytes; for example
      // 00 00 00 07 followed by "ssh-rsa".
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
      byte[][] fields = new byte[count][];
      for (int i = 0; i < count; i++)
      {
         fields[i] = new byte[in.readInt()];
         in.readFully(fields[i]);
      }
      // Any bytes left over mean the blob holds more fields than expected.
      assertEquals("no bytes after the last field", 0, in.available());
      return fields;
   }

   @Test
   public void exportsRsaAndDsaBlobsInBothForms() throws Exception
   {
      SSHPublicKey rsa = load("mykey");
      RSAPublicKey rsaKey = (RSAPublicKey) certKey("mykey");
      // The RSA blob holds the name, then the exponent, then the modulus. BigInteger reads two's
      // complement, so a value whose high bit is set must carry a leading zero byte to compare as
      // positive.
      byte[][] f = strings(rsa.getSSHPublicKey(), 3);
      assertEquals("ssh-rsa", new String(f[0], "US-ASCII"));
      assertEquals(rsaKey.getPublicExponent(), new BigInteger(f[1]));
      assertEquals(rsaKey.getModulus(), new BigInteger(f[2]));

      SSHPublicKey dsa = load("dsakey");
      DSAPublicKey dsaKey = (DSAPublicKey) certKey("dsakey");
      f = strings(dsa.getSSHPublicKey(), 5);
      assertEquals("ssh-dss", new String(f[0], "US-ASCII"));
      assertEquals(dsaKey.getParams().getP(), new BigInteger(f[1]));
      assertEquals(dsaKey.getParams().getQ(), new BigInteger(f[2]));
      assertEquals(dsaKey.getParams().getG(), new BigInteger(f[3]));
      assertEquals(dsaKey.getY(), new BigInteger(f[4]));

      String base64 = Base64.getEncoder().encodeToString(rsa.getSSHPublicKey());
      assertEquals("ssh-rsa " + base64 + "\n", rsa.encodePublicKey(true));

      // The -1 limit keeps the empty string after the final newline. Every line between the
      // markers must be 1 to 70 characters, and together they must give back the plain base64.
      String[] lines = rsa.encodePublicKey(false).split("\n", -1);
      assertEquals("---- BEGIN SSH2 PUBLIC KEY ----", lines[0]);
      assertEquals("---- END SSH2 PUBLIC KEY ----", lines[lines.length - 2]);
      assertEquals("", lines[lines.length - 1]);
      StringBuilder body = new StringBuilder();
      for (int i = 1; i < lines.length - 2; i++)
      {
         assertTrue(lines[i], lines[i].length() > 0 && lines[i].length() <= 70);
         body.append(lines[i]);
      }
      assertEquals(base64, body.toString());
   }

   @Test
   public void missingAliasTakesDefaultAndUnknownAliasLeavesNoBlob() throws Exception
   {
      // In this store, both a null alias and an empty alias resolve to mykey's blob, while an
      // unknown alias yields no blob.
      byte[] rsaBlob = load("mykey").getSSHPublicKey();
      assertArrayEquals(rsaBlob, load(null).getSSHPublicKey());
      assertArrayEquals(rsaBlob, load("").getSSHPublicKey());
      assertNull(load("nosuchkey").getSSHPublicKey());
   }

   @Test
   public void signsUserAuthRequestsWithBothKeys() throws Exception
   {
      byte[] data = "session id".getBytes("US-ASCII");
      // Seven entries are needed: with only six, getSignature returns null.
      byte[][] hash = new byte[7][];
      for (int i = 0; i < hash.length; i++)
         hash[i] = ("entry " + i).getBytes("US-ASCII");

      for (String alias : new String[] { "mykey", "dsakey" })
      {
         SSHPublicKey key = load(alias);
         byte[][] f = strings(key.getSignature(data, hash), 2);
         boolean isDSA = alias.equals("dsakey");
         assertEquals(isDSA ? "ssh-dss" : "ssh-rsa", new String(f[0], "US-ASCII"));

         Signature verifier = Signature.getInstance(isDSA ? "SHA1withDSA" : "SHA1withRSA");
         verifier.initVerify(certKey(alias));
         // The signed data is the session id as an SSH string, byte 50 (SSH_MSG_USERAUTH_REQUEST),
         // then the first six entries; the seventh is not signed.
         verifier.update(SSH.getSSHString(data));
         verifier.update((byte) 50);
         for (int i = 0; i < 6; i++)
            verifier.update(hash[i]);
         // The DSA blob holds r and s of 20 bytes each, so it must become DER for the JCA
         // verifier, while RSA bytes go in as they are.
         if (isDSA)
            assertEquals(40, f[1].length);
         assertTrue(alias, verifier.verify(isDSA ? SSHPublicKey.getSignature(f[1]) : f[1]));
      }

      assertNull(load("mykey").getSignature(data, Arrays.copyOf(hash, 6)));
   }

   @Test
   public void rebuildsServerKeysFromWireForm() throws Exception
   {
      DSAPublicKey dsaKey = (DSAPublicKey) certKey("dsakey");
      byte[][] f = strings(load("dsakey").getSSHPublicKey(), 5);
      DSAPublicKey dsa = new SSHPublicKey(f[1], f[2], f[3], f[4]).getDSAPublicKey();
      assertEquals(dsaKey.getY(), dsa.getY());
      assertEquals(dsaKey.getParams().getP(), dsa.getParams().getP());
      assertEquals(dsaKey.getParams().getQ(), dsa.getParams().getQ());
      assertEquals(dsaKey.getParams().getG(), dsa.getParams().getG());

      RSAPublicKey rsaKey = (RSAPublicKey) certKey("mykey");
      f = strings(load("mykey").getSSHPublicKey(), 3);
      // The RSA constructor takes the modulus first, the reverse of the wire order.
      RSAPublicKey rsa = new SSHPublicKey(f[2], f[1]).getRSAPublicKey();
      assertEquals(rsaKey.getModulus(), rsa.getModulus());
      assertEquals(rsaKey.getPublicExponent(), rsa.getPublicExponent());
   }

   @Test
   public void convertsSignatureBlobsToMinimalDer() throws Exception
   {
      // Any length other than 40 gives null; here it is 39.
      assertNull(SSHPublicKey.getSignature(new byte[39]));

      // Every byte has its high bit set, so r and s each need a zero pad: 02 21 00 plus 20 bytes
      // makes 23, twice gives 46 under 30 2E, 48 bytes in all, and der[4] is r's pad.
      byte[] highBits = new byte[40];
      Arrays.fill(highBits, (byte) 0x85);
      byte[] der = SSHPublicKey.getSignature(highBits);
      assertEquals(48, der.length);
      assertEquals(46, der[1]);
      assertEquals(0, der[4]);

      // r of 18 bytes and s of 20 with the high bit: DER keeps no leading zero bytes but pads s,
      // and the signature blob of that DER gives the 40 bytes back.
      byte[] blob = new byte[40];
      Arrays.fill(blob, 2, 20, (byte) 0x11);
      Arrays.fill(blob, 20, 40, (byte) 0x85);
      der = SSHPublicKey.getSignature(blob);
      // r drops two leading zeros to 02 12 plus 18 bytes, which is 20; s becomes 23; 43 bytes of
      // content plus the 2-byte header gives 45.
      assertArrayEquals(new byte[] { 48, 43, 2, 18, 0x11 }, Arrays.copyOf(der, 5));
      assertEquals(45, der.length);

      // getSignatureBlob is private, so it is called by reflection on a loaded instance; it must
      // restore r's two leading zeros.
      Method toBlob = SSHPublicKey.class.getDeclaredMethod("getSignatureBlob", byte[].class);
      toBlob.setAccessible(true);
      assertArrayEquals(blob, (byte[]) toBlob.invoke(load("dsakey"), (Object) der));
   }
}
