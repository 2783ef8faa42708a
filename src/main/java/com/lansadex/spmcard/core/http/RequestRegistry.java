package com.lansadex.spmcard.core.http;

import java.util.HashMap;
import java.util.Map;

import com.lansadex.spmcard.core.task.TaskHandle;

/**
 * Process-wide store of cancel flags (keyed by request URL) and live task handles (keyed by URL
 * and request code).
 */
public class RequestRegistry {

    private static RequestRegistry instance;
    /**
     * Plain HashMaps; only some accesses synchronize on the handle map, and none on the flags.
     */
    private Map<String, Boolean> cancelFlags;
    private Map<String, TaskHandle> handles;

    static {
        // Created eagerly at class load, so getInstance never returns null.
        instance = new RequestRegistry();
    }

    private RequestRegistry() {
        cancelFlags = new HashMap<String, Boolean>(4);
        handles = new HashMap<String, TaskHandle>(8);
    }

    public static RequestRegistry getInstance() {
        return instance;
    }

    public Map<String, Boolean> getCancelFlags() {
        return cancelFlags;
    }

    public Map<String, TaskHandle> getHandles() {
        return handles;
    }
}
