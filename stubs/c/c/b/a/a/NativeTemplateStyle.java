// Stand-in for the Google native ad template's style (nativetemplates NativeTemplateStyle, under the name the project calls).
package c.c.b.a.a;

public class NativeTemplateStyle {
    public static class Builder {
        public Builder primary(Object value) {
            return this;
        }

        public Builder secondary(Object value) {
            return this;
        }

        public Builder button(Object value) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
