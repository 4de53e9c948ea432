/*
 * One address choice with a checked flag; the one-argument constructor leaves isChecked false.
 */
package com.robot.common.entity;

public class SelfSaleAddress {
    public String address;
    public boolean isChecked;



    public SelfSaleAddress(String address){
        this.address=address;
    }

    public SelfSaleAddress(String address,boolean isChecked){
        this.address=address;
        this.isChecked=isChecked;
    }

}
