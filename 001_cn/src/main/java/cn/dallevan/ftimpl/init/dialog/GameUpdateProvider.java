package cn.dallevan.ftimpl.init.dialog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Hands the downloaded game update to the system installer as a content Uri, since Android refuses
 * file Uris from apps that target API 24 or higher. The game's manifest declares it with the
 * authority "&lt;game package&gt;.ftupdate", not exported and granting Uri permissions; the install
 * intent grants the installer reading. It serves the update package only, read only.
 */
public class GameUpdateProvider extends ContentProvider {

    static Uri uri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ftupdate/"
                + GameUpdateUiTask.packageFile(context).getName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return GameUpdateUiTask.PACKAGE_TYPE;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(GameUpdateUiTask.packageFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
