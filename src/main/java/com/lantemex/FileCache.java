/*
 * Keeps files in one cache directory taken from StorageUtils, and names each file by
 * DiskLruCache.hashKey of its key plus the key's extension. A shared instance exists only after
 * requestInstance has been granted WRITE_EXTERNAL_STORAGE, so getInstance returns null until then.
 * A key that already starts with the cache directory's absolute path is taken as a full path by
 * getFile and exists. moveAsync and deleteAsync put their file work inside a SimpleTask's
 * doInBackground and start it with execute.
 */
package com.lantemex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.task.SimpleTask;

public class FileCache {
    private Context context;
    /**
     * Can stay null if StorageUtils returns no directory, so the methods below check it before
     * they build paths.
     */
    public File directory;

    /**
     * Only set inside the permission callback in requestInstance, once the permission has been
     * granted.
     */
    private static FileCache instance;

    public FileCache(Context context) {
        this.context = context;
        initDirectory();
    }

    /**
     * Only assigns when directory is still null, so createRandomFile can call it again to retry.
     * The result of mkdirs is ignored, so the directory may still be missing afterwards.
     */
    private void initDirectory() {
        if (this.directory == null) {
            this.directory = StorageUtils.getCacheDirectory(this.context);
            if (this.directory != null && !this.directory.exists()) {
                this.directory.mkdirs();
            }
        }
    }

    public static final FileCache getInstance() {
        return instance;
    }

    /**
     * If an instance already exists, the callback runs at once. Otherwise it runs from the
     * permission result, and gets null when the permission is refused. With a null activity the
     * callback is never called. The activity becomes the new instance's context.
     */
    public static final void requestInstance(final Activity activity, final OnGetFileCache callback) {
        if (activity != null) {
            if (instance != null) {
                callback.onFileCacheReady(instance);
            } else {
                PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
                    @Override
                    public final void onResult(boolean allowed) {
                        if (allowed) {
                            if (instance == null) {
                                instance = new FileCache(activity);
                            }
                            callback.onFileCacheReady(instance);
                        } else {
                            callback.onFileCacheReady(null);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Only builds a File object with a random UUID name; nothing is created on disk.
     */
    public final File createRandomFile() {
        if (directory == null) {
            initDirectory();
        }
        return directory == null ? null : new File(this.directory, UUID.randomUUID().toString());
    }

    /**
     * Any existing file for the key is deleted and an empty one created. An exception gives null,
     * but a false result from createNewFile is not checked.
     */
    public final File createFile(String key) {
        File file = null;
        if (this.directory != null && key != null) {
            file = new File(this.directory, toCacheName(key));
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (Exception e) {
                file = null;
            }
        }
        return file;
    }

    public final File getFile(String key) {
        File file = null;
        if (key != null && this.directory != null) {
            if (key.startsWith(this.directory.getAbsolutePath())) {
                file = new File(key);
            } else {
                file = new File(this.directory, toCacheName(key));
            }
        }
        return file;
    }

    /**
     * Uses the same full-path rule as getFile, and returns false when the key or the directory is
     * null.
     */
    public final boolean exists(String key) {
        if (key == null || this.directory == null) {
            return false;
        }
        return key.startsWith(this.directory.getAbsolutePath()) ? new File(key).exists() : new File(this.directory, toCacheName(key)).exists();
    }

    /**
     * Copies src in 2048-byte chunks to the hashed name, then deletes src; nothing happens if the
     * key is already cached. src must be non-null because src.exists() is called on it. On any
     * exception both streams are closed and the partial copy is deleted, but src is kept.
     */
    public final void moveToCache(File src, String key) {
        if (key != null && src.exists() && !exists(key)) {
            String cacheName = toCacheName(key);
            File destFile = new File(this.directory, cacheName);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                inputStream = new FileInputStream(src);
                outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[2048];
                while (true) {
                    int c = inputStream.read(buffer);
                    if (c != -1) {
                        outputStream.write(buffer, 0, c);
                    } else {
                        // Both streams are closed before src is deleted, so the source file is no
                        // longer held open when it is removed.
                        inputStream.close();
                        outputStream.close();
                        src.delete();
                        return;
                    }
                }
            } catch (Exception e) {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
                destFile.delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String toCacheName(String key) {
        if (key.lastIndexOf(".") > 0) {
            String ext = key.substring(key.lastIndexOf("."), key.length());
            if (ext.indexOf('/') < 0) {
                return DiskLruCache.hashKey(key) + ext;
            }
        }
        return DiskLruCache.hashKey(key);
    }

    /**
     * A file argument is deleted. For a directory its contents are removed depth first:
     * subdirectories are emptied before their own delete, because File.delete fails on a non-empty
     * directory. The dir passed in is itself kept.
     */
    public final void clearDirectory(final File dir) {
        if (dir == null || this.directory == null) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
        } else {
            String absPath = this.directory.getAbsolutePath();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        clearDirectory(file);
                        // the cache root itself is kept
                        if (!CheckUtil.isEqual(file.getAbsolutePath(), absPath)) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Sums file lengths recursively. It returns 0 whenever the cache directory is null, even for a
     * dir outside the cache.
     */
    public final long getSize(final File dir) {
        if (dir == null || this.directory == null) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long result = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result += getSize(file);
                } else {
                    result += file.length();
                }
            }
        }
        return result;
    }

    /**
     * Works only if src exists. With a key k, src is moved into the cache under k; without one,
     * src is deleted. The extra path f is then deleted if it exists.
     */
    public final void moveAsync(final String src, final String k, final String f) {
        if (src != null) {
            new SimpleTask() {
                @Override
                protected final Boolean succeed() {
                    String filePath = src;
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (k != null) {
                            moveToCache(file, k);
                        } else {
                            file.delete();
                        }
                        if (f != null) {
                            file = new File(f);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    return true;
                }
                @Override
                protected Object doInBackground(Object[] params) {
                    return succeed();
                }
            }.execute(new Object[0]);
        }
    }

    /**
     * Static, so it can run before any instance exists.
     */
    public final static void deleteAsync(final String path) {
        if (path != null) {
            new SimpleTask() {
                @Override
                protected final Boolean succeed() {
                    String str = path;
                    File file = new File(str);
                    if (file.exists()) {
                        file.delete();
                    }
                    return true;
                }
                @Override
                protected final Object doInBackground(Object[] params) {
                    return succeed();
                }
            }.execute(new Object[0]);
        }
    }

    /**
     * Receives null when the storage permission is refused.
     */
    public static interface OnGetFileCache {
        void onFileCacheReady(FileCache fileCache);
    }
}
