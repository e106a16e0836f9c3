/*
 * Keeps the play queue and current index in static state and forwards each playback command to one
 * MusicPlayerService. Commands that need the service go through runWithService: they run at once
 * when a service is attached, or are queued and a bind is started, then replayed in order by
 * attachService. attachService is reached both from the service's own onCreate and from the
 * binding callback. next and prev wrap around the queue, and the getters fall back to 0, false or
 * an empty Music while nothing is attached or selected.
 */
package com.peldevo.library.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.peldevo.library.MusicApp;
import com.peldevo.library.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the play queue; playback is left to MusicPlayerService.
 */
public class PlayManager {
    /**
     * play(index, list, id) replaces the contents in place, and getPlayList hands out this same
     * live list.
     */
    private static final List<Music> mPlayList = new ArrayList<>();
    /**
     * -1 means no song has been selected yet. playPause does nothing in that state.
     */
    private static int mPlayingPosition = -1;
    private static MusicPlayerService mService;
    /**
     * Set by the first bindService call and cleared on disconnect or detach, so a burst of queued
     * commands starts only one bind.
     */
    private static boolean isBinding = false;
    // Requests made before the service connects, run in order once it does.
    private static final List<Runnable> mPendingList = new ArrayList<>();

    private static final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, and queued commands keep waiting.
            if (service instanceof MusicPlayerService.MusicBinder) {
                attachService(((MusicPlayerService.MusicBinder) service).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Queued commands are kept. The next command sees isBinding false and binds again.
            isBinding = false;
            mService = null;
        }
    };

    /**
     * Called after the service is created or bound.
     */
    static void attachService(MusicPlayerService service) {
        // May run twice for one service (from its onCreate and from onServiceConnected). The
        // second call finds an empty pending list.
        mService = service;
        // Copies and clears before running, so work that leads back here uses a fresh list rather
        // than the one being iterated.
        List<Runnable> pending = new ArrayList<>(mPendingList);
        mPendingList.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    static void detachService(MusicPlayerService service) {
        // Clears the reference only when it is this very service, so a stale instance being
        // destroyed cannot detach a newer one.
        if (mService == service) {
            mService = null;
            isBinding = false;
        }
    }

    private static void runWithService(Runnable runnable) {
        if (mService != null) {
            runnable.run();
            return;
        }
        // Queued only while mService is null. Each runnable reads mService when it runs, which by
        // then is the attached service.
        mPendingList.add(runnable);
        if (!isBinding) {
            isBinding = true;
            Context context = MusicApp.mContext;
            // BIND_AUTO_CREATE creates the service if it is not running.
            context.bindService(new Intent(context, MusicPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Replaces the play queue and plays the song at index.
     */
    public static void play(int index, List<Music> list, String id) {
        // Copying first lets the caller pass mPlayList itself; without the copy, clear would empty
        // it before addAll.
        List<Music> musicList = new ArrayList<>(list);
        mPlayList.clear();
        mPlayList.addAll(musicList);
        play(index);
    }

    public static void play(int index) {
        // An out-of-range index is ignored, and the previous position is kept.
        if (index < 0 || index >= mPlayList.size()) return;
        // Set before the command runs, so position and getPlayingMusic show the new song even
        // while the command is queued.
        mPlayingPosition = index;
        // Taken now, so a queue change before a queued command runs does not change which song it
        // plays.
        final Music music = mPlayList.get(index);
        runWithService(() -> mService.playMusic(music));
    }

    public static void playPause() {
        if (mPlayingPosition < 0) return;
        runWithService(() -> {
            // A fresh service has no song yet, so the current queue entry is played instead of
            // toggling an unprepared player.
            if (mService.getPlayingMusic() == null) {
                mService.playMusic(mPlayList.get(mPlayingPosition));
            } else {
                mService.playPause();
            }
        });
    }

    public static void next() {
        if (mPlayList.isEmpty()) return;
        // Wraps forward. With 5 songs, position 4 gives (4+1)%5 = 0, and position -1 gives 0.
        play((mPlayingPosition + 1) % mPlayList.size());
    }

    public static void prev() {
        if (mPlayList.isEmpty()) return;
        // Adding the size keeps the operand non-negative. With 5 songs, position 0 gives (0-1+5)%5
        // = 4.
        play((mPlayingPosition - 1 + mPlayList.size()) % mPlayList.size());
    }

    /**
     * @param ms milliseconds
     */
    public static void seekTo(int ms) {
        runWithService(() -> mService.seekTo(ms));
    }

    public static int getCurrentPosition() {
        return mService != null ? mService.getCurrentPosition() : 0;
    }

    /**
     * Position of the current song in the queue.
     */
    public static int position() {
        return mPlayingPosition;
    }

    public static String getPlayingId() {
        return getPlayingMusic().getMid();
    }

    /**
     * Returns an empty Music when nothing is playing.
     */
    public static Music getPlayingMusic() {
        // The range check covers -1 and a position left beyond a shorter replacement queue.
        if (mPlayingPosition >= 0 && mPlayingPosition < mPlayList.size()) {
            return mPlayList.get(mPlayingPosition);
        }
        return new Music();
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    public static List<Music> getPlayList() {
        return mPlayList;
    }

    public static int getAudioSessionId() {
        return mService != null ? mService.getAudioSessionId() : 0;
    }
}
