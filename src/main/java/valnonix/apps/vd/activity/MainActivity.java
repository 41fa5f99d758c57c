/*
 * Launcher screen with three buttons. One shows an empty add-download dialog, one starts the ad
 * block settings screen with a null url, and one puts the SD card selection slide into the slide
 * container.
 */
package valnonix.apps.vd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;
import valnonix.apps.vd.activity.tutorial.SelectSdCardSlideFragment;
import valnonix.apps.vd.dialogs.AddDownloadDialog;

/**
 * The launcher: opens the add-download dialog, the ad block settings and the download-folder
 * slide.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.addDownloadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds and shows a new dialog.
                AddDownloadDialog.createEmptyAddDownloadDialog(MainActivity.this).show();
            }
        });
        findViewById(R.id.adBlockButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AdBlockSettingsActivity.createIntent(MainActivity.this, null));
            }
        });
        findViewById(R.id.downloadFolderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace drops any slide already in the container, so a second press swaps in a
                // fresh slide instead of stacking one. The transaction is not on the back stack,
                // so Back leaves the activity rather than removing the slide.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.slideContainer, SelectSdCardSlideFragment.newInstance()).commit();
            }
        });
    }
}
