/*
 * Builds the SSH2 public key blob for a DSA or RSA key, taken either from a KeyStore certificate
 * (with its private key) or from raw unsigned big-endian components, and renders it as text or
 * uses the key to sign. The KeyStore constructor fills the typed key fields and calls
 * setSSHPublicKey, which writes publickey as a run of fields, each a 4-byte length then bytes, via
 * addToByteArray. encodePublicKey reads that blob, and the instance getSignature needs the private
 * key loaded by the KeyStore constructor. DSA signatures are converted between DER form and a
 * fixed 40-byte r-then-s form.
 */
package com.ibm.eNetwork.security.ssh;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

import java.util.Base64;

/**
 * This class handles reading, writing, and converting ssh2 public keys
 *
 * @see SSH
 */
class SSHPublicKey implements SSH2Constants {

   /**
    * Null when the alias has no certificate or when one of the raw-component constructors was
    * used.
    */
   private Certificate cert ; 

   /**
    * Holds the certificate's public key during type checks, then is overwritten by the store's
    * private key, so getKey returns the private key after a full load.
    */
   private Key key   ;

   private DSAPublicKey dsaPublicKey   ; 
   private DSAPrivateKey dsaPrivateKey ;

   private RSAPublicKey rsaPublicKey   ; 
   private RSAPrivateKey rsaPrivateKey ; 

   /**
    * Null until setSSHPublicKey runs; the raw-component constructors never set it.
    */
   private byte[] publickey;

   private final static char CR='\r';
   private final static char LF='\n';

   private final static String LF_STRING="\n";

   private final static int COLUMNS=70;

   private final static String DEFAULT_KEY="mykey";

   private final static String SSH2_PUBLIC_KEY_HEADER  = "---- BEGIN SSH2 PUBLIC KEY ----" ;
   private final static String SSH2_PUBLIC_KEY_TRAILER = "---- END SSH2 PUBLIC KEY ----" ;

   SSHPublicKey (KeyStore store, String alias, 
                 String password) 
                 throws KeyStoreException, 
                        UnrecoverableKeyException, 
                        NoSuchAlgorithmException
   {     
      // A null or empty alias falls back to DEFAULT_KEY.
      if ((alias == null) || (alias.length() == 0))
         alias = DEFAULT_KEY;

      cert = store.getCertificate(alias);
      // A missing certificate or key returns quietly, leaving the other fields null.
      if (cert == null) return;
       
      key  = cert.getPublicKey();
      if (key == null) return;
      
      if ( key instanceof DSAPublicKey )
      {
	 dsaPublicKey = (DSAPublicKey) key;
         setSSHPublicKey();
      }
      else if ( key instanceof RSAPublicKey )
      {
	 rsaPublicKey = (RSAPublicKey) key;
         setSSHPublicKey();
      }
      else
      {
         // Unsupported key types stop here, so no private key is read.
         key = null;
	 return;
      }

      // password must be non-null here.
      key = store.getKey(alias, password.toCharArray());
      if ( key instanceof DSAPrivateKey )
         dsaPrivateKey = (DSAPrivateKey) key;
      else if ( key instanceof RSAPrivateKey )
         rsaPrivateKey = (RSAPrivateKey) key;

   }
   SSHPublicKey(byte[] p, byte[] q, byte[] g, byte[] y)
   {
      // Signum 1 reads each array as an unsigned magnitude, so a set high bit does not give a
      // negative value.
      BigInteger P = new BigInteger(1, p);
      BigInteger Q = new BigInteger(1, q);
      BigInteger G = new BigInteger(1, g);
      BigInteger Y = new BigInteger(1, y);
      try
      {
         KeyFactory keyFactory = KeyFactory.getInstance("DSA");
         dsaPublicKey = (DSAPublicKey) keyFactory.generatePublic(new DSAPublicKeySpec(Y, P, Q, G));
      }
      catch (Exception e)
      {
         // A failure is printed and swallowed, leaving dsaPublicKey null.
         System.out.println("SSHPublicKey:<init 1> " + e);
      }
   }

   SSHPublicKey(byte[] modulus, byte[] exponent)
   {
      BigInteger e = new BigInteger(1, exponent);
      BigInteger m = new BigInteger(1, modulus);
      try
      {
         KeyFactory keyFactory = KeyFactory.getInstance("RSA");
         rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(new RSAPublicKeySpec(m, e));
      }
      catch (Exception e2)
      {
         System.out.println("SSHPublicKey:<init 2> " + e2);
      }
   }

   byte[] getSSHPublicKey()
   {
      return publickey;
   }

   DSAPublicKey getDSAPublicKey()
   {
      return dsaPublicKey;
   }

   RSAPublicKey getRSAPublicKey()
   {
      return rsaPublicKey;
   }

   String getAlgorithm()
   {
      // Reports "ssh-dss" whenever there is no RSA key, even if no key was loaded.
      return (rsaPublicKey != null) ? "ssh-rsa" : "ssh-dss";
   }

   void setSSHPublicKey()
   {
      if ( dsaPublicKey != null )
      {
         // toByteArray gives two's complement with a leading zero byte when the top bit is set, so
         // the values stay positive.
         byte[] y = dsaPublicKey.getY().toByteArray();
         DSAParams params = dsaPublicKey.getParams();
         byte[] p = params.getP().toByteArray();
         byte[] q = params.getQ().toByteArray();
         byte[] g = params.getG().toByteArray();
         setSSHPublicKey(p, q, g, y);
      }
      else if ( rsaPublicKey != null )
      {
         byte[] modulus = rsaPublicKey.getModulus().toByteArray();
         byte[] exponent = rsaPublicKey.getPublicExponent().toByteArray();
         setSSHPublicKey(modulus, exponent);
      }
   }
   void setSSHPublicKey(byte[] p, byte[] q, byte[] g, byte[] y)
   {
      // Five length-prefixed fields need 5 * 4 = 20 bytes of prefixes, written here as 12 + 8.
      publickey = new byte[12 + 8 + "ssh-dss".length() + p.length + q.length + g.length + y.length];

      int offset = addToByteArray(publickey, 0, "ssh-dss".getBytes());
      offset = addToByteArray(publickey, offset, p);
      offset = addToByteArray(publickey, offset, q);
      offset = addToByteArray(publickey, offset, g);
      addToByteArray(publickey, offset, y);
   }
   void setSSHPublicKey(byte[] modulus, byte[] exponent)
   {
      // Three prefixes give the 12. For example, exponent 65537 (3 bytes) and a 2048-bit modulus
      // with its top bit set (257 bytes) give 12 + 7 + 3 + 257 = 279 bytes; the exponent is
      // written before the modulus.
      publickey = new byte[12 + "ssh-rsa".length() + exponent.length + modulus.length];
      int offset = addToByteArray(publickey, 0, "ssh-rsa".getBytes());
      offset = addToByteArray(publickey, offset, exponent);
      addToByteArray(publickey, offset, modulus);
   }

   /**
    * With forAuthorizedKeys the result is one line, algorithm, a space, then the Base64 text.
    * Otherwise the text is wrapped at COLUMNS between the header and trailer lines: 279 bytes
    * encode to 372 characters, giving five lines of 70 and one of 22.
    */
   String encodePublicKey(boolean forAuthorizedKeys)
   {
      String thisPubkey=
	 Base64.getEncoder().encodeToString( publickey);
      int len=thisPubkey.length();
      int column=0;
      StringBuffer buff=new StringBuffer(len);
      for( int i=0;i<len;i++){
	 char ch=thisPubkey.charAt(i);
	 // The basic Base64 encoder emits no line breaks, so this skip does not change its output.
	 if ( ch == CR || ch == LF) continue;
	 buff.append(ch);
	 column++;
	 if( forAuthorizedKeys == false &&
	    column % COLUMNS ==0 ) buff.append(LF_STRING);
      }
      // add newline to end of buffer
      if (forAuthorizedKeys == false && column % COLUMNS != 0 ) buff.append(LF_STRING);
        
      return (forAuthorizedKeys) ? getAlgorithm() + " " + buff.toString() + LF_STRING :
	 SSH2_PUBLIC_KEY_HEADER + LF_STRING +
	 buff.toString() + SSH2_PUBLIC_KEY_TRAILER + LF_STRING;
   }

   /**
    * Returns null unless hash has exactly 7 entries; the first six are signed in order after data
    * and the byte 50, and the last is not used. DSA is chosen only when a DSA private key is
    * loaded.
    */
   byte[] getSignature(byte[] data, byte[][] hash)
   {
      if (hash.length != 7)
         return null;

      try
      {
         boolean isDSA = (dsaPrivateKey != null);

         Signature sig = Signature.getInstance((isDSA) ? "SHA1withDSA" : "SHA1withRSA");
         sig.initSign((isDSA) ? dsaPrivateKey : rsaPrivateKey);

         sig.update(SSH.getSSHString(data));

         // SSH_MSG_USERAUTH_REQUEST
         sig.update((byte) 50);

         for (int i = 0; i < hash.length - 1; i++)
         {
            sig.update(hash[i]);
         }

         // The result is the algorithm name and then the signature, each passed through
         // SSH.getSSHString and joined.
         byte[] sigType = SSH.getSSHString((isDSA) ? "ssh-dss" : "ssh-rsa");

         // The JCA DSA signature is DER, so it is repacked to 40 bytes; an RSA signature is used
         // as is.
         byte[] signature = SSH.getSSHString((isDSA) ? getSignatureBlob(sig.sign()) : sig.sign());

         byte[] sigToReturn = new byte[sigType.length + signature.length];
         System.arraycopy(sigType, 0, sigToReturn, 0, sigType.length);
         System.arraycopy(signature, 0, sigToReturn, sigType.length, signature.length);

         return sigToReturn;
      }
      catch (Exception e)
      {
         // Any failure, including no private key, is printed and yields null.
         System.out.println("SSHPublicKey.getSignature: " + e);
      }

      return null;
   }

   /**
    * Reads a DER SEQUENCE of two INTEGERs and returns r and s as 40 bytes in a row, each
    * right-aligned in its 20 bytes. A value holds at most 20 bytes, or 21 with a leading zero pad.
    */
   private byte[] getSignatureBlob(byte[] signature)
   {
      if (signature == null)
      {
         return null;
      }

      byte[] sigBlob = new byte[40];
      // Offset 3 is the length byte of r. A length of 21 means a zero pad byte, which is skipped.
      // A shorter value is left with leading zeros.
      int offset = 3;
      // The length byte is read as a signed byte, which is fine for the 20- or 21-byte values
      // expected.
      int length = signature[offset++];
      if (length == 21)
      {
         offset++;
         length--;
      }
      // A 19-byte r lands at sigBlob[1..19], leaving sigBlob[0] zero.
      System.arraycopy(signature, offset, sigBlob, 20 - length, length);
      // This skips the bytes of r plus the INTEGER tag of s, landing on the length byte of s.
      offset += 1 + length;
      length = signature[offset++];
      if (length == 21)
      {
         offset++;
         length--;
      }
      System.arraycopy(signature, offset, sigBlob, 40 - length, length);
      return sigBlob;
   }

   /**
    * The caller must size b to fit; the return is the next write offset. Writing "ssh-dss" at 0
    * fills the length into 0..3 and the bytes into 4..10, returning 11.
    */
   static private int addToByteArray(byte[] b, int starting, byte[] toadd)
   {
      int len = toadd.length;
      System.arraycopy(SSH.getIntBytes(len), 0, b, starting, 4);
      System.arraycopy(toadd, 0, b, starting + 4, len);
      return starting + 4 + len;
   }

   /**
    * Reverses getSignatureBlob, turning 40 bytes of r then s into a DER SEQUENCE of two INTEGERs;
    * returns null for any other input length.
    */
   static byte[] getSignature(byte[] signature)
   {
     if (signature == null || signature.length != 40)
        return null;

     // DER keeps no leading zero bytes, so r and s start at their first nonzero byte (a zero
     // value keeps one byte).
     int rStart = 0;
     while (rStart < 19 && signature[rStart] == 0) rStart++;
     int sStart = 20;
     while (sStart < 39 && signature[sStart] == 0) sStart++;

     // This is 6 header bytes plus the value bytes. For full 20-byte r and s it is 46 before any
     // padding.
     int length = 2 + 2 + (20 - rStart) + 2 + (40 - sStart); // sequence header + two integers
     boolean hasHighBitOnR = (signature[rStart] < 0);

     // A set top bit would read as negative in DER, so a zero pad byte is added.
     if (hasHighBitOnR) length++;

     boolean hasHighBitOnS = (signature[sStart] < 0);

     if (hasHighBitOnS) length++;

     byte[] dsa = new byte[length];
     dsa[0] = 48;
     // The sequence content length excludes its own 2-byte header: 4 + 20 + 20 = 44 for full
     // values, and 46 once both get a pad.
     dsa[1] = (byte) (4 + (20 - rStart) + (40 - sStart));
     dsa[2] = 2;
     dsa[3] = (byte) (20 - rStart);
     int offset = 4;

     if (hasHighBitOnR)
     {
       dsa[1]++;
       // offset - 1 is the r length byte at index 3, bumped to count the pad.
       dsa[offset - 1]++;
       dsa[offset++] = 0;
     }

     System.arraycopy(signature, rStart, dsa, offset, 20 - rStart);
     offset += 20 - rStart;

     dsa[offset++] = 2;
     dsa[offset++] = (byte) (40 - sStart);

     if (hasHighBitOnS)
     {
       dsa[1]++;
       // Here offset - 1 is the s length byte, bumped for its pad.
       dsa[offset - 1]++;
       dsa[offset++] = 0;
     }

     System.arraycopy(signature, sStart, dsa, offset, 40 - sStart);

     return dsa;
   }

   Certificate getCertificate()
   {
     return cert;
   }

   Key getKey()
   {
     return key;
   }
}
