package cn.garteno.acg.common.networks;

import b.l;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps a cookie of type l for Java serialization, since the cookie is written and rebuilt by hand
 * rather than serialized directly.
 */
public class SerializableOkHttpCookies implements Serializable {
    
    private static final long serialVersionUID = 1L;
	/**
	 * Both fields are transient, so default serialization writes nothing for them; writeObject and
	 * readObject handle the cookie by hand.
	 */
	private final transient l cookie;
    private transient l clientCookie;

    public SerializableOkHttpCookies(l cookie) {
        this.cookie = cookie;
    }

    /**
     * After deserialization, cookie is null and the rebuilt clientCookie is returned. Otherwise
     * the constructor's cookie is returned.
     */
    public l getCookies() {
        l bestCookies = cookie;
        if (clientCookie != null) {
            bestCookies = clientCookie;
        }

        return bestCookies;
    }

    /**
     * The write order must match readObject exactly. The four booleans come back as secure,
     * httpOnly, hostOnly and the flag readObject skips. This needs the constructor's cookie, which
     * is null on a deserialized instance.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.a());
        out.writeObject(cookie.b());
        out.writeLong(cookie.d());
        out.writeObject(cookie.f());
        out.writeObject(cookie.g());
        out.writeBoolean(cookie.i());
        out.writeBoolean(cookie.h());
        out.writeBoolean(cookie.e());
        out.writeBoolean(cookie.c());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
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

        l.a_2 builder = new l.a_2()
                .a(name)
                .b(value)
                .a(expiresAt);
        builder = hostOnly ? builder.d(domain) : builder.c(domain);
        builder = builder.e(path);
        // A flag that is false skips its builder call, so the builder's default stays.
        builder = secure ? builder.a() : builder;
        builder = httpOnly ? builder.b() : builder;
        clientCookie = builder.c();
    }
}
