/*
 * Tests the screen that turns shared text into a pinned shortcut, started the way a share starts
 * it: ACTION_SEND with a plain-text EXTRA_TEXT. pin types a name, presses the button and finds the
 * pinned shortcut by its label, so each test can check the label, the intent and the icon. The
 * tests cover fetching a name and picture from a local page, the rounded and plain icon sizes, the
 * no-label setting, link extraction, the fallback icon and many shortcuts at once.
 */
package com.obsatra.shortcutsforsporify;

import static com.obsatra.shortcutsforsporify.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShortcutCreatorTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * setup takes the activity through create, start and resume, so any fetch or dialog begins
     * before this returns.
     */
    private static ShortcutCreator share(String text) {
        return Robolectric.buildActivity(ShortcutCreator.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get();
    }

    /** Types the name, presses the button and gives the shortcut pinned under that label. */
    private static ShortcutInfo pin(ShortcutCreator creator, String name, String expectedLabel) {
        ((EditText) creator.findViewById(R.id.shortcut_name)).setText(name);
        // Pinning finishes the activity, which is why isFinishing is checked.
        creator.findViewById(R.id.shortcut_button).performClick();
        assertTrue(creator.isFinishing());
        // The shortcut is found by its short label; when none matches, an AssertionError names the
        // label.
        for (ShortcutInfo shortcut : context().getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (shortcut.getShortLabel().toString().equals(expectedLabel)) {
                return shortcut;
            }
        }
        throw new AssertionError("no shortcut labelled '" + expectedLabel + "'");
    }

    @Test
    public void sharedLinkPinsShortcutWithFetchedNameAndPicture() throws Exception {
        TestSupport.setOnline(true);
        // Being online lets the fetch run, and the local server gives a page titled "Road Trip".
        HttpServer server = TestSupport.servePage("Road Trip");
        try {
            String link = TestSupport.pageLink(server);
            // The link sits inside other text, and the shortcut's data equals the bare link, so
            // the link is cut out of the shared text.
            final ShortcutCreator creator = share("Listen: " + link);
            // The fetched picture goes to a file in the app's files directory named from the
            // temp_filename string plus ".jpg".
            final File picture = new File(creator.getFilesDir(), creator.getString(R.string.temp_filename) + ".jpg");
            // Polls until the picture has content and the name field holds the page title.
            TestSupport.waitFor(() -> picture.exists() && picture.length() > 0
                    && ((EditText) creator.findViewById(R.id.shortcut_name)).getText().toString().equals("Road Trip"));
            Thread.sleep(200); // the picture is written on a thread of its own

            ShortcutInfo shortcut = pin(creator, "My Mix", "My Mix");
            Intent intent = shortcut.getIntent();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The shortcut opens the link with ACTION_VIEW in the music app's package.
            assertEquals("com.spotify.music", intent.getPackage());
            assertEquals(link, intent.getDataString());
            // A plain, unrounded icon is 128 pixels wide.
            assertEquals(128, shortcut.getIcon().getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void labelAndRoundedPictureFollowFieldSwitchAndSetting() throws Exception {
        TestSupport.setOnline(true);
        File picture = new File(context().getFilesDir(), context().getString(R.string.temp_filename) + ".jpg");
        // A 64 by 64 image written as PNG to the ".jpg" path still decodes, because decoding
        // follows the content.
        BufferedImage fetched = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);

        ShortcutCreator creator = share("http://localhost/album");
        // The picture is written after the share starts, so it counts as fetched for this share;
        // written before, as in the test below, it gives the launcher icon.
        ImageIO.write(fetched, "png", picture);
        // An empty name falls back to the label "Spotify Shortcut".
        assertEquals(128, pin(creator, "", "Spotify Shortcut").getIcon().getBitmap().getWidth());

        // With the no-label setting on, the label becomes four spaces even though "My Mix" is
        // typed.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(SharedPrefSchema.NO_LABEL_KEY, true).commit();
        creator = share("http://localhost/album");
        ImageIO.write(fetched, "png", picture);
        ((Switch) creator.findViewById(R.id.rounded_image_switch)).setChecked(true);
        // The rounded switch gives a 200-pixel icon instead of 128.
        assertEquals(200, pin(creator, "My Mix", "    ").getIcon().getBitmap().getWidth());
        // The switch state carries over to the next share.
        assertTrue(((Switch) share("http://localhost/album").findViewById(R.id.rounded_image_switch)).isChecked());
    }

    @Test
    public void sharedTextRules() {
        // Offline: the dialog shows, and a bare URI still becomes the web link.
        ShortcutCreator creator = share("spotify:album:abc");
        // Offline, a dialog is showing right after the share.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("https://open.spotify.com/album/abc", pin(creator, "A", "A").getIntent().getDataString());

        TestSupport.setOnline(true);
        // Text with no link gives the link_error toast.
        share("no link here");
        assertEquals(context().getString(R.string.link_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A share with no EXTRA_TEXT at all gives the same toast.
        Robolectric.buildActivity(ShortcutCreator.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup();
        assertEquals(context().getString(R.string.link_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureLeftFromEarlierShareOrUnreadableGivesLauncherIcon() throws Exception {
        File picture = new File(context().getFilesDir(), context().getString(R.string.temp_filename) + ".jpg");
        // A picture present before the share is not used, so the shortcut gets the launcher icon.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        assertEquals(R.mipmap.ic_launcher, pin(share("http://localhost/album"), "Old", "Old").getIcon().getResId());

        // As on a device, a file that is not (yet) a whole image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShortcutCreator creator = share("http://localhost/album");
        // Three bytes are not a whole image, so the shortcut falls back to the launcher icon.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        assertEquals(R.mipmap.ic_launcher, pin(creator, "Half", "Half").getIcon().getResId());
    }

    @Test
    public void manyShortcutsKeepTheirOwnIds() {
        TestSupport.setOnline(true);
        // Pressing the button without typing a name still pins, and 150 pinned shortcuts show that
        // no id was reused.
        for (int i = 0; i < 150; i++) {
            share("http://localhost/album").findViewById(R.id.shortcut_button).performClick();
        }
        assertEquals(150, context().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }
}
