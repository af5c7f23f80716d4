package com.Swank.VideoPlayer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Stand-in for the Swank video player SDK's player fragment (the SDK is not served by any
 * reachable registry). It decodes no video: its screen shows which address plays, and a tap on
 * it stands for the video's end. Playback ends, and the client hears onClose once, when the video
 * ends or the fragment goes away (back, or its activity finishing).
 */
public class SwankPlayerFragment extends Fragment {

    private SwankPlayerClient client;
    private OnExoPlayerCreatedListener onExoPlayerCreatedListener;
    private boolean controls;
    private String url;
    private boolean closed;

    public static SwankPlayerFragment newInstance(SwankPlayerClient client) {
        SwankPlayerFragment fragment = new SwankPlayerFragment();
        fragment.client = client;
        return fragment;
    }

    public void includeControls(boolean includeControls) {
        controls = includeControls;
    }

    public void setOnExoPlayerCreatedListener(OnExoPlayerCreatedListener onExoPlayerCreatedListener) {
        this.onExoPlayerCreatedListener = onExoPlayerCreatedListener;
    }

    public void play(String url, String settingsUrl, int offset, String authToken) {
        play(url, settingsUrl, offset, authToken, null, null);
    }

    /** Puts the player on the client activity's screen, on its back stack. */
    public void play(String url, String settingsUrl, int offset, String authToken, PlaybackType playbackType, String filmId) {
        if (TextUtils.isEmpty(url)) {
            client.onError("No video address to play.", false, false);
            return;
        }
        this.url = url;
        ((Activity) client).getFragmentManager().beginTransaction()
                .replace(android.R.id.content, this).addToBackStack(null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onExoPlayerCreatedListener != null)
            onExoPlayerCreatedListener.onExoPlayerCreated(new ExoPlayer() {
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundColor(Color.BLACK);
        TextView playing = new TextView(getActivity());
        playing.setTextColor(Color.WHITE);
        playing.setText("Playing " + url);
        RelativeLayout.LayoutParams playingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(playing, playingParams);
        if (controls) {
            RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            seekParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(new SeekBar(getActivity()), seekParams);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        end();
    }

    private void end() {
        if (!closed) {
            closed = true;
            client.onClose();
        }
    }
}
