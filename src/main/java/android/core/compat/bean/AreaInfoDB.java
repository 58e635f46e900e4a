package android.core.compat.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A row of the bundled city database (res/raw/global_city_all, copied to files/city.db). path lists
 * the codes from the world down to this area between commas, e.g. ",0,US,CA," for a state: level
 * 2 is a country, 3 a state, 4 a city (LocationLevel). The single level-1 row, with an empty path,
 * stands for every country.
 */
@Table(name = "area")
public class AreaInfoDB {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "areaName")
    private String areaName;
    @Column(name = "path")
    private String path;
    @Column(name = "level")
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
