package com.fenraria.sppp_v3_02.model;

import org.json.JSONObject;

/** One choice of a search form list: its id or code, its name, and the row it came from. */
public class DropdownItem {
    private int id;
    private String code = "";
    private String name;
    private JSONObject json;

    public DropdownItem() {
    }

    public DropdownItem(int id, String code, String name, JSONObject json) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The code, empty when none was set. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
