/*
 * Overrides a() from r.a with an empty body, so that callback does nothing.
 */
package app.battery;

import d.c.b.a.a.r;

public final class StatusCallback extends r.a {
    @Override
    public void a() {
    }
}
