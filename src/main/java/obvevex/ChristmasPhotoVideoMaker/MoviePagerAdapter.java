/*
 * Supplies the pages of a ViewPager, creating a new FirstPageFragment, SecondPageFragment or
 * StickerFragment for index 0, 1 or 2, while the page count comes from the caller. Any other index
 * yields null, so the count passed in should be at most 3.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MoviePagerAdapter extends FragmentPagerAdapter {

    int pageCount;

    public MoviePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);

        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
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
