package obvevex.ChristmasPhotoVideoMaker;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's AppCompat screens.
 */
public class BaseActivity extends AppCompatActivity {
}
