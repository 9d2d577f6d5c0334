package torvafen.android.libary.utils.zip;

import java.io.File;
import java.util.logging.Logger;

import torvafen.android.libary.utils.task.BaseTask;

public class ZipTask extends BaseTask {
    private static final Logger logger = Logger.getLogger(ZipTask.class.getName());
    private File zipFile;

    @Override
    protected Object doInBackground(Object[] objects) {
        return zipFiles((File[]) objects);
    }

    /**
     * Source files that do not exist are skipped, and any exception while compressing yields
     * false. Null or empty input throws IllegalStateException instead of returning false.
     */
    private Boolean zipFiles(File... srcFiles) {
        boolean isSuccess = true;
        if ((srcFiles != null) && (srcFiles.length > 0)) {
            try {
                ZipCompresser thisCompresser = new ZipCompresser(zipFile);
                for (File srcFile : srcFiles)
                    if (srcFile.exists())
                        thisCompresser.add(srcFile);
                thisCompresser.finish();
            } catch (Exception e) {
                isSuccess = false;
                logger.severe("Zip file failure, exception:" + e);
            }
            return isSuccess;
        } else
            throw new IllegalStateException("zipFiles is invalid!");
    }


}
