/*
 * Pairs a url with a name, both given to the constructor.
 */
package com.robot.common.entity;

public class RightsType {

    public String url;

    public String name;
    public RightsType(String url,String name){
        this.url = url;
        this.name = name;
    }

}
