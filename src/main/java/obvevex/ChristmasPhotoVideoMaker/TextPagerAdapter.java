package obvevex.ChristmasPhotoVideoMaker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The text screen's setting pages: colour, then style. The third tab has no page of its own and
 * shows an empty one.
 */
public class TextPagerAdapter extends FragmentPagerAdapter {

    int tabCount;

    public TextPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);

        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new TextColorFragment();
            case 1:
                return new TextSettingFragment();
            default:
                return new Fragment();
        }
    }
}
