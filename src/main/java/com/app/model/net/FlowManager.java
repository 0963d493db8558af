package com.app.model.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按名字记各路连接的流量
 */
public class FlowManager {
    private static final FlowManager instance = new FlowManager();
    private final Map<String, Flow> flows = new LinkedHashMap<>();

    public static FlowManager instance() {
        return instance;
    }

    public synchronized Flow newFlow(String name) {
        Flow flow = flows.get(name);
        if (flow == null) {
            flow = new Flow(name);
            flows.put(name, flow);
        }
        return flow;
    }
}
