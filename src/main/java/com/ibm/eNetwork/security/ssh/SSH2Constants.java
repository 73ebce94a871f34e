package com.ibm.eNetwork.security.ssh;

/**
 * Constants of the SSH2 protocol. SSHPublicKey implements it and reads none of its members, so
 * this part of the program holds none.
 */
interface SSH2Constants {
}
