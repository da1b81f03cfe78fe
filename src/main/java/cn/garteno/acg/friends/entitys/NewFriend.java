package cn.garteno.acg.friends.entitys;

/**
 * A row of the new-friends list: name, message and V type ("1" yellow, "2" blue).
 */
public class NewFriend {

    private String name;
    private String message;
    private String type_v;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType_v() {
        return type_v;
    }

    public void setType_v(String type_v) {
        this.type_v = type_v;
    }
}
