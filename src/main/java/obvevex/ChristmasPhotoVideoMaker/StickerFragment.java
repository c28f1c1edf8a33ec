/*
 * Shows a grid of sticker drawables and hands each tapped sticker's resource id to the hosting
 * StickerImageActivity. onCreateView inflates the layout, and setupGrid then builds the list and
 * adapter before the host is cast. The click listener reads that host reference only later, when
 * the user taps.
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

public class StickerFragment extends Fragment {
    private int selectedSticker;
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private GridView gridView;
    private StickerImageActivity activity;

    private void setupGrid(View view) {
        gridView = (GridView) view.findViewById(R.id.gdSticker3);

        // Must run before the adapter is built, because loadStickers replaces stickerIds with a
        // new list and the adapter receives whichever list exists at that moment.
        loadStickers();

        gridView.setAdapter(new StickerAdapter(getActivity(), stickerIds));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks up the tapped position in the same list given to the adapter and passes
                // that drawable resource id to the activity.
                selectedSticker = stickerIds.get(position);
                activity.addSticker(selectedSticker);
            }
        });
    }

    private void loadStickers() {
        // Starts from a fresh list, so calling this again yields the same 24 ids rather than
        // appending duplicates.
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.emoji3f001);
        stickerIds.add(R.drawable.emoji3f002);
        stickerIds.add(R.drawable.emoji3f003);
        stickerIds.add(R.drawable.emoji3f004);
        stickerIds.add(R.drawable.emoji3f005);
        stickerIds.add(R.drawable.emoji3f006);
        stickerIds.add(R.drawable.emoji3f007);
        stickerIds.add(R.drawable.emoji3f008);
        stickerIds.add(R.drawable.emoji3f009);
        stickerIds.add(R.drawable.emoji3f010);
        stickerIds.add(R.drawable.emoji3f011);
        stickerIds.add(R.drawable.emoji3f012);
        stickerIds.add(R.drawable.emoji3f013);
        stickerIds.add(R.drawable.emoji3f014);
        stickerIds.add(R.drawable.emoji3f015);
        stickerIds.add(R.drawable.emoji3f016);
        stickerIds.add(R.drawable.emoji3f017);
        stickerIds.add(R.drawable.emoji3f018);
        stickerIds.add(R.drawable.emoji3f019);
        stickerIds.add(R.drawable.emoji3f020);
        stickerIds.add(R.drawable.emoji3f021);
        stickerIds.add(R.drawable.emoji3f022);
        stickerIds.add(R.drawable.emoji3f023);
        stickerIds.add(R.drawable.emoji3f024);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker3,container,false);
        setupGrid(view);
        // Throws ClassCastException if the host is not a StickerImageActivity.
        activity = (StickerImageActivity) getActivity();
        return view;
    }
}
