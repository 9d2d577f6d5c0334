package torvafen.android.view.layout;

/**
 * What a SesameCreditPanel shows: the score (0-100) and the texts around it.
 */
public class SesameModel {
    public int score;
    public String scoreDesc;
    public String slogan;
    public String dateText;
}
