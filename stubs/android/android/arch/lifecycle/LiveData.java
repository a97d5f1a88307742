// Stands in for android.arch.lifecycle.LiveData (lifecycle-livedata 1.1.1, not served): a value held on the main
// thread and handed to the observers whose owner is at least STARTED.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class LiveData<T> {
    private final LinkedHashMap<Observer<? super T>, Bound> observers = new LinkedHashMap<>();
    private int activeCount;
    private int version;
    private T data;

    /** Delivers to the observer while the owner is started or resumed; drops it when the owner is destroyed. */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer already added is ignored here even under another owner, unlike LiveData,
        // which throws IllegalArgumentException.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        Bound bound = new Bound(owner, observer);
        observers.put(observer, bound);
        owner.getLifecycle().addObserver(bound);
    }

    public void removeObserver(Observer<? super T> observer) {
        Bound bound = observers.remove(observer);
        if (bound != null) {
            bound.owner.getLifecycle().removeObserver(bound);
            bound.setActive(false);
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    public T getValue() {
        return data;
    }

    /**
     * There is no main-thread check here, unlike LiveData, which throws off the main thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (Bound bound : new ArrayList<>(observers.values())) {
            bound.deliver();
        }
    }

    /** Sets the value later on the main thread. */
    protected void postValue(final T value) {
        // Each post runs its own setValue, unlike LiveData, which delivers only the last of the
        // posts made before it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /** The number of active observers went from 0 to 1. */
    protected void onActive() {
    }

    /** The number of active observers went from 1 to 0. */
    protected void onInactive() {
    }

    private class Bound implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int seen = -1;

        Bound(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean nowActive) {
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            deliver();
        }

        void deliver() {
            if (active && version > 0 && seen < version && observers.get(observer) == this) {
                seen = version;
                observer.onChanged(data);
            }
        }
    }
}
