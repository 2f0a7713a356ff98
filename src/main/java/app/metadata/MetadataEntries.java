/*
 * Three static helpers that take a Metadata.Entry: both readers return null for every entry, and
 * the writer leaves the format holder unchanged.
 */
package app.metadata;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.nz;
import com.yandex.mobile.ads.impl.vf0;

public final class MetadataEntries {
    public static byte[] readEntryBytes(Metadata.Entry entry) {
        return null;
    }

    public static nz readEntryInfo(Metadata.Entry entry) {
        return null;
    }

    public static void writeEntryInfo(Metadata.Entry entry, vf0.a_2 formatHolder) {
    }
}
