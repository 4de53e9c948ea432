/*
 * A name and value pair from a dictionary lookup, with an ext object that has no fields.
 */
package com.robot.common.entity;

public class DictMapping {
    public String name;
    public String value;
    public ExtBean ext;

    public static class ExtBean {

    }
}
