package cn.dallevan.base.utils;

/**
 * A network kind as NetworkUtil maps it: a code and its name ("wifi", "2g", ...).
 */
public class NetworkType {

    private int code;
    private String name;

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
