/*
 * Feeds a grid or list with one ImageView per entry of a byte array, each showing the drawable at
 * IconTable.iconIds[entry]. The array reference is stored as given, and setIconIndexes swaps it
 * for later calls.
 */
package com.talvonex.mplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvonex.mplayer.minesweeper.IconTable;

final class IconAdapter extends BaseAdapter {
    final MPlayer player;
    private byte[] iconIndexes = null;

    public IconAdapter(MPlayer player, byte[] iconIndexes) {
        this.player = player;

        this.iconIndexes = iconIndexes;
    }

    public final void setIconIndexes(byte[] iconIndexes) {
        this.iconIndexes = iconIndexes;
    }

    @Override
    public final int getCount() {
        return this.iconIndexes.length;
    }

    @Override
    public final Object getItem(int position) {
        return iconIndexes[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        // Reuses convertView only when it is already an ImageView; otherwise a new one is built
        // from the player's context.
        if(!(convertView instanceof ImageView)) {
            iv = new ImageView(this.player.context);
        } else {
            iv = (ImageView)convertView;
        }

        iv.setImageResource(IconTable.iconIds[this.iconIndexes[position]]);
        return iv;
    }
}
