/*
 * Decrypts PDFTron documents by password, images by password or raw key, and bytes by encryption
 * type, and builds a key from two strings.
 */
package com.sollario.reader_sdk.component.encryption;

import com.pdftron.pdf.PDFDoc;

public interface IEncryptionManager {
    boolean decryptPdf(PDFDoc pPdf, String pPassword);

    byte[] decryptImage(byte[] pImage, String pPassword);

    byte[] decrypt(byte[] pData, String pPassword, String pEncryptionType);

    byte[] decryptImage(byte[] pImage, byte[] pKey);

    String getKey(String pKey1, String pKey2);
}

