package animation;

/** AnimatedVisibilityScope under the name the decompiled classes use. */
public interface AnimatedScope extends androidx.compose.animation.AnimatedVisibilityScope {
}
