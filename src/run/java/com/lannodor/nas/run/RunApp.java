package com.lannodor.nas.run;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app (not a test) inside Robolectric. While the app's own classes are not all in the
 * build yet, it says which ones it still waits for.
 */
public final class RunApp {
    public static void main(String[] args) {
        List<String> missing = new ArrayList<>();
        for (String name : new String[] {"com.lannodor.nas.ShelfApp", "com.lannodor.nas.MainActivity", "com.lannodor.nas.vm.ShelfViewModel"}) {
            try {
                Class.forName(name, false, RunApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                missing.add(name);
            }
        }
        System.out.println("Shelf cannot start yet: not in the build: " + String.join(", ", missing));
        System.exit(1);
    }
}
