package com.garbelix.operations.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * EventHub: an event is handled when any listener of its name handles it.
 */
public class EventHubTest {

    @Test
    public void handledWhenAnyListenerHandlesIt() {
        List<String> seen = new ArrayList<>();
        EventHub.OnEventListener handles = (name, value) -> seen.add("a:" + value);
        EventHub.OnEventListener ignores = (name, value) -> !seen.add("b:" + value);
        EventHub.Companion.register("TEST_EVENT", handles);
        EventHub.Companion.register("TEST_EVENT", ignores);
        assertTrue(EventHub.Companion.postEvent("TEST_EVENT", "1"));
        EventHub.Companion.unRegister("TEST_EVENT", handles);
        assertFalse(EventHub.Companion.postEvent("TEST_EVENT", "2"));
        EventHub.Companion.unRegister("TEST_EVENT", ignores);
        assertFalse(EventHub.Companion.postEvent("TEST_EVENT", "3"));
        assertEquals(List.of("a:1", "b:1", "b:2"), seen);
    }
}
