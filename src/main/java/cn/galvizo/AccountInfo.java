/*
 * Plain mutable holder of nine strings, each with a getter and a setter that store and return the
 * value unchanged, with no checks. ServerList casts the entries of its servers Vector to this type
 * and hands out the selected one.
 */
package cn.galvizo;

/**
 * One server site from the server list. The field names are generic; what they hold:
 * name = load-balance server name, url:path = its host:port,
 * password = info server name, token:label = its host:port,
 * host = trade server name, port:user = its host:port.
 */
public final class AccountInfo {
    private String name;
    private String url;
    private String path;
    private String host;
    private String port;
    private String user;
    private String password;
    private String token;
    private String label;

    /**
     * Every field starts as null, the same as Java's default, so a getter whose setter was never
     * called returns null rather than an empty string.
     */
    public AccountInfo() {
        this.name = null;
        this.url = null;
        this.path = null;
        this.host = null;
        this.port = null;
        this.user = null;
        this.password = null;
        this.token = null;
        this.label = null;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Setters accept null and empty strings alike; nothing here trims or validates, so callers
     * that need a usable value must check it themselves.
     */
    public final void setName(String value) {
        this.name = value;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String value) {
        this.host = value;
    }

    public final String getPort() {
        return this.port;
    }

    public final void setPort(String value) {
        this.port = value;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String value) {
        this.password = value;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String value) {
        this.token = value;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String value) {
        this.path = value;
    }

    public final String getUser() {
        return this.user;
    }

    public final void setUser(String value) {
        this.user = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }
}
