/*
 * Checks the static helpers in StringHelper: how null is treated in a length and a concatenation,
 * and a checked put into a map that stores nothing when a check fails. It also covers reading a
 * binder back from a parcel and appending a view's tag to a caller's builder. Each test stands
 * alone and uses ordinary Android objects under Robolectric.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import d.c.b.a.f.a.o52;
import d.c.b.a.f.a.zi1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {
    @Test
    public void nullCountsAsTheWordNull() {
        // The null is counted as the four letters of "null", so 4 plus the offset 2 gives 6.
        assertEquals(6, StringHelper.lengthWithOffset(null, 2));
        assertEquals("anullc", StringHelper.concatFragment("a", null, "c"));
    }

    @Test
    public void aFailedCheckLeavesTheMapUnchanged() {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        zi1 key = new zi1();
        o52 value = new o52();
        // Each argument is passed with a name, the same name that becomes the exception message in
        // the failing call below, followed by the map and the entry to store.
        StringHelper.putChecked(key, "key", value, "value", map, key, value);
        assertEquals(value, map.get(key));
        try {
            StringHelper.putCheckedString("k", "key", null, "value missing", map, "k", value);
            fail();
        } catch (NullPointerException e) {
            assertEquals("value missing", e.getMessage());
        }
        // The map still holds only the first entry, so the failed check wrote nothing.
        assertEquals(1, map.size());
    }

    @Test
    public void readsAWrappedBinderOrNull() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(new Binder());
        // Rewinds the parcel so that the read starts at the binder just written.
        parcel.setDataPosition(0);
        assertNotNull(StringHelper.readBinder(parcel));
        Parcel empty = Parcel.obtain();
        // A parcel holding a null binder shows that readBinder returns null instead of throwing.
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        assertNull(StringHelper.readBinder(empty));
    }

    @Test
    public void appendsTheRecyclerViewsTag() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setTag("wheel");
        StringBuilder builder = new StringBuilder("tag=");
        assertEquals("tag=wheel", StringHelper.appendViewTag(view, builder));
        // appendViewTag writes into the builder it is given and also returns the joined text.
        assertTrue(builder.toString().endsWith("wheel"));
    }
}
