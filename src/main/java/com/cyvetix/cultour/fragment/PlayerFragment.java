/*
 * Plays one video picked from parallel lists of addresses and quality labels. onCreateView reads
 * the lists, builds one tappable label per version, and starts the first version from the
 * beginning. Tapping another label calls play with the current position, which swaps the source
 * and seeks once the new source is prepared. The field current is shared by play, markCurrent and
 * the label listeners, and marks both the version playing and the label highlighted.
 */
package com.cyvetix.cultour.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvetix.cultour.R;

import java.util.ArrayList;

/**
 * Plays a VR video full screen. It is given the addresses of the video's versions and their labels
 * (标清, 高清, 超清, same order); it starts with the first, and tapping a label switches to that
 * version where the playing one had got to.
 */
public class PlayerFragment extends Fragment {

    private ArrayList<String> paths;
    private ArrayList<String> types;
    private VideoView videoView;
    private LinearLayout qualityLayout;
    /**
     * Index into paths of the version playing; it only changes inside play, after the bounds
     * check.
     */
    private int current = 0;

    public static PlayerFragment newInstance(ArrayList<String> paths, ArrayList<String> types) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putStringArrayList("types", types);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        paths = getArguments().getStringArrayList("paths");
        types = getArguments().getStringArrayList("types");
        // A missing list becomes empty, so no labels are built and play(0, 0) just returns.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        videoView = (VideoView) view.findViewById(R.id.vv_player);
        videoView.setMediaController(new MediaController(getActivity()));
        qualityLayout = (LinearLayout) view.findViewById(R.id.ll_player_quality);
        buildQualityButtons();
        play(0, 0);
        return view;
    }

    private void buildQualityButtons() {
        qualityLayout.removeAllViews();
        // Labels stop at the shorter list: with 3 labels and 2 paths only 2 labels appear, so each
        // label has a path.
        for (int i = 0; types != null && i < types.size() && i < paths.size(); i++) {
            final int index = i;
            TextView label = new TextView(getActivity());
            label.setText(types.get(i));
            label.setPadding(16, 8, 16, 8);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label already playing does nothing, so playback is not
                    // restarted.
                    if (index != current) {
                        play(index, videoView.getCurrentPosition());
                    }
                }
            });
            qualityLayout.addView(label);
        }
        markCurrent();
    }

    private void markCurrent() {
        // Colors the label at index current blue and the rest white; it counts on the layout
        // holding only these labels, in order.
        for (int i = 0; i < qualityLayout.getChildCount(); i++) {
            ((TextView) qualityLayout.getChildAt(i)).setTextColor(i == current ? Color.rgb(0, 169, 255) : Color.WHITE);
        }
    }

    private void play(int index, final int positionMs) {
        // Also stops the first call when paths is empty.
        if (index >= paths.size()) {
            return;
        }
        current = index;
        markCurrent();
        videoView.setVideoURI(Uri.parse(paths.get(index)));
        // A new listener is set for each switch, each holding its own start position; 0 plays from
        // the start without seeking. Example: switching at 42000 ms seeks the new source to 42000
        // ms and then starts.
        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (positionMs > 0) {
                    videoView.seekTo(positionMs);
                }
                videoView.start();
            }
        });
    }

    /** Stops the video and lets go of it. */
    public void stopPlayback() {
        // Null before onCreateView has run.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; nothing here resumes playback when the screen returns.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
