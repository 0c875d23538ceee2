/*
 * A plain Jackson-bound pair of strings, an id and a name, with accessors only. Properties beyond
 * these are skipped instead of failing the bind.
 */
package app.zalvozo.com.zalvozo.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A place as the API lists it: its id and its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationVO {

    private String id;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
