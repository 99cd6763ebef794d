/*
 * Serves the media index from static lists. install resets both lists, fills paths, and registers
 * the provider under the MediaStore authority. A path's id is its index in paths. query finds a
 * path by its first selection argument, and delete maps the id in the URI back to its path and
 * records it in deleted for tests to check.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index, which the host doesn't run: paths with ids, looked up by path and
 * deleted by id, as the screens use it.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so tests can read them after a screen has used the provider; install resets both.
     */
    public static final List<String> paths = new ArrayList<>();
    public static final List<String> deleted = new ArrayList<>();

    public static void install(String... indexed) {
        paths.clear();
        deleted.clear();
        for (String path : indexed) {
            paths.add(path);
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        // Only the first selection argument is matched: with paths [a, b], a query for b returns
        // one row with _ID 1, and an unknown path returns an empty cursor.
        if (paths.contains(args[0])) {
            cursor.addRow(new Object[]{paths.indexOf(args[0])});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The id at the end of the URI is used as an index, so a URI built from a queried _ID
        // records the same path; every delete reports one row.
        deleted.add(paths.get((int) ContentUris.parseId(uri)));
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
