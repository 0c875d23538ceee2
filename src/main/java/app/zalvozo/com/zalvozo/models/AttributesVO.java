/*
 * A Jackson bean for one attribute of a category. Property names come from the snake_case getters
 * and setters, so they must match the API's keys, and unknown keys are ignored.
 */
package app.zalvozo.com.zalvozo.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A filter attribute of a category. value holds what the user picked, several picks
 * comma-joined.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributesVO {

    private String attribId;
    private String attribute_name;
    private String type;
    /**
     * The choices offered for this attribute, as given by the API.
     */
    private List<String> category_attrib_values;
    /**
     * Set by the app when the user picks, not expected from the API.
     */
    private String value;

    public String getAttribId() {
        return attribId;
    }

    public void setAttribId(String attribId) {
        this.attribId = attribId;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public void setAttribute_name(String attribute_name) {
        this.attribute_name = attribute_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getCategory_attrib_values() {
        return category_attrib_values;
    }

    public void setCategory_attrib_values(List<String> category_attrib_values) {
        this.category_attrib_values = category_attrib_values;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
