package torvafen.android.libary.types;

/**
 * 类描述：版本检查应答（GET /api/rest/version）<br>
 */
public class VersionResponse {
    private int revision;
    private int minSupport;
    private String version;
    private String releaseNote;
    private String relativePath;

    public int getRevision() {
        return revision;
    }

    public int getMinSupport() {
        return minSupport;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getRelativePath() {
        return relativePath;
    }
}
