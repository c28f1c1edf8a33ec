package obvevex.ChristmasPhotoVideoMaker;

import com.ralviria.xxvideos.movievideomaker.R;

/**
 * Second sticker page: the same grid as FirstPageFragment with its own stickers.
 */
public class SecondPageFragment extends FirstPageFragment {

    @Override
    protected int[] getStickers() {
        return new int[]{R.drawable.emoji1f018, R.drawable.emoji1f019, R.drawable.emoji1f020,
                R.drawable.emoji1f021, R.drawable.emoji1f022, R.drawable.emoji1f023,
                R.drawable.emoji1f024, R.drawable.emoji1f025, R.drawable.emoji1f026,
                R.drawable.emoji1f027, R.drawable.emoji1f028, R.drawable.emoji1f029};
    }
}
