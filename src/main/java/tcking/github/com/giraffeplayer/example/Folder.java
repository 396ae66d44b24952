/*
 * Plain holder for one folder's name, path and video count; FolderAdapter shows the name and count
 * in each folder row.
 */
package tcking.github.com.giraffeplayer.example;

public class Folder {
    public String name;
    public String path;
    public int videoCount;

    public Folder(String name, String path, int videoCount) {
        this.name = name;
        this.path = path;
        this.videoCount = videoCount;
    }

    public String getName() {
        return name;
    }
}
