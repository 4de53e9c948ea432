/*
 * Plain data for one scenic route: its id, name, description, image and two price strings.
 */
package com.robot.common.entity;

public class ScenicPath {

    public String description;
    public String image;
    public String oriPrice;
    public String price;
    public String routeId;
    public String routeName;

}
