/*
 * Plays audio through one MediaPlayer that is created in the constructor and reused for every
 * call. Each play method sets the music stream and the listeners, resets the player, and then sets
 * the new source. playUrl and playFile prepare synchronously and start at once. playUrlAsync only
 * begins preparing, so something else has to start playback later. Exceptions from setup are
 * printed and swallowed, so a failed source leaves the player silent with no error returned. After
 * release the same player is never recreated.
 */
package com.cyvetix.cultour.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

public class AudioPlayer {
    private MediaPlayer player;
    private Context context;

    public AudioPlayer(Context context) {
        this.context = context;
        player = new MediaPlayer();
    }

    public void playUrl(String url, MediaPlayer.OnCompletionListener completionListener) {
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            // Reset returns the player to the idle state, which is the only state in which
            // setDataSource is accepted, so a second play call does not fail on a player that is
            // already started.
            player.reset();
            player.setDataSource(url);
            // prepare blocks the calling thread until the source is ready, so a slow URL stalls
            // the caller.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrlAsync(String url, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener) {
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Passing null keeps whatever prepared listener an earlier call installed.
            if(preparedListener!=null) player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.reset();
            player.setDataSource(url);
            // prepareAsync returns at once and nothing here calls start, so playback begins only
            // if the prepared listener starts it, for example through start().
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playFile(File file, MediaPlayer.OnCompletionListener completionListener) {
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.reset();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(){
        player.start();
    }

    public void pause(){
        player.pause();
    }

    public void stop(){
        player.stop();
    }

    public void release(){
        player.release();
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }
}
