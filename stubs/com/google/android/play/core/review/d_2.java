// Stand-in for Play In-App Review's ReviewManagerFactory (under the name the project calls).
package com.google.android.play.core.review;

import android.content.Context;

public class d_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
