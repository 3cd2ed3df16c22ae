// Stand-in for Play services' Task, under the name the code uses. Tasks here are already
// complete: they hold a result or an exception.
package c.d.a.c.h;

import android.app.Activity;

/**
 * The listener runs at once here, unlike Play services, which posts it.
 */
public class i<T> {
    private final T result;
    private final Exception exception;

    public i(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; throws the held exception if it is a cls, else wraps it. */
    public <X extends Throwable> T m(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception))
                throw cls.cast(exception);
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** Calls the listener at once, since the task is complete. */
    public i<T> b(Activity activity, d_2<T> listener) {
        listener.a(this);
        return this;
    }
}
