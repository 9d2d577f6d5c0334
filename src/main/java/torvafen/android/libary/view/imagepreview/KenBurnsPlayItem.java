package torvafen.android.libary.view.imagepreview;

/**
 * One picture of a KenBurnsViewContainer slideshow with its optional title and text.
 */
public class KenBurnsPlayItem {
	public final String imageUrl;
	public final String title;
	public final String content;

	public KenBurnsPlayItem(String imageUrl, String title, String content) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
	}
}
