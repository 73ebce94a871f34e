package com.ibm.eNetwork.security.ssh;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Prints the public key of a keystore entry as an SSH2 public key block and as an
 * authorized_keys line.
 *
 * <pre>
 * java -cp target/classes com.ibm.eNetwork.security.ssh.SSHPublicKeyExample KEYSTORE STOREPASS ALIAS KEYPASS
 * </pre>
 *
 * An empty ALIAS takes SSHPublicKey's default alias.
 */
public class SSHPublicKeyExample {

   public static void main(String[] args) throws Exception
   {
      // Exit codes: 2 for a wrong argument count, 1 for no usable key, 0 otherwise.
      if (args.length != 4)
      {
         System.err.println("usage: SSHPublicKeyExample KEYSTORE STOREPASS ALIAS KEYPASS");
         System.exit(2);
      }
      KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
      InputStream in = new FileInputStream(args[0]);
      try
      {
         store.load(in, args[1].toCharArray());
      }
      finally
      {
         // Closed even when a wrong password makes load throw.
         in.close();
      }

      SSHPublicKey key = new SSHPublicKey(store, args[2], args[3]);
      // A null blob means the alias gave no certificate with a DSA or RSA key.
      if (key.getSSHPublicKey() == null)
      {
         System.err.println("No certificate with a DSA or RSA key under alias \"" + args[2] + "\"");
         System.exit(1);
      }
      // false gives the SSH2 block, true the authorized_keys line; each ends with a newline.
      System.out.print(key.encodePublicKey(false));
      System.out.print(key.encodePublicKey(true));
   }
}
