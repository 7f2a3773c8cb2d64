package cn.melbenex.sdk.stats.component;

/**
 * The "dataStructure" of a log upload: the gzipped, Base64 batch, its event count and its type.
 */
public class LogUploadData {
    public String data;
    public int count;
    public int type;
}
