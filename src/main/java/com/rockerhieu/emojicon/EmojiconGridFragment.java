package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.Arrays;
import java.util.List;

/**
 * A grid of emojis; a tap hands the emoji to the OnEmojiconClickedListener (the nearest parent
 * fragment or the activity that is one) and to the EmojiconRecents that keeps the recent ones.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    protected ArrayAdapter<Emojicon> adapter;

    public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojicons", emojicons);
        fragment.setArguments(args);
        return fragment;
    }

    protected List<Emojicon> emojicons() {
        return Arrays.asList((Emojicon[]) getArguments().getSerializable("emojicons"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        adapter = new ArrayAdapter<Emojicon>(getActivity(), 0, emojicons()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) convertView;
                if (view == null) {
                    view = new EmojiconTextView(getContext());
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                view.setText(getItem(position).getEmoji());
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Emojicon emojicon = adapter.getItem(position);
        OnEmojiconClickedListener listener = listener(this, OnEmojiconClickedListener.class);
        if (listener != null) {
            listener.onEmojiconClicked(emojicon);
        }
        EmojiconRecents recents = listener(this, EmojiconRecents.class);
        if (recents != null) {
            recents.addRecentEmojicon(getActivity(), emojicon);
        }
    }

    static <T> T listener(Fragment fragment, Class<T> type) {
        for (Fragment f = fragment.getParentFragment(); f != null; f = f.getParentFragment()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }
}
