/*
 * Turns text shared from the music app into a home-screen shortcut that opens the shared item.
 * onCreate pulls a link out of the shared text into mLink and url. FetchWebsiteData then downloads
 * that page off the main thread, reads its image and title meta tags, shows them and has mTarget
 * save the full image to a private JPEG. The button click reads that file, the preferences and the
 * switch, and appends any autoplay suffix to mLink. It then pins a shortcut on API 26 and up, or
 * broadcasts the launcher install intent on older versions, and closes the activity.
 */
package com.obsatra.shortcutsforsporify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatra.shortcutsforsporify.Utils.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ShortcutCreator extends AppCompatActivity {
    /**
     * Starts empty so the click handler's contains checks still work when no share arrived.
     */
    String mLink = "";
    /**
     * Copy of mLink taken in onCreate, before the click can append autoplay text; FetchWebsiteData
     * downloads this one.
     */
    String url = null;
    String TAG = "SHORTCUT_CREATOR";
    private ProgressBar mProgressBar;
    private TextView mHolder;
    private Switch mRoundedImageSwitch;

    private ImageView mPhotoView;
    private Button mCreateShortcutButton;
    private EditText mEditTextField;

    /**
     * Receives the second, unresized Picasso load. It is held in a field because Picasso keeps
     * only a weak reference to a Target, so a local one could be collected before the load ends.
     */
    public Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // Compression and the file write run off the main thread, as JPEG at quality 100. A
            // write failure deletes the file, and then the button falls back to the launcher icon.
            new Thread(new Runnable() {
                @Override public void run() {
                    FileOutputStream fos;
                    try {
                        // This name must match the file onCreate deletes and the click handler
                        // decodes.
                        fos = getApplicationContext().openFileOutput(getString(R.string.temp_filename) + ".jpg" , Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        deleteFile(getString(R.string.temp_filename) + ".jpg");
                    }
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_creator);
        setTitle(R.string.shortcut_activity_name);
        // The picture saved for an earlier shortcut is not this share's.
        deleteFile(getString(R.string.temp_filename) + ".jpg");
        // Both suffixes are read once here; if the one a link needs is null, the click appends
        // nothing.
        final String decryptedAplaySpecial = Util.getDecryptedAplaySpecial(ShortcutCreator.this);
        final String decryptedAplay = Util.getDecryptedAplay(ShortcutCreator.this);
        mPhotoView = findViewById(R.id.slot_photo);
        mCreateShortcutButton = findViewById(R.id.shortcut_button);
        mEditTextField = findViewById(R.id.shortcut_name);
        mProgressBar = findViewById(R.id.progress_bar);
        mHolder = findViewById(R.id.shortcut_title_placeholder);
        mRoundedImageSwitch = findViewById(R.id.rounded_image_switch);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The switch starts from the last saved choice, off by default.
        boolean isRoundedSwitchOn = prefs.getBoolean(SharedPrefSchema.ROUNDED_IMAGE_KEY, false);
        mRoundedImageSwitch.setChecked(isRoundedSwitchOn);


        mCreateShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shortcutName;
                // An empty field, as after a page with no title tag, gives the default name.
                if (mEditTextField.getText().toString().length() != 0) {
                    shortcutName = mEditTextField.getText().toString();
                } else {
                    shortcutName = "Spotify Shortcut";
                }

                String fileName = getString(R.string.temp_filename) + ".jpg";
                File file = new File(getFilesDir(), fileName);
                Bitmap bitmap = null;
                boolean isAutoPlay = prefs.getBoolean(SharedPrefSchema.AUTOPLAY_KEY, true);
                boolean noLabel = prefs.getBoolean(SharedPrefSchema.NO_LABEL_KEY, false);
                boolean isRoundedImage = mRoundedImageSwitch.isChecked();
                // Saved before the shortcut is built, so the next share opens with the same switch
                // state.
                prefs.edit().putBoolean(SharedPrefSchema.ROUNDED_IMAGE_KEY, isRoundedImage).apply();

                Log.d(TAG, "Is Switch on?" + isRoundedImage);
                // A playlist link gets the special suffix. A playlist link containing
                // "spotifycharts", or any other link, gets the plain suffix. A playlist with a
                // null special suffix gets nothing and does not fall back to the plain one.
                if (isAutoPlay) {
                    if (mLink.contains("playlist") && !mLink.contains("spotifycharts")) { //if user is autoplaying a playlist
                        if (decryptedAplaySpecial != null) { //if there is data stored
                            mLink += decryptedAplaySpecial;
                        }
                    } else if (decryptedAplay != null) { //if user is autoplaying an album/song
                        mLink += decryptedAplay;
                    }
                }
                // The saved image is scaled to 128x128, and rounding crops that scaled bitmap.
                // bitmap stays null when the file is absent or can't be read (still being written).
                if (file.exists()) {
                     bitmap = BitmapFactory.decodeFile(file.getPath());
                }
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                    if (isRoundedImage) {

                        Log.d(TAG, "Rounded image is on");
                        bitmap = RoundedImage.getCroppedBitmap(bitmap, 200);
                    } else {
                        Log.d(TAG, "Rounded image is off");
                    }

                }

                // Pinned shortcuts need API 26; older versions use the launcher broadcast below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                    // When pinning is unsupported, only a log line is written and the activity
                    // still finishes without a shortcut.
                    if (shortcutManager.isRequestPinShortcutSupported()) {
                        Log.d(TAG, "Pin shortcut supported");

                        // setPackage limits the link to the com.spotify.music app when the
                        // shortcut is tapped.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.spotify.music");
                        intent.setData(Uri.parse(mLink));
                        intent.setAction(Intent.ACTION_VIEW);


                        // With no-label on, the label becomes four spaces, so the launcher shows
                        // no visible text.
                        if (!noLabel) {
                            // The id is "shortcut" plus 1 to 2147483647, e.g. "shortcut417".
                            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(ShortcutCreator.this, "shortcut" + getRandomNumber())
                                    .setShortLabel(shortcutName)
                                    .setIcon(bitmap != null ? Icon.createWithBitmap(bitmap)
                                            : Icon.createWithResource(ShortcutCreator.this, R.mipmap.ic_launcher))
                                    .setIntent(intent)
                                    .build();

                            // The null callback means nothing is reported back when the user
                            // confirms the pin.
                            shortcutManager.requestPinShortcut(shortcutInfo, null);
                        }
                        else{
                            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(ShortcutCreator.this, "shortcut" + getRandomNumber())
                                    .setShortLabel("    ")
                                    .setIcon(bitmap != null ? Icon.createWithBitmap(bitmap)
                                            : Icon.createWithResource(ShortcutCreator.this, R.mipmap.ic_launcher))
                                    .setIntent(intent)
                                    .build();

                            shortcutManager.requestPinShortcut(shortcutInfo, null);
                        }

                    }else{
                        Log.d(TAG, "Pinning not supported");
                    }

                } else {

                    Intent shortcutIntent = new Intent(); //intent that we use to open uri
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.setPackage("com.spotify.music");
                    shortcutIntent.setData(Uri.parse(mLink)); //set the data to the mLink To directly open
                    // Carries the target intent, the name and either the bitmap or the launcher
                    // icon resource as extras, and is sent with the launcher's install-shortcut
                    // action.
                    Intent addIntent = new Intent(); //intent that we send to launcher
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); //shortcutIntent is the intent we created above
                    if(noLabel){
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "    ");
                    }
                    else {
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                    }
                    if (bitmap != null) {
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                    } else {
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
                    }
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    getApplicationContext().sendBroadcast(addIntent);
                }



                // Runs on every branch, so one click always ends the activity.
                finish();
            }
        });

        // Get intent, action and MIME type
        Intent intent = getIntent();
        // Only ACTION_SEND with type text/plain is handled, both compared ignoring case; any other
        // intent leaves mLink empty and the form visible.
        String action = intent.getAction();
        String type = intent.getType();


        if (intent != null && action != null && type != null) {
            if (type.equalsIgnoreCase("text/plain")) {
                if (action.equalsIgnoreCase(Intent.ACTION_SEND)) // Handle send Intents
                {
                    mLink = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (mLink == null) { // nothing shared: no link to find
                        mLink = "";
                    }

                    // Example: "spotify:album:abc" has no "http", so it becomes the web link with
                    // path album/abc; any text containing "http" goes through pullLink instead.
                    if (!mLink.contains("http") && mLink.contains("spotify:")){ //user shared spotify URI
                        mLink = getCorrectSpotifyLink(mLink); //create a valid link
                    }
                    else{ //user copied link
                        mLink = pullLink(mLink); //get the link
                    }

                    url = mLink;
                    // The fetch starts only when a link was found, the network is up and the link
                    // mentions spotify; the controls stay hidden until onPostExecute shows them. A
                    // found link without "spotify" on a live network shows no message.
                    if (!url.equalsIgnoreCase("Link not supported") && isNetWorkActive()
                            && url.contains("spotify")) {

                        Log.d(TAG, "Executing");
                        mPhotoView.setVisibility(View.GONE);
                        mCreateShortcutButton.setVisibility(View.GONE);
                        mEditTextField.setVisibility(View.GONE);
                        mHolder.setVisibility(View.GONE);
                        mRoundedImageSwitch.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        new FetchWebsiteData().execute();

                    } else if (!isNetWorkActive()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(ShortcutCreator.this).
                                setMessage(getString(R.string.no_internet)).
                                setPositiveButton(R.string.accept_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.show();
                    } else if (url.equalsIgnoreCase("Link not supported")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.link_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }


    private String pullLink(String text) {
        String regex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        String urlStrs;
        if (m.find()) {
            urlStrs = m.group();
            if (urlStrs.startsWith("(") && urlStrs.endsWith(")")) {
                urlStrs = urlStrs.substring(1, urlStrs.length() - 1);
            }
        }
        else {
            Pattern pm = Pattern.compile("\\(?\\b(https://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");
            Matcher mm = pm.matcher(text);
            if (mm.find()) {
                urlStrs = mm.group();
                if (urlStrs.startsWith("(") && urlStrs.endsWith(")")) {
                    urlStrs = urlStrs.substring(1, urlStrs.length() - 1);
                }
            } else{
                urlStrs="Link not supported";
            }
        }
        return urlStrs;
    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public boolean isNetWorkActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Everything up to and including the 8-character prefix is dropped and the remaining colons
     * become slashes, so "prefix:album:abc" ends as "<base>/album/abc".
     */
    private String getCorrectSpotifyLink(String originalLink) {
        return "https://open.spotify.com/" + originalLink.substring(originalLink.indexOf("spotify:") + 8).replaceAll(":", "/");
    }

    /**
     * nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, so the result is "1" to "2147483647".
     */
    private String getRandomNumber(){
        Random r = new Random();
        return String.valueOf(r.nextInt(Integer.MAX_VALUE) + 1);
    }

    /**
     * Runs after onCreate has set url; doInBackground writes imgurl and playlistTitle, and
     * onPostExecute reads them on the main thread.
     */
    private class FetchWebsiteData extends AsyncTask<Void, Void, Void> {

        String imgurl;
        String playlistTitle = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // A failed download shows the image error toast and leaves imgurl null and
            // playlistTitle empty.
            try {
                Document document = Jsoup.connect(url).get();
                // The og:image tag's content attribute becomes the image address; with no such tag
                // imgurl stays null.
                Elements metaOgImage = document.select("meta[property=og:image]");
                if (metaOgImage != null) {
                    if (metaOgImage.size() != 0) {
                        imgurl = metaOgImage.first().attr("content");
                    } else {
                        // Toasts are posted through runOnUiThread because this code runs on the
                        // background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_getting_new_image), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_getting_new_image), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // The twitter:title tag's content becomes the suggested shortcut name.
                Elements metaTitle = document.select("meta[property=twitter:title]");
                if (metaTitle != null) {
                    if (metaTitle.size() != 0) {
                        playlistTitle = metaTitle.first().attr("content");
                    } else {
                        // title meta tag not found, so the title stays an empty string
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_getting_title), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_getting_new_image), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mPhotoView.setVisibility(View.VISIBLE);
            mCreateShortcutButton.setVisibility(View.VISIBLE);
            mEditTextField.setVisibility(View.VISIBLE);
            mHolder.setVisibility(View.VISIBLE);
            mRoundedImageSwitch.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // An empty title leaves the field empty, so the click falls back to the default name.
            mEditTextField.setText(playlistTitle);

            // The first load shows a 600x600 centre-cropped preview with a loading placeholder.
            // The second fetches the unresized image into mTarget, which writes the file that the
            // click later scales to 128x128.
            Picasso.with(getApplicationContext())
                    .load(imgurl)
                    .placeholder(R.drawable.loading)
                    .resize(600, 600)
                    .centerCrop()
                    .into(mPhotoView);

            Picasso.with(getApplicationContext())
                    .load(imgurl)
                    .into(mTarget);
        }
    }
}
