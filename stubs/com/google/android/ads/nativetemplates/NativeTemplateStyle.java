// Stand-in for the Google native ad template's style (nativetemplates NativeTemplateStyle).
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    public static class Builder {
        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            return this;
        }

        public Builder withPrimaryTextSize(float primaryTextSize) {
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int primaryTextTypefaceColor) {
            return this;
        }

        public Builder withSecondaryTextSize(float secondaryTextSize) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int secondaryTextTypefaceColor) {
            return this;
        }

        public Builder withCallToActionTextSize(float callToActionTextSize) {
            return this;
        }

        public Builder withCallToActionTypefaceColor(int callToActionTypefaceColor) {
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable callToActionBackgroundColor) {
            return this;
        }

        /**
         * build returns an empty style: every with-method drops its argument, whereas the real
         * builder keeps each for the template.
         */
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
