package material;

/** SnackbarData under the name the decompiled classes use. */
public interface ThemeItem extends androidx.compose.material3.SnackbarData {
}
