/*
 * Plain holder for one audio item's id, URLs and a playable flag that stays false until set.
 */
package torvafen.android.db.po.baseAudio;

public class AudioPlayBean
{
  public long audioID;
  public String audioUrl;
  public boolean audioCanPlay = false;
  public String endUrl;
  public String startUrl;
}
