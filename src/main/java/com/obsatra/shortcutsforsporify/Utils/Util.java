/*
 * Builds a decryption key from the app's own signing signature. It uses that key with the
 * Encryption library to decrypt two stored Base64 strings. The widget factory calls both getters
 * once and appends whatever they return to the slot links it opens. Both getters rebuild the key
 * on each call.
 */
package com.obsatra.shortcutsforsporify.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import se.simbio.encryption.Encryption;

public class Util {

    static String aplaySpecial = "31BokvVb+zyXq3qeKtHewQ==" ;

    static String aplay = "ZTx7xlMFenFYxBRg/QZikw==";

    /**
     * Returns the Base64 text of a SHA digest for the first signature the package manager reports.
     * If the lookup or the algorithm fails, or no signature is listed, the initial value is
     * returned unchanged.
     */
    public static String getKey(Context context)
    {
        String key = "ahihi";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
            for(Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                Base64.encodeToString(md.digest(), Base64.DEFAULT);

                // Base64.DEFAULT ends its output with a newline, and that newline becomes part of
                // the key, so changing the flag changes the key.
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                // Only the first signature is used, even when the package has several.
                break;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        return key;
    }

    public static String getDecryptedAplaySpecial(Context context)
    {
        byte[] iv = new byte[16];
        Encryption encryption = Encryption.getDefault(getKey(context), "DasAf", iv);

        // decryptOrNull returns null when decryption fails, which is why the factory checks each
        // result before appending it.
        return encryption.decryptOrNull(aplaySpecial);
    }

    public static String getDecryptedAplay(Context context)
    {
        byte[] iv = new byte[16];
        Encryption encryption = Encryption.getDefault(getKey(context), "DasAf", iv);

        return encryption.decryptOrNull(aplay);


    }
}
