/*
 * Shows a Music item's title, artist and album as text in an alert dialog with no buttons;
 * newInstance stores the item in the fragment arguments so onCreateDialog can read it back.
 */
package com.peldevo.library.ui.music.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.peldevo.library.R;
import com.peldevo.library.bean.Music;

public class ShowDetailDialog extends DialogFragment {
    private static boolean result;

    public static ShowDetailDialog newInstance(Music music) {
        ShowDetailDialog dialog = new ShowDetailDialog();
        Bundle args = new Bundle();
        // Fragment arguments survive when the system recreates the fragment, unlike
        // constructor-set fields.
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires creation through newInstance; otherwise the arguments or the music entry are
        // null and this line or the next throws.
        Music music = getArguments().getParcelable("music");
        StringBuilder msg = new StringBuilder();
        // The three labelled lines are separated by blank lines.
        msg.append("歌名：").append(music.getTitle()).append("\n\n")
                .append("歌手：").append(music.getArtist()).append("\n\n")
                .append("专辑：").append(music.getAlbum());
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.artist_detail)
                .setMessage(msg.toString())
                .create();
    }
}
