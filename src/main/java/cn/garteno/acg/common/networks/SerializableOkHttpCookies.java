/*
 * Lets a cookie pass through Java serialization by writing its fields by hand in a fixed order and
 * building a fresh cookie from them on read. After deserialization getCookies returns the rebuilt
 * cookie, and otherwise the one given to the constructor.
 */
package cn.garteno.acg.common.networks;

import okhttp3.Cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps a cookie of type Cookie for Java serialization, since the cookie is written and rebuilt by hand
 * rather than serialized directly.
 */
public class SerializableOkHttpCookies implements Serializable {
    
    private static final long serialVersionUID = 1L;
	/**
	 * Transient, so default serialization skips it. On a deserialized instance it is null, and
	 * only clientCookie holds a value.
	 */
	private final transient Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookie;
        if (clientCookie != null) {
            bestCookies = clientCookie;
        }

        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads must follow writeObject's order exactly, field by field, or every later value is
        // misread.
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        long expiresAt = in.readLong();
        String domain = (String)in.readObject();
        String path = (String)in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not restored
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // Host-only cookies are rebuilt with hostOnlyDomain, so they still match only their exact
        // host.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }
}
