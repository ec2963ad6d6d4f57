package com.seltafen.objectremove.textdemo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View.generateViewId for API 16, where the framework method does not exist yet.
 */
public class IdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Returns an id that aapt never assigns (below 0x00FFFFFF) and that no earlier call returned;
     * after 0x00FFFFFF it wraps around to 1.
     */
    public static int generateViewId() {
        while (true) {
            int result = nextId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
