/*
 * Stateless static helpers that join strings, wrap errors into RemoteException, read a binder from
 * a parcel, and insert map entries after null checks. Some of them mutate the StringBuilder passed
 * in.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.flashlight.core.util.AdHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import d.c.b.a.f.a.o52;
import d.c.b.a.f.a.zi1;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * String.valueOf turns null into "null", so a null str counts as length 4 before offset is
     * added.
     */
    public static int lengthWithOffset(String str, int offset) {
        return String.valueOf(str).length() + offset;
    }
    /**
     * Logs through AdHelper.logError and returns, without throwing, a RemoteException with no
     * message for the caller to throw.
     */
    public static RemoteException remoteError(String str, Throwable th) {
        AdHelper.logError(str, th);
        return new RemoteException();
    }
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }
    /**
     * Mutates the caller's builder and returns its whole contents, not just the two appended
     * pieces.
     */
    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }
    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String a) {
        builder.append(parser.getPositionDescription());
        builder.append(a);
        return builder.toString();
    }
    /**
     * capacity only presizes the builder, and longer input still grows it.
     */
    public static StringBuilder newBuilder(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }
    public static StringBuilder builderOf(String str) {
        return (new StringBuilder()).append(str);
    }
    /**
     * Checks a and b through AdHelper.checkNotNull, then stores v under k. The checked pair and
     * the stored pair are separate parameters.
     */
    public static void putChecked(zi1 a, String msgA, o52 b, String msgB, LinkedHashMap map, zi1 k, o52 v) {
        AdHelper.checkNotNull(a, msgA);
        AdHelper.checkNotNull(b, msgB);
        map.put(k, v);
    }
    public static void putCheckedString(String a, String msgA, o52 b, String msgB, LinkedHashMap map, String k, o52 v) {
        AdHelper.checkNotNull(a, msgA);
        AdHelper.checkNotNull(b, msgB);
        map.put(k, v);
    }
    /**
     * Recycles the parcel after reading one strong binder, so the caller must not use it
     * afterwards.
     */
    public static IObjectWrapper readBinder(Parcel parcel) {
        IObjectWrapper binder = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return binder;
    }
    /**
     * For example, capacity 16, "id=" and 7 give "id=7".
     */
    public static String toStringWithInt(int capacity, String str, int value) {
        return new StringBuilder(capacity).append(str).append(value).toString();
    }
    public static String toStringWithInts(int c1, String s1, int v1, String s2, int v2) {
        return new StringBuilder(c1).append(s1).append(v1).append(s2).append(v2).toString();
    }
    public static String toStringWithTwo(int capacity, String a, String b) {
        return new StringBuilder(capacity).append(a).append(b).toString();
    }
    public static String toStringWithThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }
    /**
     * Appends obj.getTag() to the caller's builder, which is mutated and also returned
     * as a string.
     */
    public static String appendViewTag(RecyclerView obj, StringBuilder builder) {
        builder.append(obj.getTag());
        return builder.toString();
    }
    /**
     * obj goes through string conversion, so a null fragment appears as "null".
     */
    public static String concatFragment(String a, Fragment obj, String c) {
        return a + obj + c;
    }
    public static String concat2(String a, String b) {
        return a + b;
    }
}
