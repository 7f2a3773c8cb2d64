/*
 * Declares an empty public class with no fields or methods.
 */
package cn.dallevan.base.download;

public class DownloadStub {
}
