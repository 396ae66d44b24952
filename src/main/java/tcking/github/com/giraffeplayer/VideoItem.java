/*
 * A plain holder with public mutable fields and no checks. The constructor stores each argument as
 * given, and getTitle returns name unchanged, so title and name are one value.
 */
package tcking.github.com.giraffeplayer;

import java.io.Serializable;

/**
 * One video of the media store: its id, name, path, type, duration in milliseconds and size in
 * bytes. Serializable, so a list of them travels as an intent extra.
 */
public class VideoItem implements Serializable {
    public long id;
    public String name;
    public String path;
    public boolean selected;
    public String type;
    /**
     * Milliseconds in an int reach at most 2147483647 ms, about 24.8 days.
     */
    public int duration;
    public long size;

    public VideoItem(long id, String name, String path, boolean selected, String type, int duration, long size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.type = type;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return name;
    }
}
