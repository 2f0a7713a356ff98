/*
 * Told when the rating flow can be shown, and again when it has ended.
 */
package com.galnono.remark;

public interface RemarkListener {
    void onReady();

    void onComplete();
}
