package GarnoDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The properties that requests to the instance run with, by name in any case. A name may hold
 * several values (addProperty), such as the header:name/header:value and cookiename/cookievalue
 * pairs; getProperty gives the first. Loaders call them request parameters (getParam, setParam).
 * The session store is the connection's, where its OAuth access token is kept.
 */
public class PropertySet {
    /**
     * Names match in any case, so Header:Name and header:name are one property.
     */
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private SessionStore sessionStore = new SessionStore();

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public void setSessionStore(SessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    public void setProperty(String name, String value) {
        // setProperty drops every earlier value of the name, while addProperty appends.
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(name, list);
    }

    public void addProperty(String name, String value) {
        values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    public String getProperty(String name) {
        List<String> list = values.get(name);
        // A name never set gives null, and so does one with no values.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<String> getValues(String name) {
        // A missing name gives a fresh empty list, so adding to it changes nothing here; for a
        // known name the stored list is returned.
        return values.getOrDefault(name, new ArrayList<>());
    }

    public String getParam(String name) {
        return getProperty(name);
    }

    public void setParam(String name, String value) {
        setProperty(name, value);
    }
}
