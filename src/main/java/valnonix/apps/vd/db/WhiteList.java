/*
 * Keeps the whitelisted hosts as a string set in a private preferences file. Each add or remove
 * copies the stored hosts, changes the copy and writes it back, so a host is stored at most once.
 */
package valnonix.apps.vd.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.application.MyApplication;

/**
 * The hosts on which ads are not blocked, kept in the app's preferences.
 */
public final class WhiteList {

    private static final String HOSTS = "hosts";

    /**
     * A new sorted list on each call.
     */
    public synchronized List<String> getHosts() {
        List<String> hosts = new ArrayList<>(prefs().getStringSet(HOSTS, Collections.<String>emptySet()));
        Collections.sort(hosts);
        return hosts;
    }

    public synchronized void addHost(String host) {
        // The sorted list goes back into a set. Adding a host that is already there, or removing
        // one that is absent, still writes the same set again.
        Set<String> hosts = new HashSet<>(getHosts());
        hosts.add(host);
        prefs().edit().putStringSet(HOSTS, hosts).apply();
    }

    public synchronized void removeHost(String host) {
        Set<String> hosts = new HashSet<>(getHosts());
        hosts.remove(host);
        prefs().edit().putStringSet(HOSTS, hosts).apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("adBlockWhiteList", Context.MODE_PRIVATE);
    }
}
