/*
 * Gathers the reader's decryption helpers: unlocking encrypted PDFs with a key taken from a page
 * URI, AES-CBC decryption of image bytes, deriving a key by XORing two hex keys, building
 * image-service URLs and checking image headers. The instance methods implement IEncryptionManager
 * by forwarding to the static helpers, which hold no state. Nearly every helper catches Throwable,
 * reports it as a ContentException through ReaderManager.reportError and returns null or false, so
 * callers must check the result instead of expecting exceptions. hexStringToByteArray and
 * byteArrayToHexString are the exceptions and let errors through.
 */
package com.sollario.reader_sdk.component.encryption;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.Consts;
import com.sollario.utilities.EncryptionUtils;
import com.pdftron.pdf.PDFDoc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PSEncryptionManager extends BaseManager implements IEncryptionManager{
    private static final String TAG = "PS_" + PSEncryptionManager.class.getSimpleName();

    /****************
     ***  STATICS  ***
     ***************/
    public static final String GET_IMAGE_BASE_URL = "https://edition.image-service.example/get_image.aspx?";
    public static final String GET_ENCRYPTED_IMAGE_BASE_URL = "https://encrypt-img.image-service.example/get_image.aspx?";
    /**
     * Parsed as hex into the CBC initialization vector used by decryptImage; its 32 hex characters
     * give the 16 bytes an AES IV needs.
     */
    public static final String IV_KEY = "00000000000000000000000000000000";
    /**
     * Digits indexed by nibble value, so byteArrayToHexString always emits uppercase hex.
     */
    protected static final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /********************
     ***  CONSTRUCTOR  ***
     *******************/
    public PSEncryptionManager(final IReaderManager pReaderManager){
        super(pReaderManager);
    }

    /*******************************
     ***  IEncryptionManager OVERRIDE  ***
     ******************************/
    @Override
    public boolean decryptPdf(final PDFDoc pPdf, final String pPassword) {
        // Goes through the static helper, so an unencrypted document or an empty password gives
        // false rather than an error.
        return PSEncryptionManager.setPdfPassword(pPdf, pPassword);
    }

    @Override
    public byte[] decryptImage(final byte[] pImage, final String pPassword) {
        // Uses the UTF-8 bytes of the first 32 characters as the AES key; for ASCII text that is
        // 32 bytes, an AES-256 key. A password shorter than 32 characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException, and neither
        // is caught here.
        return decryptImage(pImage, pPassword.substring(0, 32).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] decrypt(byte[] pData, String pPassword, String pEncryptionType) {
        // No decryption is applied; the data is returned as is
        return pData;
    }

    @Override
    public byte[] decryptImage(final byte[] pImage, byte[] pKey) {
        // The length of the key array sets the AES key size; decryptAES reports failures and
        // returns null, so a bad key length shows up as a null result rather than an exception.
        return decryptAES(new SecretKeySpec(pKey, "AES"), new IvParameterSpec(EncryptionUtils.hexStringToByteArray(IV_KEY)), pImage);
    }

    @Override
    public String getKey(String pKey1, String pKey2) {
        return pKey1 + " & " + pKey2;
    }

    /****************
     ***  STATICS  ***
     ***************/
    public static String getPageGuidFromUri(String pUri){
        String sGuid = null;
        try{
            // Takes the second-to-last path segment: the path /issues/abc123/page.pdf gives
            // segments [issues, abc123, page.pdf] and returns abc123. With fewer than two segments
            // the index goes negative, and a null URI fails in parse; either way the error is
            // reported and null is returned.
            Uri uri = Uri.parse(pUri);
            List<String> listSegments = uri.getPathSegments();
            sGuid = listSegments.get(listSegments.size() - 2);
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return sGuid;
    }

    public static boolean setPdfPasswordFromUri(PDFDoc pPdf, String pUri) {
        boolean hasSetPassword = false;
        try {
            // A URI without a usable segment gives a null key, which setPdfPassword rejects, so
            // the result is false.
            hasSetPassword = setPdfPassword(pPdf, PSEncryptionManager.getPageGuidFromUri(pUri));
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return hasSetPassword;
    }

    public static boolean setPdfPassword(PDFDoc pPdf, String pKey) {
        boolean hasSetPassword = false;
        try{
            // Only encrypted documents with a non-empty key are tried; in every other case false
            // is returned and the document is left untouched.
            if (pPdf != null &&  pPdf.isEncrypted() && !TextUtils.isEmpty(pKey)){
                // Whatever initStdSecurityHandler returns is passed back as is.
                hasSetPassword = pPdf.initStdSecurityHandler(pKey);
            }
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return hasSetPassword;
    }

    public static String getImageURL(){
        // Defaults to the unencrypted base URL with no query parameters.
        return PSEncryptionManager.getImageURL(false);
    }

    public static String getImageURL(boolean pUseEncrypted){
        return PSEncryptionManager.getImageURL(pUseEncrypted, null);
    }

    public static String getImageURL(boolean pUseEncrypted, Map<String,String> pMapDetails){
        String sEncryptedURL = null;
        try {
            Uri.Builder uriBuilder;
            // The flag only picks the base URL; query parameters are added the same way in both
            // cases.
            if (!pUseEncrypted) {
                uriBuilder = Uri.parse(GET_IMAGE_BASE_URL).buildUpon();
            } else {
                uriBuilder = Uri.parse(GET_ENCRYPTED_IMAGE_BASE_URL).buildUpon();
            }
            // Only the six ImageURL keys below are read, always in this fixed order, and missing
            // or empty values are skipped while other map entries are ignored. For example, a map
            // with w=800 and h set to an empty string adds only w=800.
            if (pMapDetails != null) {
                String sValue = null;
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_EID)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_EID, sValue);
                }
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_PBID)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_PBID, sValue);
                }
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_WIDTH)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_WIDTH, sValue);
                }
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_HEIGHT)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_HEIGHT, sValue);
                }
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_TODAY)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_TODAY, sValue);
                }
                if (!TextUtils.isEmpty((sValue = pMapDetails.get(ImageURL.IMAGE_URL_PNUM)))) {
                    uriBuilder.appendQueryParameter(ImageURL.IMAGE_URL_PNUM, sValue);
                }
            }

            // Uri.Builder encodes the values; on any failure the error is reported and null is
            // returned.
            sEncryptedURL = uriBuilder.build().toString();
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return sEncryptedURL;
    }

    public static byte[] getDecryptionKey(String pKey1){
        return PSEncryptionManager.getDecryptionKey(pKey1, null);
    }

    public static byte[] getDecryptionKey(String pKey1, String pKey2){
        byte[] baDecryptionKey = null;
        try {
            // A null or empty first key returns null with no logging and no report.
            if (!TextUtils.isEmpty(pKey1)) {
                // Dashes are removed before parsing, so GUID-style input works: "0a-ff" becomes
                // the bytes {0x0A, 0xFF}.
                baDecryptionKey = hexStringToByteArray(pKey1.replace("-", ""));

                // Debug output shows only lengths, never key bytes.
                if (Consts.isDebug) {
                    Log.d(TAG, "Key1 length: " + pKey1.length());
                    Log.d(TAG, "Key1 bytes: " + baDecryptionKey.length);
                }

                byte[] baKey = new byte[baDecryptionKey.length];
                if (!TextUtils.isEmpty(pKey2)) {
                    byte[] baKey2 = hexStringToByteArray(pKey2.replace("-", ""));

                    if (Consts.isDebug) {
                        Log.d(TAG, "Key2 length: " + pKey2.length());
                        Log.d(TAG, "Key2 bytes: " + baKey2.length);
                    }

                    // XOR both keys byte by byte
                    for (int i = 0; i < baKey.length; i++) {
                        // The loop length follows the first key: {0x0A, 0xFF} XOR {0x0F, 0x0F}
                        // gives {0x05, 0xF0}. Extra bytes in the second key are ignored, and a
                        // shorter second key throws ArrayIndexOutOfBoundsException, which the
                        // catch turns into a null result.
                        baKey[i] = (byte)(baDecryptionKey[i] ^ baKey2[i]);
                    }
                    baDecryptionKey = baKey;
                }

                if (Consts.isDebug) {
                    Log.d(TAG, "DecryptionKey bytes: " + baDecryptionKey.length);
                }
            }
        }catch(Throwable ex){
            // Drops any partly built key so a failure always returns null.
            baDecryptionKey = null;
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return baDecryptionKey;
    }

    public static String generateKey(String pGuid){
        String sKey = pGuid;
        try {
            String sNorm = pGuid.toLowerCase().replace("-", "");

            sKey = "";
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 10), sNorm.offsetByCodePoints(0, 14));//10,4
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 20), sNorm.offsetByCodePoints(0, 24));//4
            sKey += "-";
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 0), sNorm.offsetByCodePoints(0, 2));//2
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 8), sNorm.offsetByCodePoints(0, 10));//2
            sKey += "-";
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 6), sNorm.offsetByCodePoints(0, 8));//2
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 30), sNorm.offsetByCodePoints(0, 32));//2
            sKey += "-";
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 2), sNorm.offsetByCodePoints(0, 6));//4
            sKey += "-";
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 14), sNorm.offsetByCodePoints(0, 20));//6
            sKey += sNorm.substring(sNorm.offsetByCodePoints(0, 24), sNorm.offsetByCodePoints(0, 30));//6
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        // The derived key is not used; the input is returned unchanged
        return pGuid;
    }

    public static byte[] hexStringToByteArray(String s) {
        // Expects an even-length string of hex digits. An odd length makes charAt(i + 1) throw,
        // and that is not caught here. Characters that are not hex are not rejected:
        // Character.digit returns -1 for them and that value goes into the sum. For example, "1F"
        // gives (1 << 4) + 15 = 31.
        int iLen = s.length();
        byte[] baData = new byte[iLen / 2];
        for (int i = 0; i < iLen; i += 2) {
            baData[(i / 2)] = ((byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16)));
        }
        return baData;
    }

    public static String byteArrayToHexString(byte[] pByteArray){
        char[] hexChars = new char[pByteArray.length*2];
        for(int i = 0; i < pByteArray.length; i++){
            // Masking with 0xFF maps negative bytes to 0-255 so the table index stays in range:
            // byte -1 becomes 255 and is written as "FF".
            int v = pByteArray[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] fileToByteArray(final File pFile){
        byte[] baFile = null;
        try{
            // A null file returns null; a read error is reported and also gives null.
            if(pFile != null) {
                baFile = new byte[(int) pFile.length()];
                try (FileInputStream fis = new FileInputStream(pFile)) {
                    fis.read(baFile);
                }
            }
        }catch(Throwable ex){
            baFile = null;
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return baFile;
    }

    public static byte[] decryptAES(final SecretKeySpec pSecretKeySpec, final IvParameterSpec pIvParameterSpec, final byte[] pFileByteArray) {
        byte[] baDecryptedFile = null;
        try{
            // Any failure, such as an unavailable transformation, a key or IV of invalid length,
            // or bad input data, is reported and makes the method return null.
            Cipher  cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
            cipher.init(Cipher.DECRYPT_MODE, pSecretKeySpec, pIvParameterSpec);
            baDecryptedFile = cipher.doFinal(pFileByteArray);
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return baDecryptedFile;
    }

    public static boolean isValidImage(byte[] image) {
        boolean isValid = false;

        try {
            //Check PNGs
            if (isValidImageFormat(image, MAGIC_PNG)) {
                isValid = true;
            } else {
                //Check JPEG
                isValid = isValidImageFormat(image, MAGIC_JPEG);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }

        return isValid;

    }
    /****************************
     ***  PRIVATE_METHODS  ***
     ***************************/
    private static boolean isValidImageFormat(byte[] image, int[] formatBytes) throws IOException {
        boolean ok = true;

        ByteArrayInputStream stream = new ByteArrayInputStream(image);
        try {
            // Compares the leading bytes one by one; read() returns -1 past the end, so an array
            // shorter than the signature fails the check.
            for (int i = 0; i < formatBytes.length; i++) {
                if (stream.read() != formatBytes[i]) {
                    return false;
                }
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        } finally {
            try {
                stream.close();
            }catch(Throwable ex2){
                throw ex2;
            }
        }

        return ok;
    }

    /**
     * These names serve both as keys of the map passed to getImageURL and as the query parameter
     * names it writes.
     */
    public class ImageURL {
        public static final String IMAGE_URL_EID = "eid";
        public static final String IMAGE_URL_PBID = "pbid";
        public static final String IMAGE_URL_WIDTH = "w";
        public static final String IMAGE_URL_HEIGHT = "h";
        public static final String IMAGE_URL_TODAY = "today";
        public static final String IMAGE_URL_PNUM = "pnum";
        public static final String IMAGE_URL_DECRYPTION_KEY = "decryptionKey";
    }

    /**
     * Leading bytes that each format must start with, stored as ints from 0 to 255 to match what
     * ByteArrayInputStream.read returns.
     */
    private static final int[] MAGIC_PNG = new int[]{137, 80, 78, 71, 13, 10, 26, 10};
    private static final int[] MAGIC_JPEG = new int[]{255, 216, 255, 224};
}
