package com.ralvotor.whitelabel.entity;

/**
 * A city for local news ({id, name, icon}); read with Gson and saved as the reader's choice.
 */
public class CityDetailsModel {

    public String id;
    public String name;
    public String icon;
}
