package torvafen.android.libary.view;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.po.baseAudio.AudioPlayListData;

/**
 * The app-wide list of songs and picture books queued for playing.
 */
public final class PlayListManager {

	private static final PlayListManager INSTANCE = new PlayListManager();

	private final List<AudioPlayListData> playList = new ArrayList<AudioPlayListData>();

	private PlayListManager() {
	}

	public static PlayListManager getInstance() {
		return INSTANCE;
	}

	/** Replaces the list. */
	public synchronized void setPlayList(List<AudioPlayListData> list) {
		playList.clear();
		addAudioList(list);
	}

	public synchronized void addAudioList(List<AudioPlayListData> list) {
		if (list != null) {
			playList.addAll(list);
		}
	}

	/** A copy of the list, in play order. */
	public synchronized List<AudioPlayListData> getPlayList() {
		return new ArrayList<AudioPlayListData>(playList);
	}

	public synchronized void addAudio(AudioPlayListData audio) {
		if (audio != null) {
			playList.add(audio);
		}
	}
}
