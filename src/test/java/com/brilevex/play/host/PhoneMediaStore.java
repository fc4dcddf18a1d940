package com.brilevex.play.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's media index, as MediaStore's provider (authority "media") gives it: one row for each image
 * and video in the external storage, known by its extension, with _id, _data, width, height, duration,
 * date_added and datetaken read from the file (a picture's size from its bounds, a video's size and length
 * from MediaMetadataRetriever; the time it was written as the dates). The phone indexes a file as it is
 * written there, so each query looks at the folder as it is then. It answers Images.Media's and
 * Video.Media's EXTERNAL_CONTENT_URI, in the sort order asked for; no selection, and no other columns.
 */
public class PhoneMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_TAKEN};
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "dng");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mov", "3gp", "mkv", "webm");
    /** Each file keeps the id that it got when it was first seen. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (!video && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (selection != null) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        List<Object[]> rows = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), video, rows);
        if (sortOrder != null) {
            Comparator<Object[]> order = (a, b) -> 0;
            for (String term : sortOrder.split(",")) {
                String[] words = term.trim().split("\\s+");
                int c = column(words[0]);
                Comparator<Object[]> by = (a, b) -> compare(a[c], b[c]);
                order = order.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
            }
            rows.sort(order);
        }
        String[] names = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[column(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private void scan(File dir, boolean video, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                scan(f, video, rows);
            } else if ((video ? VIDEOS : IMAGES).contains(name.substring(name.lastIndexOf('.') + 1))) {
                rows.add(row(f, video));
            }
        }
    }

    private Object[] row(File f, boolean video) {
        Integer width = null, height = null, duration = null;
        if (video) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(f.getPath());
                width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (IOException | RuntimeException unreadable) {
                // indexed without size and length
            }
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                width = bounds.outWidth;
                height = bounds.outHeight;
            }
        }
        long id = ids.computeIfAbsent(f.getPath(), p -> ids.size() + 1L);
        long written = f.lastModified();
        return new Object[]{id, f.getPath(), width, height, duration, written / 1000, written};
    }

    private static Integer number(String value) {
        return value == null ? null : Integer.valueOf(value);
    }

    private static int column(String name) {
        int c = Arrays.asList(COLUMNS).indexOf(name);
        if (c < 0) {
            throw new IllegalArgumentException("Invalid column " + name);
        }
        return c;
    }

    /** SQLite's order: NULL first, then by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable) a).compareTo(b);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }
}
