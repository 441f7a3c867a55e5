/*
 * Supplies the server URL through a single shared instance. It returns the configured address
 * trimmed, or the same constant if trimming leaves it empty.
 */
package app.webbridge;

import runtime.BaseFunction;
import strings.StringExtensions;
import supplier.ServerUrlSupplier;

public final class ServerUrlProvider extends BaseFunction implements ServerUrlSupplier {
    /**
     * Holds no state, so one instance serves all callers.
     */
    public static final ServerUrlProvider INSTANCE = new ServerUrlProvider();

    @Override // supplier.ServerUrlSupplier
    public final Object resolveServerUrl() {
        String string = StringExtensions.trim("https://app.portal.example/app/").toString();
        return string.length() == 0 ? "https://app.portal.example/app/" : string;
    }
}
