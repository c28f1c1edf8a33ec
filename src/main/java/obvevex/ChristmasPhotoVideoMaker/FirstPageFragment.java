/*
 * Shows a grid of sticker drawables and hands the tapped one to the hosting StickerImageActivity
 * through addSticker. Subclasses change only getStickers to reuse the same layout, grid and click
 * handling with another set.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.StickerImageActivity;

import java.util.ArrayList;

/**
 * First sticker page: a grid of its stickers, like StickerFragment. Tapping one passes that
 * drawable's resource id to the host StickerImageActivity.
 */
public class FirstPageFragment extends Fragment {

    /**
     * A new array on each call; onCreateView copies it into a list once, so the order here is the
     * grid's order.
     */
    protected int[] getStickers() {
        return new int[]{R.drawable.emoji1f001, R.drawable.emoji1f002, R.drawable.emoji1f003,
                R.drawable.emoji1f004, R.drawable.emoji1f005, R.drawable.emoji1f006,
                R.drawable.emoji1f007, R.drawable.emoji1f008, R.drawable.emoji1f009,
                R.drawable.emoji1f010, R.drawable.emoji1f011, R.drawable.emoji1f012,
                R.drawable.emoji1f013, R.drawable.emoji1f014, R.drawable.emoji1f015,
                R.drawable.emoji1f016, R.drawable.emoji1f017};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker3, container, false);
        // Final so the click listener can map the tapped position back to its resource id.
        final ArrayList<Integer> stickerIds = new ArrayList<>();
        for (int id : getStickers()) {
            stickerIds.add(id);
        }
        GridView gridView = (GridView) view.findViewById(R.id.gdSticker3);
        gridView.setAdapter(new StickerAdapter(getActivity(), stickerIds));
        // The cast assumes the host is a StickerImageActivity; any other host throws
        // ClassCastException on the first tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((StickerImageActivity) getActivity()).addSticker(stickerIds.get(i));
            }
        });
        return view;
    }
}
