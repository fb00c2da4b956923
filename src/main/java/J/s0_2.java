package J;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.FilterChipDefaults;
import androidx.compose.material3.SelectableChipColors;

/** FilterChipDefaults under its short name: the object, and its default filter-chip colors of a scheme. */
public final class s0_2 {
    public static final FilterChipDefaults a = FilterChipDefaults.INSTANCE;

    private s0_2() {
    }

    /** Internal in Kotlin (what filterChipColors() starts from); public to Java under its JVM name. */
    public static SelectableChipColors a(ColorScheme scheme) {
        return FilterChipDefaults.INSTANCE.getDefaultFilterChipColors$material3_release(scheme);
    }
}
