/*
 * Public fields are filled by name from state JSON; cities starts empty, so a state without a
 * cities key still has a list.
 */
package com.ralvotor.whitelabel.entity;

import java.util.ArrayList;

/**
 * A state and its cities ({id, name, cities [...]}); read with Gson for the city picker.
 */
public class StateDetailsModel {

    public String id;
    public String name;
    public ArrayList<CityDetailsModel> cities = new ArrayList<>();
}
