/*
 * Provides a small observer kit in which listeners receive Event objects carrying any value and a
 * Dispatcher fans one value out to all registered listeners. Every nested type except Listener is
 * an inner class, so callers first create an EventHub and then write eventHub.new Dispatcher() or
 * eventHub.new EmptyListener().
 */
package com.miraria.control;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;

public class EventHub {
    public interface Listener extends EventListener {
        void onEvent(Event event);
    }

    public class EmptyListener implements Listener {
        @Override
        public void onEvent(Event event) {
        }
    }

    public class Event extends EventObject {
        private Object value;

        public Event(Object source, Object value) {
            super(source);
            this.value = value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    public class Dispatcher {
        /**
         * Created on the first add; as a HashSet it drops repeat registrations of the same
         * listener and calls listeners in no fixed order.
         */
        private Collection<Listener> listeners;

        public void addListener(Listener listener) {
            if (listeners == null) {
                listeners = new HashSet<Listener>();
            }
            listeners.add(listener);
        }

        public void removeListener(Listener listener) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }

        /**
         * Does nothing if no listener was ever added; each Event names this dispatcher as its
         * source, and null entries are skipped.
         */
        public void dispatch(Object value) {
            if (listeners != null)
                notifyListeners(new Event(this, value));
        }

        private void notifyListeners(Event event) {
            for (Listener listener : listeners) {
                if (listener != null)
                    listener.onEvent(event);
            }
        }
    }
}
