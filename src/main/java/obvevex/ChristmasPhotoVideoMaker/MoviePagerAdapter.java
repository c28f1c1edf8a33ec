package obvevex.ChristmasPhotoVideoMaker;

import android.support.v4.app.Fragment;

public class MoviePagerAdapter extends dr {

    int pageCount;

    public MoviePagerAdapter(dm fm, int pageCount) {
        super(fm);

        this.pageCount = pageCount;
    }

    @Override
    public int b() {
        return pageCount;
    }

    @Override
    public Fragment a(int i) {
        Fragment fragment = null;

        switch (i) {
            case 0:
                fragment = new FirstPageFragment();
                break;
            case 1:
                fragment = new SecondPageFragment();
                break;
            case 2:
                fragment = new StickerFragment();
                break;
        }
        return fragment;
    }

}
