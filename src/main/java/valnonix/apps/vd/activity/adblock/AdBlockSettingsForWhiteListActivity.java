/*
 * Edits the ad-block whitelist of host names. The add button and HostAdapter's remove button write
 * to AdBlockWhiteList right away. onStop compares the hosts the adapter started with against its
 * current list and broadcasts a page-refresh command for each host that changed, so open pages for
 * those hosts reload with the new rule.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import valnonix.apps.libcommon.activity.ActivityHelper;
import valnonix.apps.libcommon.collection.SetUtils;
import valnonix.apps.libcommon.net.UrlUtils;
import valnonix.apps.libcommon.validation.ErrorClearingWatcher;
import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.viewcontainer.BroadcastSender;

public class AdBlockSettingsForWhiteListActivity extends AppCompatActivity {
    private TextView hostnameEdit;
    private TextInputLayout hostnameInputLayout;
    private HostAdapter hostAdapter;

    public static Intent createIntent(Context context, String url) {
        Intent requestIntent = new Intent(context, AdBlockSettingsForWhiteListActivity.class);
        requestIntent.putExtras(AdBlockArguments.createBundle(url));
        return requestIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setContentLayout(this, R.layout.adblock_settings_for_whitelist_activity);

        hostnameInputLayout = findViewById(R.id.hostnameEditInputLayout);
        hostnameEdit = hostnameInputLayout.findViewById(R.id.hostnameEdit);
        // Prefills the field with the host of the URL this screen was opened for.
        hostnameEdit.setText(UrlUtils.getHostName(
                AdBlockArguments.getUrl(getIntent().getExtras())));
        // The watcher receives the same layout whose error the add button sets.
        hostnameEdit.addTextChangedListener(new ErrorClearingWatcher(hostnameInputLayout));
        findViewById(R.id.addButton).setOnClickListener(new AddHostClickListener());

        hostAdapter = new HostAdapter(LayoutInflater.from(this));
        ListView hostList = findViewById(R.id.hostList);
        hostList.setAdapter(hostAdapter);
        hostList.setEmptyView(findViewById(R.id.hostListEmptyView));
    }

    @Override
    public void onStop() {
        super.onStop();
        BroadcastSender broadcastSender = new BroadcastSender();
        // Both lists are copied into sets so the differences ignore order and duplicates.
        HashSet<String> originalHosts = new HashSet<>(hostAdapter.originalHosts);
        HashSet<String> hosts = new HashSet<>(hostAdapter.hosts);
        Set<String> removed = SetUtils.difference(originalHosts, hosts);
        // For an original {a.com, b.com} and a current {b.com, c.com}, removed is {a.com} and
        // added is {c.com}, so two refresh broadcasts go out.
        Set<String> added = SetUtils.difference(hosts, originalHosts);
        Set<String> diff = SetUtils.copyOf(removed);
        diff.addAll(added);
        // One broadcast per changed host, carrying the host name as an extra.
        for (String hostname : new ArrayList<>(diff)) {
            Intent intent = new Intent("webBrowserRefreshPageCommand");
            intent.putExtra("webBrowserRefreshPageCommandHostNameParam", hostname);
            broadcastSender.broadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityHelper.onHomeSelected(this, item) || super.onOptionsItemSelected(item);
    }

    final class AddHostClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The input is normalized before being cut down to a bare host.
            String hostname = UrlUtils.normalizeUrl(hostnameEdit.getText().toString());
            // Everything from the first ':' is dropped, then everything from the first '/', so a
            // normalized example.com:8080/x ends as example.com.
            int cut = hostname.indexOf(':');
            if (cut != -1) {
                hostname = hostname.substring(0, cut);
            }
            cut = hostname.indexOf('/');
            if (cut != -1) {
                hostname = hostname.substring(0, cut);
            }
            // A valid host must contain a dot and neither start nor end with one, so localhost and
            // .com are rejected.
            if (!hostname.startsWith(".") && !hostname.endsWith(".") && hostname.contains(".")) {
                // The field is cleared only on success; on failure the text stays so the user can
                // correct it.
                hostnameEdit.setText("");
                AdBlockWhiteList.getWhiteList().addHost(hostname);
                hostAdapter.reload();
            } else {
                hostnameInputLayout.setError(getString(R.string.adBlockWhiteInvalidHostNameMessage));
            }
        }
    }
}
