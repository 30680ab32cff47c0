/*
 * Sets an audio file as the system default ringtone through MediaStore and Settings, or as the
 * custom ringtone of given contacts through one batch update to the contacts provider. For the
 * default ringtone, setRingtone first deletes media rows for the same file path, using
 * deleteFileRows and then deleteAudioRows. It then inserts a fresh row, whose URI becomes the
 * default ringtone.
 */
package com.galnera.common.util;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.galnera.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingtoneUtils {
    /**
     * Parses contactId as a long, so non-numeric input throws NumberFormatException.
     */
    public static Uri getContactUri(String contactId) {
        return ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
    }

    /**
     * The delete uses the same DATA selection as the query, so the first pass already removes
     * every matching row. The loop repeats that delete once for each row the query returned.
     */
    private static void deleteAudioRows(Context context, Uri uri, String filePath) {

        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                context.getContentResolver().delete(uri, MediaStore.MediaColumns
                        .DATA + "=?", new String[]{filePath});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes each matching row by its _ID from the external Files table, which holds rows of
     * every media type.
     */
    private static void deleteFileRows(Context context, String filePath) {

        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri
                        ("external"), null,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{filePath}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                context.getContentResolver().delete(MediaStore
                        .Files.getContentUri
                                ("external", cursor
                                        .getLong(cursor
                                                .getColumnIndex(MediaStore
                                                        .MediaColumns._ID))),
                        null, null);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Any exception is printed and swallowed, and nothing is returned, so the caller cannot tell
     * whether the ringtone was set.
     */
    public static void setRingtone(Context context, String filePath, String name) {

        File sdfile = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        // The title is the app name, a hyphen and name; for example, an app called "Foo" and the
        // name "Rain" give "Foo-Rain".
        values.put(MediaStore.MediaColumns.TITLE, context.getString(R.string.app_name) + "-" +
                name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath picks the internal or external audio table from the file path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                .getAbsolutePath());

        try {
            // Old rows for the same DATA path are removed first, so the insert adds a new row
            // rather than meeting an existing one.
            deleteFileRows(context, filePath);
            deleteAudioRows(context, uri, filePath);
            Uri newUri = context.getContentResolver().insert(uri, values);

            if (newUri != null) {
                // The ringtone URI is written twice, once through RingtoneManager and once
                // directly into Settings.System.RINGTONE; saved only logs whether the second write
                // succeeded.
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);

                boolean saved = Settings.System.putString(context
                                .getContentResolver(),
                        Settings.System.RINGTONE,
                        newUri.toString());
                UmLog.info("设置全局的：" + saved);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the batch has been applied. It returns false for a null context, an empty
     * path, an empty list or a missing file, and a null uris list throws before any check. Null
     * entries in uris are skipped.
     */
    public static boolean setContactRingtones(Context context, String filePath, List<Uri> uris) {
        String tag = "setRingtoneForContacts";
        if (null == context ||
                TextUtils.isEmpty(filePath) ||
                0 == uris.size()) {
            UmLog.error(tag + "() args is not valid!!");
            return false;
        }
        boolean result = false;
        File sdFile = null;
        try {
            sdFile = null;
            if (TextUtils.isEmpty(filePath)) {
                return result;
            }

            sdFile = new File(filePath);
            if (sdFile == null || !sdFile.exists()) {
                return result;
            }

            // The custom ringtone is stored as a file URI built from the path.
            Uri newUri = Uri.fromFile(sdFile);
            if (newUri != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (Uri uri : uris) {
                    if (null != uri) {
                        operations.add(ContentProviderOperation.newUpdate(uri)
                                .withValue(ContactsContract.Contacts.CUSTOM_RINGTONE,
                                        newUri.toString())
                                .build());
                    }
                }
                // All updates go in one applyBatch call against the contacts authority. An
                // exception from it changes the tag and leaves result false.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tag = "Have an Exception";
        }
        // Logs either the argument error or the exception tag, and only when the update did not
        // succeed.
        if (!result) {
            UmLog.error(tag);
        }
        return result;
    }
}
