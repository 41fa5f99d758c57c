/*
 * Lists the installed filter lists and lets the user remove them. FilterAdapter only hides removed
 * entries and collects them. onStop hands the whole batch to AdBlockManager in one call, so
 * removals take effect when the screen stops, not when each button is tapped.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import valnonix.apps.libcommon.activity.ActivityHelper;
import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockManager;
import valnonix.apps.vd.model.FilterListEntry;

public class AdBlockSettingsForFiltersActivity extends AppCompatActivity {
    /**
     * Created in onCreate; onStop reads its removed list, so onStop depends on onCreate having
     * run.
     */
    private FilterAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, AdBlockSettingsForFiltersActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setContentLayout(this, R.layout.adblock_settings_for_filters_activity);

        adapter = new FilterAdapter(this);
        ListView filterList = findViewById(R.id.activeFilterList);
        filterList.setAdapter(adapter);
        // The empty view replaces the list whenever the adapter count reaches zero, including
        // after the last filter is removed.
        filterList.setEmptyView(findViewById(R.id.activeFilterListEmptyView));
    }

    @Override
    public void onStop() {
        super.onStop();
        List<FilterListEntry> removedFilters = adapter.removedFilters;
        // The manager is called only when at least one filter was removed during this visit.
        if (removedFilters.size() > 0) {
            AdBlockManager.removeFilters(removedFilters);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityHelper.onHomeSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
