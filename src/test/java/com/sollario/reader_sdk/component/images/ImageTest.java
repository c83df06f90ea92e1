/*
 * Tests the image manager end to end against a ReaderHost started over a temporary folder. The
 * tests rely on a file written under the folder's "images" directory being served at
 * PSEndpointManager.BASE_URL plus the same relative path. One test loads a generated PNG into an
 * ImageView and checks the bitmap the view ends up holding. The other writes an AES-CBC
 * ciphertext, downloads it with the download helper and checks that the encryption manager
 * restores the plain bytes. setUp and tearDown start and stop a host around every test, so each
 * test has its own folder and server.
 */
package com.sollario.reader_sdk.component.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    /**
     * Plaintext for the encryption test. It is 19 bytes long, and the test pads it with zeros to
     * 32 bytes so that it fills exactly two 16-byte AES blocks, as NoPadding requires.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 1, 2, 3};
    /**
     * Only the first 32 characters become the AES key, which gives 32 UTF-8 bytes and so AES-256.
     * decryptImage receives the whole string, so the test checks that the manager derives the same
     * key from the full password.
     */
    private static final String PASSWORD = "0123456789abcdef0123456789abcdef-page";

    /**
     * TemporaryFolder makes a new root before each test and deletes it after tearDown has run. It
     * also serves as the host's root, so the files written into it are what the host serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        // The started host is kept because the tests read host.app and host.readerManager from it.
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the host from setUp while its folder still exists; the rule deletes the folder
        // only after this method returns.
        host.stop();
    }

    /**
     * Builds BASE_URL plus path, asks the image manager to download it, and blocks in
     * ReaderHost.await until the listener reports. Any result that is not a ByteContent fails the
     * assertion, with its string form as the message. Otherwise the raw downloaded bytes are
     * returned.
     */
    private byte[] download(String path) {
        Object result = ReaderHost.<ByteContent>await(listener -> host.readerManager.getImageManager()
                .downloadImage(host.app, PSEndpointManager.BASE_URL + path, listener));
        assertTrue(String.valueOf(result), result instanceof ByteContent);
        return ((ByteContent) result).getContent();
    }

    @Test
    public void anImageIsLoadedIntoAViewThroughGlide() throws Exception {
        // A blank 4x3 bitmap compressed to PNG gives real decodable image bytes; its width of 4 is
        // checked on the view at the end.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        FileUtils.writeByteArrayToFile(new File(folder.getRoot(), "images/view.png"), png.toByteArray());
        String url = PSEndpointManager.BASE_URL + "/images/view.png";
        ImageView view = new ImageView(host.app);
        // The view is tagged with the same URL that it is then loaded with.
        view.setTag(R.id.tag_imageUrl, url);

        Object loaded = ReaderHost.<ByteContent>await(listener -> host.readerManager.getImageManager().loadImage(view, url, listener));
        assertTrue(String.valueOf(loaded), loaded instanceof ByteContent);
        // A width of 4 matches the bitmap written above, so the view holds the image decoded from
        // the downloaded file.
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anEncryptedImageIsDecryptedWithTheKeyFromItsPassword() throws Exception {
        // Arrays.copyOf adds 13 zero bytes, giving 32 bytes. The assertion below expects the 19
        // original bytes back, so the trailing zeros must not survive decryption.
        byte[] padded = Arrays.copyOf(PNG, 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // Encrypts with AES/CBC, using the first 32 characters of PASSWORD as the key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PASSWORD.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        FileUtils.writeByteArrayToFile(new File(folder.getRoot(), "images/secret.png"), cipher.doFinal(padded));

        // The ciphertext goes through the host and the image manager's download before it is
        // decrypted with the full password string.
        byte[] decrypted = host.readerManager.getEncryptionManager().decryptImage(download("/images/secret.png"), PASSWORD);
        assertArrayEquals(PNG, decrypted);
    }
}
