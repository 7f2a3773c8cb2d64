package cn.dallevan.log.model;

import java.util.Map;

/**
 * An upload batch: the field names of each log type, joined by '`', and the data lines, one log
 * a line, each its type and then its values in that order.
 */
public class LogStructure {

    public int version;

    public Map<String, String> dimList;

    public String dataLines;
}
