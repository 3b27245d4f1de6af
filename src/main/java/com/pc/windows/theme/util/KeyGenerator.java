package com.pc.windows.theme.util;

import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Writes a fresh RSA key pair (encoded bytes) to the two streams; the caller closes them.
 */
public class KeyGenerator {

    public void generate(FileOutputStream publicKeyOut, FileOutputStream privateKeyOut) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.genKeyPair();
        publicKeyOut.write(pair.getPublic().getEncoded());
        privateKeyOut.write(pair.getPrivate().getEncoded());
    }
}
