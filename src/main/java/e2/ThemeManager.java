package e2;

/**
 * The name of the current resource theme; null is the built-in look.
 */
public class ThemeManager {
    public static final ThemeManager instance = new ThemeManager();
    public String theme;

    public static ThemeManager get() {
        return instance;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
