package com.ibm.eNetwork.security.ssh;

/**
 * Encodes values in the SSH wire form of RFC 4251.
 *
 * @see SSHPublicKey
 */
class SSH {

   /**
    * Returns the 4 bytes of a uint32, high byte first.
    */
   static byte[] getIntBytes(int value)
   {
      // >>> shifts in zeros and the cast keeps the low 8 bits; 258 gives 00 00 01 02.
      return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
                          (byte) (value >>> 8), (byte) value };
   }

   /**
    * Returns an SSH string: a uint32 length followed by the bytes.
    */
   static byte[] getSSHString(byte[] data)
   {
      byte[] string = new byte[4 + data.length];
      // Three data bytes give 00 00 00 03 followed by those bytes, 7 bytes in all.
      System.arraycopy(getIntBytes(data.length), 0, string, 0, 4);
      System.arraycopy(data, 0, string, 4, data.length);
      return string;
   }

   /**
    * Returns the SSH string of the string's bytes.
    */
   static byte[] getSSHString(String data)
   {
      // Encodes with the platform default charset.
      return getSSHString(data.getBytes());
   }
}
