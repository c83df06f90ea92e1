// Stand-in for PDFTron's PDFDoc (not served; PDFTron is a renderer): a PDF document held as its
// bytes. It knows whether the file is encrypted (an /Encrypt entry) and takes the password that
// would open it.
package com.pdftron.pdf;

import java.nio.charset.StandardCharsets;

public class PDFDoc {
    private final byte[] mBytes;
    private String mPassword;

    public PDFDoc(byte[] bytes) {
        mBytes = bytes;
    }

    public boolean isEncrypted() {
        return new String(mBytes, StandardCharsets.ISO_8859_1).contains("/Encrypt");
    }

    /** Takes the password for the standard security handler; true once one is given. */
    public boolean initStdSecurityHandler(String password) {
        mPassword = password;
        return password != null && !password.isEmpty();
    }
}
