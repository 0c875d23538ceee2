/*
 * A Jackson bean for one node of the category tree. sub_category nests nodes of the same type, so
 * one answer can fill the whole tree. PostAddWebViewActivity casts that list to ArrayList when
 * going back a level.
 */
package app.zalvozo.com.zalvozo.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A category of the API's category tree, with its sub-categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesVO {

    private String id;
    private String category_name;
    /**
     * A path on the site host, in the same form that PostAdCategoryListAdapter appends to its
     * base.
     */
    private String mobile_icon;
    /**
     * The children shown one level down in the category picker.
     */
    private List<CategoriesVO> sub_category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getMobile_icon() {
        return mobile_icon;
    }

    public void setMobile_icon(String mobile_icon) {
        this.mobile_icon = mobile_icon;
    }

    public List<CategoriesVO> getSub_category() {
        return sub_category;
    }

    public void setSub_category(List<CategoriesVO> sub_category) {
        this.sub_category = sub_category;
    }
}
