package com.lannodor.nas.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs the app (not a test) inside Robolectric: JUnitCore drives the Robolectric runner for AppRunner. */
public final class RunApp {
    public static void main(String[] args) {
        // started by `mvn -Prun verify` (exec:exec): end together with Maven when it is killed
        if (Boolean.getBoolean("shelf.exitWithParent"))
            ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> Runtime.getRuntime().halt(0)));
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
