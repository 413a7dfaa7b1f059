/*
 * Checks AccountManager's image uploads against VendorServer. Avatars go through
 * uploadImageSimple, which also sends the URL with UPLOAD-PORTRAIT; article images go through
 * uploadImage and uploadImageList. Test images are noise PNGs, which barely compress, so size
 * limits can be crossed on purpose; zero-filled files cover inputs that are not images. upload
 * blocks on the main looper until its listener fires, leaving the code in result and the message
 * or URL in text. stored fetches the bytes VendorServer keeps under a URL's path.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.SdkTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ld.sdk.SdkTestSupport;
import com.ld.sdk.account.entry.info.Session;
import com.ld.stub.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Images are compressed, put to the storage stand-in and their URL comes back. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
    private Activity game;
    private String user;
    /**
     * Holds the sentinel MIN_VALUE until the listener answers, while text holds the message or the
     * URL.
     */
    private int result;
    private String text;

    private Session login() {
        game = SdkTestSupport.startGame();
        user = SdkTestSupport.newUserName();
        SdkTestSupport.registerAccount(user, "secret123");
        return SdkTestSupport.loginAccount(game, user, "secret123");
    }

    /** A PNG of noise, so it stays large until compressed. */
    private String noisePng(String name, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // The fixed seed 7 makes the same noise on every run. The alpha byte is forced opaque
            // and the colour is random, so PNG finds little to compress.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File file = new File(game.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private String file(String name, int size) throws Exception {
        File file = new File(game.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The file holds only zero bytes, never a valid image, for cases decided by name or size
        // alone.
        out.write(new byte[size]);
        out.close();
        return file.getPath();
    }

    private void upload(boolean avatar, String path) {
        result = Integer.MIN_VALUE;
        if (avatar) {
            AccountManager.getInstance().uploadImageSimple(path, null, (r, obj) -> { result = r; text = obj; });
        } else {
            // The 7 passed here reappears as the prefix of the stored article name.
            AccountManager.getInstance().uploadImage(path, 7, null, (r, obj) -> { result = r; text = obj; });
        }
        awaitMain(() -> result != Integer.MIN_VALUE);
    }

    private static byte[] stored(String url) {
        // The object key is the URL with the store host prefix cut off; a missing object fails
        // with the URL as the message.
        byte[] data = VendorServer.storedObject(url.substring("http://store.vendor.example/".length()));
        assertNotNull(url, data);
        return data;
    }

    @Test
    public void avatarIsCompressedStoredAndSentWithUploadPortrait() throws Exception {
        Session session = login();
        String source = noisePng("avatar.png", 300, 300);
        // A 300 by 300 noise image makes a PNG above 100 KB, so the avatar must be compressed.
        assertTrue(new File(source).length() > 100 * 1024);

        upload(true, source);

        assertEquals(text, 1000, result);
        // The storage policy request went over https.
        assertEquals("https", VendorServer.lastRequest("apitest/aliyunPolicy").get("_scheme"));
        String url = VendorServer.lastRequest("UPLOAD-PORTRAIT").get("portraiturl");
        // The avatar is stored under appimg/avatar with a 32 hex-digit name and a .jpg suffix.
        assertTrue(url, url.matches("http://store\\.vendor\\.example/appimg/avatar/[0-9a-f]{32}\\.jpg"));
        assertEquals(url, session.avatarUrl);
        assertEquals(url, VendorServer.account(user).portrait);
        byte[] jpeg = stored(url);
        // The stored JPEG is smaller than the source yet keeps the 300 pixel width.
        assertTrue(jpeg.length < new File(source).length());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(300, image.getWidth());
    }

    @Test
    public void articleImageAndListReturnTheirUrls() throws Exception {
        login();
        // at most 100 KB: passed on as it is
        String small = noisePng("small.png", 20, 10);

        upload(false, small);
        // Article uploads report success as 1, not the avatar's 1000, and pass the URL as text.
        assertEquals(1, result);
        assertTrue(text, text.matches("http://store\\.vendor\\.example/appimg/article/7_[0-9a-f]{32}\\.png"));
        // The equal length shows the small file was stored as it was.
        assertEquals(new File(small).length(), stored(text).length);

        final List<String>[] urls = new List[1];
        AccountManager.getInstance().uploadImageList(Arrays.asList(small, noisePng("big.png", 200, 200)), 7, null,
                (r, msg, list) -> { result = r; urls[0] = list; });
        awaitMain(() -> urls[0] != null);
        assertEquals(1, result);
        assertEquals(2, urls[0].size());
        // URLs come back in input order, and the 200 by 200 noise PNG comes back as JPEG.
        assertTrue(urls[0].get(1).endsWith(".jpg"));
        stored(urls[0].get(0));
        stored(urls[0].get(1));
    }

    @Test
    public void refusedUploads() throws Exception {
        game = SdkTestSupport.startGame();
        // not logged in: the uploader was never initialised
        upload(true, noisePng("tiny.png", 8, 8));
        // Without a login, the uploader was never set up, so the call fails with the message that
        // the image library is not initialised.
        assertEquals("图片库未初始化", text);

        login();
        upload(true, file("photo", 2048));
        // A file name with no extension gives no suffix, so the upload is refused.
        assertEquals("获取图片后缀失败", text);

        // a GIF is passed on uncompressed
        upload(true, file("big.gif", 600 * 1024));
        assertEquals(0, result);
        // 600 KB is over the 500K limit, so the result is 0 with the size message.
        assertEquals("图片大小不能超过500K", text);
    }
}
