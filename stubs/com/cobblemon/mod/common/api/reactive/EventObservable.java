// Stand-in for Cobblemon's EventObservable: handlers kept in priority order and called on post.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Map.Entry<Priority, Consumer<T>>> handlers = new ArrayList<>();

    public void subscribe(Priority priority, Consumer<T> handler) {
        handlers.add(Map.entry(priority, handler));
        // The sort is stable, so handlers of one priority keep the order they subscribed in.
        handlers.sort(Comparator.comparing(Map.Entry::getKey));
    }

    public void post(T event) {
        handlers.forEach(entry -> entry.getValue().accept(event));
    }
}
