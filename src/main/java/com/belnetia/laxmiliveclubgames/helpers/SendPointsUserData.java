package com.belnetia.laxmiliveclubgames.helpers;

/**
 * One user who can receive points: name and mobile number.
 */
public class SendPointsUserData {

    private String name = null;
    private String number = null;

    public SendPointsUserData(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return name + "~" + number;
    }
}
