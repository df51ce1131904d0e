/*
 * Adds the id, color and filter list of a filter group to the shared group fields.
 */
package com.prilaren.pelnovia.entity;

import java.util.List;

/**
 * A filter group of config/camera_filter_config.json; its filters take its id and color.
 */
public class FilterGroup extends BaseGroup {
    public long id;
    public String color;
    public List<Filter> filters;
}
