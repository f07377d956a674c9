// Stand-in for the unserved JPush push SDK: only the members this app calls.
package cn.jpush.android.api;

/** The result of a tag, alias or mobile-number operation; the app only passes it on. */
public class JPushMessage {
}
