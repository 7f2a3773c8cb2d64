package cn.uc.gamesdk.preloader.utils;

import java.util.ArrayList;

/**
 * A path made of segments. join appends to this path and returns it, so clone before joining to
 * keep the original. The full path always starts with "/", also for asset-relative input.
 */
public class Path implements Cloneable {

    private ArrayList<String> mSegments = new ArrayList<String>();

    public Path(String path) {
        join(path);
    }

    public Path join(String path) {
        if (path != null) {
            for (String segment : path.split("/")) {
                if (segment.length() > 0) {
                    mSegments.add(segment);
                }
            }
        }
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Path clone() {
        try {
            Path copy = (Path) super.clone();
            copy.mSegments = (ArrayList<String>) mSegments.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getFullPath() {
        StringBuilder sb = new StringBuilder();
        for (String segment : mSegments) {
            sb.append('/').append(segment);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public String getLastSegment() {
        return mSegments.isEmpty() ? "" : mSegments.get(mSegments.size() - 1);
    }

    @Override
    public String toString() {
        return getFullPath();
    }
}
