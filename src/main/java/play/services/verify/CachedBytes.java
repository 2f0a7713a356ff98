/*
 * Computes a byte array with the subclass's computeBytes and caches it behind a weak reference, so
 * the garbage collector may reclaim it and the next getBytes computes it again.
 */
package play.services.verify;

import java.lang.ref.WeakReference;

public abstract class CachedBytes extends BytesWrapper {
    public static final WeakReference<byte[]> EMPTY_CACHE = new WeakReference<>(null);
    public WeakReference<byte[]> cache = EMPTY_CACHE;

    public CachedBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getBytes() {
        byte[] bArr;
        // Holding this lock means callers running at the same time share one computation instead
        // of each filling the cache.
        synchronized (this) {
            bArr = this.cache.get();
            if (bArr == null) {
                bArr = computeBytes();
                this.cache = new WeakReference<>(bArr);
            }
        }
        return bArr;
    }

    public abstract byte[] computeBytes();
}
