/*
 * Supplies the host part of the activity's start URL; the kind number is stored but never read.
 */
package webbridge;

import android.net.Uri;

import in.rallevik.propertysaathi.MainActivity;

import supplier.ServerUrlSupplier;

/**
 * Kind 0, the only one in use, gives the host of the start URL: the one host whose https pages
 * may load in the WebView.
 */
public final class AllowedHostsSupplier implements ServerUrlSupplier {
    public final MainActivity activity;
    public final int kind;

    public AllowedHostsSupplier(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // supplier.ServerUrlSupplier
    public final Object resolveServerUrl() {
        return Uri.parse((String) activity.startUrl.getValue()).getHost();
    }
}
