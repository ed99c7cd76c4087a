// Stand-in for the event subscriber: a(type, executor, handler) keeps the handler; publish(payload) hands it each event of that type through the executor.
package com.google.firebase.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class d {
    /** A published event; b() is its payload. */
    public static final class a {
        private final Object payload;

        a(Object payload) {
            this.payload = payload;
        }

        public Object b() {
            return payload;
        }
    }

    public interface b {
        void a(a event);
    }

    private record Sub(Class<?> type, Executor executor, b handler) {}

    private final List<Sub> subs = new CopyOnWriteArrayList<>();

    public <T> void a(Class<T> type, Executor executor, b handler) {
        subs.add(new Sub(type, executor, handler));
    }

    public void publish(Object payload) {
        a event = new a(payload);
        for (Sub s : subs) {
            if (s.type.isInstance(payload)) s.executor.execute(() -> s.handler.a(event));
        }
    }
}
