/*
 * Writes files and directory trees into a single zip archive. The first add() opens the stream,
 * each later add() appends entries to it, and finish() closes it. Calling finish() before any
 * add() throws IllegalStateException. Entry names are made relative to the parent of the latest
 * argument to add().
 */
package torvafen.android.libary.utils.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompresser {
    private File outputFile;
    private File sourceFile;
    private ZipOutputStream zipOutputStream;

    public ZipCompresser(File file) throws FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException();
        }
        this.outputFile = file;
    }

    public final void add(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException();
        }
        if (!file.exists()) {
            throw new FileNotFoundException("can't find " + file.getAbsolutePath());
        }
        // This must be set before addDirectory or addFile runs, because toEntryName strips this
        // file's parent from every entry path.
        this.sourceFile = file;
        if (this.zipOutputStream == null) {
            // Creates any missing parent directories. On the first add(), FileOutputStream creates
            // the output file or truncates an existing one.
            this.outputFile.getParentFile().mkdirs();
            this.zipOutputStream = new ZipOutputStream(new FileOutputStream(this.outputFile));
        }
        if (file.isDirectory()) {
            addDirectory(file);
        } else {
            addFile(file);
        }
    }

    public final void finish() throws IOException {
        if (this.zipOutputStream == null) {
            throw new IllegalStateException("You need call push method.");
        }
        this.zipOutputStream.flush();
        this.zipOutputStream.close();
        // Clearing the stream means a later add() opens a fresh FileOutputStream, which overwrites
        // the archive just written.
        this.zipOutputStream = null;
    }

    private void addDirectory(File file) throws IOException {
        // Directory entries end with '/' and have size 0. For example, adding /a/docs writes
        // 'docs/' and then 'docs/x.txt'.
        ZipEntry zipEntry = new ZipEntry(toEntryName(file.getPath()) + "/");
        zipEntry.setSize(0L);
        this.zipOutputStream.putNextEntry(zipEntry);
        // listFiles() gives no ordering guarantee, so entries appear in whatever order the file
        // system returns.
        for (File file2 : Arrays.asList(file.listFiles())) {
            if (file2.isDirectory()) {
                addDirectory(file2);
                continue;
            }
            addFile(file2);
        }
    }

    private void addFile(File file) throws FileNotFoundException, IOException {
        byte[] bArr = new byte[1024];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            ZipEntry zipEntry2 = new ZipEntry(toEntryName(file.getPath()));
            this.zipOutputStream.putNextEntry(zipEntry2);
            while (true) {
                // Copies in 1 KB chunks until read returns -1, then closes the entry. The finally
                // block closes the input even if a write throws.
                int read = bufferedInputStream.read(bArr, 0, bArr.length);
                if (read != -1) {
                    this.zipOutputStream.write(bArr, 0, read);
                } else {
                    this.zipOutputStream.closeEntry();
                    return;
                }
            }
        } finally {
            bufferedInputStream.close();
        }
    }

    // Entry names are relative to the parent directory of the file passed to add().
    private String toEntryName(String str) {
        String parent = this.sourceFile.getParent();
        if (parent.endsWith(File.separator)) {
            parent = parent.substring(0, parent.length() - 1);
        }
        // Example: for source /data/in/a.txt the parent is /data/in, so the entry name is a.txt.
        // The +1 skips the separator.
        return str.substring(parent.length() + 1);
    }
}
